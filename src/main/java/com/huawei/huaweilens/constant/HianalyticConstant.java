/*
 * Static string and int constants for analytics reporting: numeric event and click codes, the
 * field names that go with them, and short value codes. Every EVENT_ constant's value is the digit
 * suffix of its own name written as a string. The numbering has gaps, so a code cannot be derived
 * by counting from a neighbour. Nothing here holds state or behaviour; other classes read the
 * constants directly.
 */
package com.huawei.huaweilens.constant;

/**
 * Hianalytic常量统一定义
 */
public class HianalyticConstant {
    /**
     * 一级目录编号
     * 001:相机模式
     * 002:图片模式
     */
    public static final String CREATE_TAG = "AirLens";
    /**
     * These codes are strings with leading zeros, so "001" and "1" differ; compare them as text,
     * not as parsed numbers.
     */
    public static final String TYPE_CAMERA = "001";
    public static final String TYPE_IMAGE = "002";

    /**
     * 点击次数
     */
    public static final String EVENT_1000 = "1000";
    /**
     * The run from 1000 to 1015 is unbroken; renaming a constant changes nothing reported, while
     * editing its string changes the code every caller sends.
     */
    public static final String EVENT_1001 = "1001";
    public static final String EVENT_1002 = "1002";
    public static final String EVENT_1003 = "1003";
    public static final String EVENT_1004 = "1004";
    public static final String EVENT_1005 = "1005";
    public static final String EVENT_1006 = "1006";
    public static final String EVENT_1007 = "1007";
    public static final String EVENT_1008 = "1008";
    public static final String EVENT_1009 = "1009";
    public static final String EVENT_1010 = "1010";
    public static final String EVENT_1011 = "1011";
    public static final String EVENT_1012 = "1012";
    public static final String EVENT_1013 = "1013";
    public static final String EVENT_1014 = "1014";
    public static final String EVENT_1015 = "1015";

    /**
     * elp Event
     */
    public static final String EVENT_1016 = "1016";
    /**
     * The numbering jumps from 1017 to 1020 here; 1018 and 1019 have no constant in this class.
     */
    public static final String EVENT_1017 = "1017";
    public static final String EVENT_1020 = "1020";
    public static final String EVENT_1021 = "1021";
    public static final String EVENT_1022 = "1022";
    public static final String EVENT_1023 = "1023";
    public static final String EVENT_1024 = "1024";
    public static final String EVENT_1025 = "1025";


    /**
     * ELP开关
     */
    public static final String EVENT_1026 = "1026";
    /**
     * Between 1026 and 1038 this group skips 1029, 1031 and 1036.
     */
    public static final String EVENT_1027 = "1027";
    public static final String EVENT_1028 = "1028";
    public static final String EVENT_1030 = "1030";
    public static final String EVENT_1032 = "1032";
    public static final String EVENT_1033 = "1033";
    public static final String EVENT_1034 = "1034";
    public static final String EVENT_1035 = "1035";
    public static final String EVENT_1037 = "1037";
    public static final String EVENT_1038 = "1038";

    /**
     * 曝光补偿开关
     */
    public static final String EVENT_1040 = "1040";
    /**
     * The codes continue from 1040 to 1075, with 1056 and 1066 through 1069 left out.
     */
    public static final String EVENT_1041 = "1041";
    public static final String EVENT_1042 = "1042";
    public static final String EVENT_1043 = "1043";
    public static final String EVENT_1044 = "1044";
    public static final String EVENT_1045 = "1045";
    public static final String EVENT_1046 = "1046";
    public static final String EVENT_1047 = "1047";
    public static final String EVENT_1048 = "1048";
    public static final String EVENT_1049 = "1049";
    public static final String EVENT_1050 = "1050";
    public static final String EVENT_1051 = "1051";
    public static final String EVENT_1052 = "1052";
    public static final String EVENT_1053 = "1053";
    public static final String EVENT_1054 = "1054";
    public static final String EVENT_1055 = "1055";
    public static final String EVENT_1057 = "1057";
    public static final String EVENT_1058 = "1058";
    public static final String EVENT_1059 = "1059";
    public static final String EVENT_1060 = "1060";
    public static final String EVENT_1061 = "1061";
    public static final String EVENT_1062 = "1062";
    public static final String EVENT_1063 = "1063";
    public static final String EVENT_1064 = "1064";
    public static final String EVENT_1065 = "1065";
    public static final String EVENT_1070 = "1070";
    public static final String EVENT_1071 = "1071";
    public static final String EVENT_1072 = "1072";
    public static final String EVENT_1073 = "1073";
    public static final String EVENT_1074 = "1074";
    public static final String EVENT_1075 = "1075";

