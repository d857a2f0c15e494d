/*
 * Sends commands to the Unity scene through the shared player's UnitySendMessage. Each command
 * names a target object, a method and one string argument. It also parses colon-separated product
 * strings. getProductInfo splits such a string and returns the field at a fixed position, or an
 * empty string when that field is absent.
 */
package com.huawei.huaweilens.unity;

import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.manager.CacheManager;

public class UnityUtil {
    /**
     * Positions in the array that getProductInfo gets by splitting a product string on ':'.
     */
    public static final int PRODUCT_NAME = 0;
    public static final int PRODUCT_TRANS_HEIGHT_TAN = 1;
    public static final int PRODUCT_RES_SCALE = 2;
    public static final int PRODUCT_ID = 3;


    /**
     * 使用动画
     *
     * @param assetPath         资源路径
     * @param productTransTan   资源偏移高度
     * @param assetInditifyName 资源名称
     * @param id                资源id
     */
    public static void setAssetToUnity(String assetPath,
                                       String productTransTan,
                                       String assetInditifyName,
                                       String id) {
        // An empty name defaults to "1" and an empty offset to "0", while path and id are sent as
        // given. A null path or id is concatenated as the text "null".
        if (TextUtils.isEmpty(assetInditifyName)) {
            assetInditifyName = "1";
        }

        if (TextUtils.isEmpty(productTransTan)) {
            productTransTan = "0";
        }

        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("WorldAr",
                "SetSelectedAsset",
                assetPath + ":" + productTransTan + ":" + assetInditifyName + ":" + id);
    }


    public static String getProductInfo(String productStr, int type) {
        // Example: "chair:0.2:1.5:42" with PRODUCT_ID gives "42", while "chair:0.2" gives ""
        // because index 3 is past the end. split also drops trailing empty fields, so "a:b::"
        // yields only two fields.
        if (TextUtils.isEmpty(productStr)) return "";
        String[] array = productStr.split(":");
        String res = "";
        switch (type) {
            case PRODUCT_NAME:
                res = returnInfo(array, PRODUCT_NAME);
                break;
            case PRODUCT_TRANS_HEIGHT_TAN:
                res = returnInfo(array, PRODUCT_TRANS_HEIGHT_TAN);
                break;
            case PRODUCT_RES_SCALE:
                res = returnInfo(array, PRODUCT_RES_SCALE);
                break;
            case PRODUCT_ID:
                res = returnInfo(array, PRODUCT_ID);
                break;
            // An unknown type gives an empty string.
            default:
                break;
        }
        return res;

    }

    private static String returnInfo(String[] array, int index) {
        // The index is valid only up to length - 1, and anything larger maps to an empty string.
        if (array.length - 1 >= index) {
            return array[index];
        } else {
            return "";
        }
    }

    /**
     * 清除模型所有参数
     */
    public static void clearAssetsToUnity() {
        // Because of the defaults in setAssetToUnity, this sends ":0:1:" and then resets the
        // cached selected product id and list.
        UnityUtil.setAssetToUnity("", "", "", "");
        CacheManager.getInstance().selectedProductId = "";
        CacheManager.getInstance().selectedProductIdList.clear();
    }

    public static void setAssetPathToUnity(String path) {
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("Manager",
                "SetSavePath", path);
    }

    public static void unityTakePhoto(String fileName) {
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("PhotoCamera", "TakePhoto",
                fileName);
    }

    public static void exitUnityEdit() {
        LogUtil.i("unity exitUnityEdit");
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("WorldAr", "BackBtnPressed", "");
    }

    public static void startRecord() {
        LogUtil.i("unity startRecord");
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("PhotoCamera", "StartRecord", "");
    }

    public static void stopRecord() {
        LogUtil.i("unity stopRecord");
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("PhotoCamera", "RecordOver", "");
    }

    public static void setAssetGarbge(String id) {
        LogUtil.i("unity stopRecord");
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("WorldAr", "SetDeleteVisible", id);
    }


    public static void deleteUnityAsset(int index) {
        // The index is sent as its decimal string, and deleteAllUnityAssets sends "-1" to the same
        // method.
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("WorldAr", "RemoveVisualizer", "" + index);
    }

    public static void deleteAllUnityAssets() {
        UnityContants.getInstance().mUnityPlayer.UnitySendMessage("WorldAr", "RemoveVisualizer", "-1");
    }
}
