/*
 * Groups the string constants for HTTP setup: release and debug app codes, the app name, the
 * upload app id, the channel name, and the release and debug base URLs. The private constructor
 * leaves only the static fields.
 */
package com.huawei.huaweilens.constant;

/**
 * Http 相关常量
 */
public class HttpConstant {
    // logon appcode
    public static final String APPCODE_RELEASE_CUSTOM = "RELEASE_APPCODE";

    public static final String APPCODE_DEBUG_CUSTOM = "DEBUG_APPCODE";


    public static final String APP_NAME = "LensLab";

    public static final String APP_ID_UPLOAD = "UPLOAD_APP_ID";

    public static final String CHANNEL_NOSCREENSAVER = "custom";


    public static final String RELEASE_URL = "";

    public static final String DEBUG_URL = "http://203.0.113.10:8888";

    /**
     * 构造函数
     */
    private HttpConstant() {
    }
}
