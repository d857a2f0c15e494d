/*
 * Shared constants for the analytics manager: the collection address and tag used when the
 * instance is built, the map keys every report carries, and string and int codes grouped by
 * prefix.
 */
package com.huawei.huaweilens.hianalytic;

public class HianalyticConstant {
    //设置使用的的服务接入地址，固定
    public static final String COLLECT_URL = "https://metrics1.data.hicloud.com:6447";
    //识别标签
    public static final String CREATE_TAG = "AirLens";

    /**
     * Map keys sent with reports; MAP_IMEI holds the device IMEI under the key deviceid, and every
     * report includes it and MAP_MODEL.
     */
    public static final String MAP_IMEI = "deviceid";
    public static final String MAP_MODEL = "model";
    public static final String MAP_PAGE_NAME = "page";
    public static final String MAP_CLICK = "click";
    public static final String MAP_TYPE_SCAN = "scan_type";
    public static final String MAP_SCAN_RESULT = "scan_result";
    public static final String MAP_SCAN_CONTENT = "scan_content";
    public static final String MAP_SCAN_HANDLE = "scan_handle";


    /**
     * HiAnalyticToolsManager reports EVENT_1002 at most once per value of its date string, and
     * sends other ids on every call.
     */
    public static final String EVENT_1000 = "1000";//主页 根据传入key对应key值进行上报 点击数字对应命名
    public static final String EVENT_1001 = "1001";//翻译
    public static final String EVENT_1002 = "1002";//活跃
    public static final String EVENT_1003 = "1003";//主页-根据传入key对应key值进行上报
    public static final String EVENT_1004 = "1004";//弹出说明
    public static final String EVENT_1005 = "1005";//说明书
    public static final String EVENT_1006 = "1006";//识别途径
    public static final String EVENT_1007 = "1007";//MR 详情
    public static final String EVENT_1008 = "1008";//MR 扫描开始
    public static final String EVENT_1009 = "1009";//MR 扫描结果
    public static final String EVENT_1010 = "1010";//二维码扫描结果
    public static final String EVENT_1011 = "1011";//点击查看
    public static final String EVENT_1012 = "1012";//翻译结果
    public static final String EVENT_1013 = "1013";//开屏广告
    public static final String EVENT_1014 = "1014";//Gif动图结果
    public static final String EVENT_1015 = "1015";//识别结果分类

    public static final String CLICK_ONE = "401";//翻译
    public static final String CLICK_TWO = "402";//MR 商城
    public static final String CLICK_THREE = "403";//我的资源
    public static final String CLICK_FOUR = "404";//广告点击
    public static final String CLICK_FIVE = "405";//文化广场广告点击


    /**
     * Codes are strings, so leading zeros such as those in 001 and 002 stay as written.
     */
    public static final String TYPE_CAMERA = "001";//识别类型-相机拍摄
    public static final String TYPE_IMAGE = "002";//识别类型-图片选取
    /**
     * Every stream event HiAnalyticToolsManager sends uses TYPE_TAG_0.
     */
    public static final int TYPE_TAG_0 = 0;//运营类
    public static final int TYPE_TAG_1 = 1;//维测类
    public static final int TYPE_TAG_2 = 2;//差分隐私

    public static final String SCAN_QRCODE = "201";//二维码
    public static final String SCAN_BARCODE = "202";//条形码
    public static final String SCAN_OK = "101";//识别成功
    public static final String SCAN_FALSE = "102";//识别失败

    public static final String SCAN_ALIPAY = "301";//支付宝
    public static final String SCAN_SERVER = "302";//资产服务支付
    public static final String SCAN_URL = "303";//网址
    public static final String SCAN_NO_URL = "304";//无网址
    public static final String SCAN_WECHAT = "305";//微信
    public static final String SCAN_OTHER = "306";//其他 已废弃

    public static final String VALUE_KP = "01";
    public static final String VALUE_LJSB = "02";//进入识别
    public static final String VALUE_YSSM = "03";//隐私说明
    public static final String VALUE_TFBZ = "04";//退出并不再提醒
    public static final String VALUE_SMDK = "05";//说明弹框显示
    public static final String VALUE_SZ = "06";
    public static final String VALUE_BZSZ = "07";
}
