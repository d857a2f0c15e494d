/*
 * Fills a bottom result card from a ContentDef and decides what happens when the user taps its
 * "more" views. The constructor stores the context, the fragment, a classify type and the item.
 * setupCarsUI or setupCommonUI then pulls a title, description and image URL out of the item,
 * using one of two layouts, and passes them to setBottomCommonData. That method refreshes the
 * fragment and attaches the same tap handler to up to three of its views. On a tap, moreClick
 * reports analytics events picked by the constructor's classify type, then opens the item's web
 * URL, or for type 106 a quick app link.
 */
package com.huawei.huaweilens.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.baselibrary.model.ContentDef;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.fragments.BottomCommonFragment;
import com.huawei.huaweilens.utils.CommonUtil;

/**
 * Bottom Menu UI manager
 */
public class BottomCommonTabManager {
    private Context context;
    private BottomCommonFragment bottomCommonFragment;
    private ContentDef commonItem;
    /**
     * Set from the constructor's ability_id and read only by moreClick; it is independent of the
     * classifyType later passed to setupCommonUI, which reaches only the fragment.
     */
    private int mClassifyType;

    public BottomCommonTabManager(Context context, BottomCommonFragment bottomCommonFragment, int ability_id,
        ContentDef commonItem) {
        this.context = context;
        this.bottomCommonFragment = bottomCommonFragment;
        this.mClassifyType = ability_id;
        this.commonItem = commonItem;
    }

    /**
     * Setting UI of Car Identification
     */
    public void setupCarsUI() {
        // Element 0 is read from the content items, from that item's content list and from its
        // image list, so each must hold at least one entry; a null item leaves the card untouched.
        if (commonItem != null) {
            String title = commonItem.getContentItems().get(0).getTitle();
            String description = commonItem.getContentItems().get(0).getContent().get(0).getCombBody();
            String imgUrl = commonItem.getContentItems().get(0).getImage().get(0).getUrl();
            // The fixed type 106 goes to the fragment, but the tap behaviour still follows the
            // type given to the constructor.
            setBottomCommonData(context, title, description, imgUrl, 106, false);
        }
    }

    /**
     * setup UI of other
     */
    public void setupCommonUI(int classifyType, boolean isAR) {
        if (commonItem != null) {
            // Unlike the car layout, these values come from the top-level item, and getImage()
            // must return a non-null image for the small URL to be read.
            String title = commonItem.getName();
            String description = commonItem.getBrief();
            String imgUrl = commonItem.getImage().getSmall().getUrl();
            setBottomCommonData(context, title, description, imgUrl, classifyType, isAR);
        }
    }

    private void setBottomCommonData(Context context, String titleResultText, String desc, String imageUrl,
        int classifyType, boolean isAR) {
        // The fragment is refreshed before the listeners are set; each listed view is
        // null-checked, and setting a listener replaces any earlier one on that view.
        bottomCommonFragment.refreshData(context, titleResultText, desc, imageUrl, classifyType, isAR);

        if (bottomCommonFragment.tvEncyclopedia != null) {
            bottomCommonFragment.tvEncyclopedia.setOnClickListener(view -> moreClick());
        }
        if (bottomCommonFragment.ivAvatarCommon != null) {
            bottomCommonFragment.ivAvatarCommon.setOnClickListener(view -> moreClick());
        }
        if (bottomCommonFragment.ivAvatarCar != null) {
            bottomCommonFragment.ivAvatarCar.setOnClickListener(view -> moreClick());
        }
    }

    /**
     * Runs on every tap of the wired views and may be called many times for the same item.
     */
    private void moreClick() {
        LogUtil.e("moreClick()");
        // Stays empty when no link is found, which later makes the method open nothing.
        String url = "";
        try {
            // Report the click for the classify type and pick the link to open
            switch (mClassifyType) {
                // Each numbered case except 106 reports event 1107 plus one event for that type,
                // in the order shown, then takes the top-level web URL.
                case 0:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1103");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    url = commonItem.getLink().getWebURL();
                    break;
                case 1:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1119");
                    url = commonItem.getLink().getWebURL();
                    break;
                case 103:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1117");
                    url = commonItem.getLink().getWebURL();
                    break;
                case 105:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1110");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    url = commonItem.getLink().getWebURL();
                    break;
                case 106:
                    // Car results open a quick app instead of a web page
                    HiAnalyticToolsManager.getInstance().uploadEvent("1112");
                    // Uses the first content item's quick app link and returns early, so the web
                    // URL check below is never reached for this type.
                    CommonUtil.quickApp(context, commonItem.getContentItems().get(0).getLink().getQuickApp().getUrl());
                    return;
                case 104:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1102");
                    url = commonItem.getLink().getWebURL();
                    break;
                case 109:
                    HiAnalyticToolsManager.getInstance().uploadEvent("1107");
                    HiAnalyticToolsManager.getInstance().uploadEvent("1118");
                    url = commonItem.getLink().getWebURL();
                    break;
                default:
                    // Reports no event and, unlike the numbered cases, checks both the item and
                    // its link for null before reading the URL.
                    if (commonItem != null && commonItem.getLink() != null) {
                        url = commonItem.getLink().getWebURL();
                    }
                    break;
            }

            // A null or empty URL is skipped, so an item without a web link gives a tap with no
            // visible effect.
            if (!TextUtils.isEmpty(url)) {
                CommonUtil.openActionView(context, url);
            }
        } catch (ExceptionInInitializerError e) {
            LogUtil.e("Url error");
        }
    }

}
