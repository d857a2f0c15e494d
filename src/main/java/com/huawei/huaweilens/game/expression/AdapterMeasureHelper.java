package com.huawei.huaweilens.game.expression;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.huaweilens.utils.DensityUtil;

/**
 * Sizes the expression cards: each card is a part of the list's width, and the first and the
 * last card get a margin so that they too can stand in the middle.
 */
public class AdapterMeasureHelper {
    /**
     * Space between two cards, dp.
     */
    private static final int PAGE_PADDING = 8;

    /**
     * Width of the neighbour cards that show on each side, dp.
     */
    private static final int SHOW_LEFT_CARD_WIDTH = 60;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        int side = DensityUtil.dip2px(itemView.getContext(), 2 * (PAGE_PADDING + SHOW_LEFT_CARD_WIDTH));
        params.width = Math.max(parent.getWidth() - side, 0);
        itemView.setLayoutParams(params);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = DensityUtil.dip2px(itemView.getContext(), PAGE_PADDING);
        int edge = position == 0 || position == itemCount - 1
            ? DensityUtil.dip2px(itemView.getContext(), PAGE_PADDING + SHOW_LEFT_CARD_WIDTH) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        params.setMargins(position == 0 ? edge : padding / 2, 0, position == itemCount - 1 ? edge : padding / 2, 0);
        itemView.setLayoutParams(params);
    }
}
