package com.huawei.huaweilens.manager;

import java.util.LinkedList;

/**
 * Get the request types to identify the set request types of ids
 */
public class CameraCommonManager {
    public static final String REQUEST_TYPE_FLOWERS = "flowers";
    public static final String REQUEST_TYPE_AUTOMOBILE = "automobile";
    public static final String REQUEST_TYPE_ART = "art";
    public static final String REQUEST_TYPE_FOOD = "food";
    public static final String REQUEST_TYPE_PHOTO = "photo";
    public static final String REQUEST_TYPE_SCANCODE = "scanCode";
    public static final String REQUEST_TYPE_SHOPPING = "shopping";
    public static final String REQUEST_TYPE_SHOP = "shop";
    public static final String REQUEST_TYPE_BUILDINGS = "buildings";
    public static final String REQUEST_TYPE_PET = "pet";
    public static final String REQUEST_TYPE_SCANCOMMON = "scanCommon";
    public static final String REQUEST_TYPE_PEOPLE = "people";

    /**
     * The key followed by the current millis, e.g. "food" at 1700000000000 gives
     * "food1700000000000". Two calls with the same key in the same millisecond return the same id.
     */
    public static String initRequestId(String key) {
        return key + System.currentTimeMillis();
    }

    /**
     * @param requestIdList ids of the requests still pending
     * @param requestId id to look for
     * @return true if the id is not in the list
     */
    public static boolean isCanceledRequest(LinkedList<String> requestIdList, String requestId) {
        // An empty list reports every id as canceled. A null entry in the list throws
        // NullPointerException.
        for (String id : requestIdList) {
            if (id.equals(requestId)) {
                return false;
            }
        }
        return true;
    }
}
