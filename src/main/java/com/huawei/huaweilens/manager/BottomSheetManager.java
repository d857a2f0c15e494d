/*
 * Single shared instance that can hide the bottom sheet behaviour it holds and report whether a
 * sheet is present, while requests to show a sheet are always refused.
 */
package com.huawei.huaweilens.manager;

import android.support.design.widget.BottomSheetBehavior;

/**
 * UI service of bottomsheet
 */
public class BottomSheetManager {
    private static final BottomSheetManager INSTANCE = new BottomSheetManager();
    private BottomSheetBehavior mPresentSheetBehavior;
    /**
     * Starts false and is returned unchanged by isBottomSheetPresent.
     */
    private boolean isBottomSheetPresent = false;

    private BottomSheetManager() {
    }

    public static BottomSheetManager getInstance() {
        return INSTANCE;
    }

    public boolean isBottomSheetPresent() {
        return isBottomSheetPresent;
    }

    /**
     * Closing bottom cards
     */
    public void closeCurrentBottomSheet() {
        // Does nothing when no behaviour is held, and skips setState when the sheet is already
        // hidden.
        if (mPresentSheetBehavior != null) {
            if (mPresentSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                mPresentSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }

    /**
     * Asks whether a bottom card should be shown; never does.
     *
     * @return always false
     */
    public boolean requestToPopBottomSheet(Object... params) {
        return false;
    }


}
