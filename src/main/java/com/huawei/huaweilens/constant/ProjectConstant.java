/*
 * String constants for the project, plus whatever BaseProjectConstant declares through the
 * implemented interface; HMS_APP_ID and APPLICATION_ID hold the identical string.
 */
package com.huawei.huaweilens.constant;

import com.huawei.baselibrary.base.BaseProjectConstant;

/**
 * 工程内部常量定义类
 */
public class ProjectConstant implements BaseProjectConstant {

    /**
     * 用户自定义常量
     */
    public static final String HMS_APP_ID = "YOUR_HMS_APP_ID";

    public static final String APPLICATION_ID = "YOUR_HMS_APP_ID";

    public static final String TEXT_DEST_LANG_KEY = "text_dest_lang_key";
    public static final String INSTANT_DEST_LANG_KEY = "instant_dest_lang_key";
}
