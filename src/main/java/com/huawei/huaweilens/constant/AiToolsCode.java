/*
 * String codes "1" through "7" that identify the app's tool entries; callers compare these texts,
 * and the private constructor keeps the holder from being instantiated.
 */
package com.huawei.huaweilens.constant;

/**
 * 各项功能实现的入口
 */
public class AiToolsCode {
    /**
     * Empty private constructor: only the static constants are meant to be reached.
     */
    private AiToolsCode() {

    }

    /**
     * 传统AI功能
     */
    public static final String TOOLS_NORMAL = "1";

    /**
     * 趣味相机
     */
    public static final String TOOLS_FUN = "2";

    /**
     * 扫码翻译
     */
    public static final String TOOLS_SCAN = "3";

    /**
     * 垃圾分类
     */
    public static final String TOOLS_GARBAGE = "4";

    /**
     * AR Find
     */
    public static final String TOOLS_AR_FIND = "5";

    /**
     * AR Scanning
     */
    public static final String TOOLS_AR_SCAN = "6";
    /**
    * translate
    */
    public static final String TOOLS_TRANSLATE = "7";
}
