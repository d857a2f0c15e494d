/*
 * Frame-count variant of the stability judge. Tracking ids from each call are merged into the
 * current segment, and the list of segments never holds more than three. Any call more than 3000
 * ms after the first frame of a round returns true as a timeout, before any segment work.
 * resetJudge ends the round, and the next call seeds a fresh first segment and restarts the clock.
 */
package com.huawei.huaweilens.mlkit;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 每八帧作为一段集合，最多三段
 *
 * 若三段中都出现了同一个 tracking id，则认为此画面稳定
 *
 * 若队列满则继续循环：剔除队头，加入新的队尾集合
 */
public class MLObjectStableBasedOnFrameJudge extends MLObjectStableJudge {

    private static volatile MLObjectStableBasedOnFrameJudge sInstance;

    /**
     * Segment currently being filled. Null means no round has started, which sends the next
     * addAndJudge down the seeding path.
     */
    private Set<Integer> mCurrentTimeFragmentObjectNoSet;

    private long mLastBladeTime;
    private long mStartCheckStableTime;
    /**
     * Number of calls counted in the current segment, from 1 to 8. It drops to 0 when a segment
     * closes, and the same call then raises it to 1.
     */
    private int mCurrentObjectResultSavedTimes;

    private List<Set<Integer>> mTotalObjectNumberSetList;

    private Set<Integer> mTempObjectNoSet;


    private static final int NUMBER_BLOCKING_QUEUE_COUNT = 3;

    private static final int NUMBER_COUNT_FRAGMENT_COUNT = 8;

    private static final int NUMBER_DURATION_MAX_CHECK = 3000;

    private MLObjectStableBasedOnFrameJudge() {
        mLastBladeTime = 0;
        mStartCheckStableTime = 0;
        mCurrentObjectResultSavedTimes = 0;
        mTotalObjectNumberSetList = new ArrayList<>();
        mTempObjectNoSet = new HashSet<>();
    }

    public static MLObjectStableBasedOnFrameJudge getInstance() {
        if (sInstance == null) {
            synchronized (MLObjectStableBasedOnFrameJudge.class) {
                if (sInstance == null) {
                    sInstance = new MLObjectStableBasedOnFrameJudge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void resetJudge() {
        mCurrentTimeFragmentObjectNoSet = null;
        mTotalObjectNumberSetList.clear();
        mCurrentObjectResultSavedTimes = 0;
    }

    /**
     * Measured from mStartCheckStableTime, which starts at 0, so this returns true before the
     * first frame ever arrives. resetJudge leaves that time unchanged until the next call seeds a
     * round.
     */
    @Override
    public boolean judgeTimeOut() {
        return System.currentTimeMillis() - mStartCheckStableTime > NUMBER_DURATION_MAX_CHECK;
    }

    @Override
    public boolean addAndJudge(List<MLObject> mlObjects, boolean isSyncDetect) {
        Set<Integer> currentObjectNumberSet = transferObjectListToSet(mlObjects);
        if (mCurrentTimeFragmentObjectNoSet == null) {
            mCurrentTimeFragmentObjectNoSet = new HashSet<>();
            mCurrentTimeFragmentObjectNoSet.addAll(currentObjectNumberSet);
            mTotalObjectNumberSetList.add(mCurrentTimeFragmentObjectNoSet);
            mLastBladeTime = System.currentTimeMillis();
            mStartCheckStableTime = mLastBladeTime;
            mCurrentObjectResultSavedTimes++;
            return false;
        }

        if (judgeTimeOut()) {
            return true;
        }
        
        // Trace from a reset: call 1 seeds segment 1 with count 1, and calls 2 to 8 raise the
        // count to 8. Call 9 finds count 8, closes that segment, opens segment 2 and becomes its
        // first frame. The first check that can pass is on call 25, when three full segments of
        // eight exist.
        if (mCurrentObjectResultSavedTimes < NUMBER_COUNT_FRAGMENT_COUNT) {
            LogUtil.e("JudgeNew -- -> isIn 10 " + mCurrentObjectResultSavedTimes);
        } else if (mCurrentObjectResultSavedTimes == NUMBER_COUNT_FRAGMENT_COUNT) {
            if (checkIsCurrentQueueHasSameObjectId()) {
                return true;
            }
            if (mTotalObjectNumberSetList.size() >= NUMBER_BLOCKING_QUEUE_COUNT) {
                popTheOldestSetInQueue();
            }
            mCurrentTimeFragmentObjectNoSet = new HashSet<>();
            mTotalObjectNumberSetList.add(mCurrentTimeFragmentObjectNoSet);
            mLastBladeTime = System.currentTimeMillis();
            mCurrentObjectResultSavedTimes %= NUMBER_COUNT_FRAGMENT_COUNT;
        }

        // 加入当前帧段
        mCurrentTimeFragmentObjectNoSet.addAll(currentObjectNumberSet);
        mCurrentObjectResultSavedTimes++;
        return false;
    }

    /**
     * Each segment is a set, so an id is counted at most once per segment; a count of three means
     * it was present in three different segments.
     */
    private boolean checkIsCurrentQueueHasSameObjectId() {
        Map<Integer, Integer> idAnAppearTimesMap = new TreeMap<>();

        int totalFragmentNumber = mTotalObjectNumberSetList.size();
        if (totalFragmentNumber < NUMBER_BLOCKING_QUEUE_COUNT) {
            return false;
        }
        for (int i = 0; i < totalFragmentNumber; i++) {
            Set<Integer> objectNumberSet = mTotalObjectNumberSetList.get(i);
            for (int objectId : objectNumberSet) {
                Integer appearTimes = idAnAppearTimesMap.get(objectId);
                appearTimes = appearTimes == null ? 0 : appearTimes;

                if (++appearTimes >= NUMBER_BLOCKING_QUEUE_COUNT) {
                    return true;
                }
                idAnAppearTimesMap.put(objectId, appearTimes);
            }
        }
        return false;
    }

    private void popTheOldestSetInQueue() {
        if (mTotalObjectNumberSetList.size() >= NUMBER_BLOCKING_QUEUE_COUNT) {
            mTotalObjectNumberSetList.remove(0);
        }
    }

    /**
     * Reuses one shared set whose contents change on every call, so callers copy it with addAll
     * rather than keeping the reference.
     */
    private Set<Integer> transferObjectListToSet(List<MLObject> mlObjects) {
        mTempObjectNoSet.clear();
        for (MLObject object : mlObjects) {
            mTempObjectNoSet.add(object.getTracingIdentity());
        }
        return mTempObjectNoSet;
    }
}