    /**
     * 美颜开关
     */
    public static final String EVENT_1100 = "1100";
    /**
     * Between 1100 and 1119 the codes skip 1109, 1111 and 1114.
     */
    public static final String EVENT_1101 = "1101";
    public static final String EVENT_1102 = "1102";
    public static final String EVENT_1103 = "1103";
    public static final String EVENT_1104 = "1104";
    public static final String EVENT_1105 = "1105";
    public static final String EVENT_1106 = "1106";
    public static final String EVENT_1107 = "1107";
    public static final String EVENT_1108 = "1108";
    public static final String EVENT_1110 = "1110";
    public static final String EVENT_1112 = "1112";
    public static final String EVENT_1113 = "1113";
    public static final String EVENT_1115 = "1115";
    public static final String EVENT_1116 = "1116";
    public static final String EVENT_1117 = "1117";
    public static final String EVENT_1118 = "1118";
    public static final String EVENT_1119 = "1119";

    /**
     * LivePhoto开关
     */
    public static final String EVENT_1200 = "1200";
    /**
     * The codes are unbroken from 1200 to 1212.
     */
    public static final String EVENT_1201 = "1201";
    public static final String EVENT_1202 = "1202";
    public static final String EVENT_1203 = "1203";
    public static final String EVENT_1204 = "1204";
    public static final String EVENT_1205 = "1205";
    public static final String EVENT_1206 = "1206";
    public static final String EVENT_1207 = "1207";
    public static final String EVENT_1208 = "1208";
    public static final String EVENT_1209 = "1209";
    public static final String EVENT_1210 = "1210";
    public static final String EVENT_1211 = "1211";
    public static final String EVENT_1212 = "1212";

    /**
     * MAP_ constants are field names, not codes. They mix snake_case ("trace_id") and camelCase
     * ("openFlag", "mediaType"), so each must be used exactly as written.
     */
    public static final String MAP_ABILITY_ID = "ability_id";
    public static final String MAP_TRACE_ID = "trace_id";
    public static final String MAP_FLAG = "openFlag";
    public static final String MAP_TIME = "time";
    public static final String MAP_MEADIA_TYPE = "mediaType";

    /**
     * 待请的内置常数:
     * MAP_DEVICE_TYPE；  设备类型：LENS
     * MAP_DEVICE_VERSION;设备固件版本号
     * MAP_DEVICE_MODEL;设备型号
     * MAP_DEVICE_ID;设备序列号，用于唯一标识一台设备
     */
    public static final String MAP_DEVICE_ID = "device_id";
    public static final String MAP_DEVICE_TYPE = "device_type";
    public static final String MAP_DEVICE_VERSION = "device_version";
    public static final String MAP_DEVICE_MODEL = "device_model";

    /**
     * other revise keys
     */
    public static final String MAP_IMEI = "deviceid";
    /**
     * MAP_IMEI's value "deviceid" and MAP_DEVICE_ID's "device_id" differ only by the underscore;
     * they are separate keys and cannot be swapped for each other.
     */
    public static final String MAP_ID = "id";
    public static final String MAP_PRODUCTID = "modelId";
    public static final String MAP_MODEL = "model";
    public static final String MAP_PRODUCT = "product";
    public static final String MAP_PRODUCT_MODE = "product_model";
    public static final String MAP_PRODUCT_VERSION = "product_version";
    public static final String MAP_PLATFORM = "platform";

    /**
     * "productName" is camelCase, while the neighbouring product keys use underscores.
     */
    public static final String MAP_PRODUCT_NAME = "productName";

    /**
     * table name
     */
    public static final String MAP_PAGE_NAME = "page";

    /**
     * 按钮名称 string类型
     */
    public static final String MAP_NAME = "name";

    /**
     * int类型
     */
    public static final String MAP_CLICK = "click";

