/*
 * Chooses the stability judge that callers share. getInstance returns one of the two subclass
 * singletons according to sCurrentJudgeMode, which defaults to the frame-based one, so subclass
 * and base getInstance give the same object.
 */
package com.huawei.huaweilens.mlkit;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.List;

public abstract class MLObjectStableJudge {
    private static volatile MLObjectStableJudge sInstance;
    /**
     * Any value other than 0 selects the frame-based judge.
     */
    private static int sCurrentJudgeMode = 1;
    private static final int CODE_JUDGE_BASED_ON_TIME_MODE = 0;
    private static final int CODE_JUDGE_BASED_ON_FRAME_MODE = 1;


    public static MLObjectStableJudge getInstance() {
        if (sInstance == null) {
            synchronized (MLObjectStableJudge.class) {
                if (sInstance == null) {
                    sInstance = chooseAnJudge(sCurrentJudgeMode);
                }
            }
        }
        return sInstance;
    }

    private static MLObjectStableJudge chooseAnJudge(int mode) {
        switch (mode) {
            case CODE_JUDGE_BASED_ON_TIME_MODE:
                return MLObjectStableBasedOnTimeJudge.getInstance();
            case CODE_JUDGE_BASED_ON_FRAME_MODE:
            default:
                return MLObjectStableBasedOnFrameJudge.getInstance();
        }
    }

    public abstract void resetJudge();

    /**
     * Swaps the shared judge without resetting either one, so switching back resumes that judge's
     * earlier segments and start time.
     */
    public void setJudgeMethod(int mode) {
        sCurrentJudgeMode = mode;
        sInstance = chooseAnJudge(sCurrentJudgeMode);
    }

    public abstract boolean addAndJudge(List<MLObject> mlObjects, boolean isSyncDetect);

    public boolean judgeTimeOut() {
        return sInstance.judgeTimeOut();
    }

}
