package com.huawei.huaweilens.constant;

/**
 * activity request code
 */

public class ActReqCode {

    /**
     *  图像识别
     */
    public static final int ACT_REQ_CODE_CHOOSE_IMAGE = 1001;

    /**
     * 帮助页面
     */
    public static final int ACT_REQ_CODE_HELP_PAGE = 1002;

    /**
     * 设置页面
     */
    public static final int ACT_REQ_CODE_SETTING_PAGE = 1003;

    /**
     * 导航页面（路线规划）
     */
    public static final int ACT_REQ_CODE_NAVIGATION_PAGE = 1004;

    /**
     * 选择城市
     */
    public static final int ACT_REQ_CODE_SELECT_CITY_PAGE = 1006;

    /**
     * ARFind页面
     */
    public static final int ACT_REQ_CODE_ARFIND_PAGE = 1005;
    /**
     * Translate页面
     */
    public static final int ACT_REQ_CODE_TRANSLATE = 1007;

}