    /**
     * 侧边栏
     */
    public static final String CLICK_ONE = "401";
    /**
     * Codes 401 to 405 are consecutive, one per constant from CLICK_ONE to CLICK_FIVE.
     */
    public static final String CLICK_TWO = "402";
    public static final String CLICK_THREE = "403";
    public static final String CLICK_FOUR = "404";
    public static final String CLICK_FIVE = "405";

    /**
     * 功能选择
     */
    public static final String SCAN_QRCODE = "201";
    /**
     * 201 and 202 sit in their own hundred range, apart from the 101 and 301 to 306 codes below.
     */
    public static final String SCAN_BARCODE = "202";

    /**
     * 二维码条形码识别
     */
    public static final String SCAN_OK = "101";
    /**
     * 301 to 306 are consecutive; SCAN_OK uses 101 instead.
     */
    public static final String SCAN_ALIPAY = "301";
    public static final String SCAN_SERVER = "302";
    public static final String SCAN_URL = "303";
    public static final String SCAN_NO_URL = "304";
    public static final String SCAN_WECHAT = "305";
    public static final String SCAN_OTHER = "306";
    /**
     * scan_content and scan_result are field names, not codes, unlike the numeric strings just
     * above them.
     */
    public static final String MAP_SCAN_CONTENT = "scan_content";
    public static final String MAP_SCAN_RESULT = "scan_result";


    /**
     * 翻译
     */
    public static final String TRANSLATER_SRC_LANG = "601";
    /**
     * 601 and 602 are followed by 603 and 604 under the next heading, so two groups share the 600
     * range.
     */
    public static final String TRANSLATER_DEST_LANG = "602";


    /**
     * 垃圾分类
     */
    public static final String SUCCESS_FREQUENCY = "603";
    public static final String FAILURE_FREQUENCY = "604";
    /**
     * These two are field names, not codes, though they sit among numeric codes.
     */
    public static final String MAP_SCAN_HANDLE = "scan_handle";
    public static final String MAP_SCAN_FUNCTION = "scan_function";

    /**
     * 趣玩拍摄
     */
    public static final String MAP_TYPE_SCAN = "scan_type";
    public static final String MAP_TYPE_CAPTURE = "capture_type";
    public static final String MAP_QUWAN_COUNT = "capture_wuwan_count";
    public static final String MAP_QUWAN_VIDEO_DURATION = "video_duration";

    /**
     * 趣玩特效
     */
    public static final String QUWAN_FREE_DOWN = "389";
    /**
     * 389 to 394 are consecutive and sit apart from the 301 to 306 scan range.
     */
    public static final String QUWAN_FREE_USE = "390";
    public static final String QUWAN_BUY_NOLOGIN = "391";
    public static final String QUWAN_BUY_LOGIN_GOBUY = "392";
    public static final String QUWAN_BUY_LOGIN_HASBUY = "393";
    public static final String QUWAN_BUY_LOGIN_HASBUY_DOWN = "394";

    /**
     * AR Find
     */
    public static final String MAP_SERVICE_TYPE = "service_type";
    public static final String MAP_SERVICE_RESULT = "service_result";
    public static final String MAP_SERVICE_DELAY = "service_delay";
    /**
     * CLICK_CAPTURE_BUTTON holds "502", outside the 401 to 405 range of the other CLICK_
     * constants.
     */
    public static final String CLICK_CAPTURE_BUTTON = "502";
    /**
     * TYPE_TAG_0 and TYPE_TAG_1 are the only int constants here; every other constant is a String.
     */
    public static final int TYPE_TAG_0 = 0;
    public static final int TYPE_TAG_1 = 1;
    /**
     * event_id and event_time are field names written in snake_case.
     */
    public static final String MAP_EVENT_ID = "event_id";
    public static final String MAP_EVENT_TIME = "event_time";
    /**
     * VALUE_ codes are two-digit zero-padded strings from "02" to "09", and "01" has no constant
     * here. Like the type codes, they must be compared as text.
     */
    public static final String VALUE_LJSB = "02";
    public static final String VALUE_YSSM = "03";
    public static final String VALUE_TFBZ = "04";
    public static final String VALUE_SMDK = "05";
    public static final String VALUE_SZ = "06";
    public static final String VALUE_BZSZ = "07";
    public static final String VALUE_GOPLAY = "08";
    public static final String VALUE_NAVI_BAIDU = "09";


}
