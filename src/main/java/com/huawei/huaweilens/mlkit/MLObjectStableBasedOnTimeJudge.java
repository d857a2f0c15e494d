/*
 * Time-slice variant of the stability judge. Ids are merged into a slice that is closed by the
 * first call arriving at least 100 ms after the slice began, and stability is checked each time a
 * slice closes. Empty results inside the 3000 ms window are ignored, and empty synchronous results
 * are always ignored. Unlike the frame variant, addAndJudge never returns true just because time
 * ran out; callers read judgeTimeOut separately.
 */
package com.huawei.huaweilens.mlkit;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 每100ms作为一个时间切片，最多三个
 * 每个切片内 objectId 集合容纳所有出现的objectId
 *
 * 若出现三个阶段，每个阶段都出现过同一个 Id， 则认为此画面稳定
 */
public class MLObjectStableBasedOnTimeJudge extends MLObjectStableJudge {

    private static volatile MLObjectStableBasedOnTimeJudge sInstance;

    private Set<Integer> mCurrentTimeFragmentObjectNoSet;

    private long mLastBladeTime;
    private long mStartCheckStableTime;

    private List<Set<Integer>> mTotalObjectNumberSetList;

    private Set<Integer> mTempObjectNoSet;


    private static final int NUMBER_BLOCKING_QUEUE_COUNT = 3;

    private static final int NUMBER_TIME_FRAGMENT_DURATION = 100;

    private static final int NUMBER_DURATION_MAX_CHECK = 3000;

    private MLObjectStableBasedOnTimeJudge() {
        mLastBladeTime = 0;
        mStartCheckStableTime = 0;
        mTotalObjectNumberSetList = new ArrayList<>();
        mTempObjectNoSet = new HashSet<>();
    }

    public static MLObjectStableBasedOnTimeJudge getInstance() {
        if (sInstance == null) {
            synchronized (MLObjectStableBasedOnTimeJudge.class) {
                if (sInstance == null) {
                    sInstance = new MLObjectStableBasedOnTimeJudge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void resetJudge() {
        mCurrentTimeFragmentObjectNoSet = null;
        mTotalObjectNumberSetList.clear();
    }

    @Override
    public boolean judgeTimeOut() {
        // Measures from the first frame of the round; while the start time is still 0 it returns
        // true.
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
            return false;
        }
        // Empty results inside the window neither fill nor close a slice. Once 3000 ms have
        // passed, an empty asynchronous result goes on and can close one.
        if (mlObjects.size() <= 0 && System.currentTimeMillis() - mStartCheckStableTime <= NUMBER_DURATION_MAX_CHECK) {
            return false;
        }
        if (isSyncDetect && mlObjects.size() == 0) {
            return false;
        }
        // Example: id 7 seen at 0, 50, 120, 250 and 360 ms. The call at 120 finds one slice and
        // opens a second, and the call at 250 finds two and opens a third. At 360 all three slices
        // hold 7, so it returns true. Slice length therefore depends on when frames arrive, and is
        // never below 100 ms.
        if (System.currentTimeMillis() - mLastBladeTime >= NUMBER_TIME_FRAGMENT_DURATION) {
            if (checkIsCurrentQueueHasSameObjectId()) {
                return true;
            }
            if (mTotalObjectNumberSetList.size() >= NUMBER_BLOCKING_QUEUE_COUNT) {
                popTheOldestSetInQueue();
            }
            mCurrentTimeFragmentObjectNoSet = new HashSet<>();
            mTotalObjectNumberSetList.add(mCurrentTimeFragmentObjectNoSet);
            mLastBladeTime = System.currentTimeMillis();
        }

        // 在时间片内
        mCurrentTimeFragmentObjectNoSet.addAll(currentObjectNumberSet);
        return false;
    }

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
     * The returned set is overwritten on the next call; addAndJudge only copies its contents into
     * slices.
     */
    private Set<Integer> transferObjectListToSet(List<MLObject> mlObjects) {
        mTempObjectNoSet.clear();
        for (MLObject object : mlObjects) {
            mTempObjectNoSet.add(object.getTracingIdentity());
        }
        return mTempObjectNoSet;
    }


}
