package com.huawei.huaweilens.game.expression;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Card gallery for the expression list: snaps a card to the middle and shrinks the cards beside
 * it by their distance from the middle.
 */
public class CardScaleHelper {
    /**
     * Scale of a card one card-width away from the middle.
     */
    private static final float SCALE = 0.8f;

    private RecyclerView mRecyclerView;
    private final CardLinearSnapHelper mSnapHelper = new CardLinearSnapHelper();

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // At either end there is nothing to centre on, so the snap would fight the margin.
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                mSnapHelper.mNoNeedToScroll = manager != null
                    && (manager.findFirstCompletelyVisibleItemPosition() == 0
                    || manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                onScrolledChangedCallback();
            }
        });
        mSnapHelper.attachToRecyclerView(recyclerView);
    }

    private void onScrolledChangedCallback() {
        float center = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float distance = Math.abs(child.getLeft() + child.getWidth() / 2f - center) / child.getWidth();
            float scale = 1f - (1f - SCALE) * Math.min(distance, 1f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
