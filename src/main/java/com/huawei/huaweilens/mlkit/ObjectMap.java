/*
 * Maps MLObject category constants to fixed upper-case names, filled once in a static block when
 * the class loads.
 */
package com.huawei.huaweilens.mlkit;

import com.huawei.hms.mlsdk.objects.MLObject;

import java.util.HashMap;
import java.util.Map;

public class ObjectMap {


    static Map<Integer, String> sMLObjectIndexNameMap = new HashMap<>();

    static {
        sMLObjectIndexNameMap.put(MLObject.TYPE_OTHER, "OTHER");
        sMLObjectIndexNameMap.put(MLObject.TYPE_GOODS, "GOODS");
        sMLObjectIndexNameMap.put(MLObject.TYPE_FOOD, "FOOD");
        sMLObjectIndexNameMap.put(MLObject.TYPE_FURNITURE, "FURNITURE");
        sMLObjectIndexNameMap.put(MLObject.TYPE_PLANT, "PLANT");
        sMLObjectIndexNameMap.put(MLObject.TYPE_PLACE, "PLACE");
        sMLObjectIndexNameMap.put(MLObject.TYPE_FACE, "FACE");
    }

    /**
     * Returns null for any index outside the seven mapped categories, because this is a plain
     * HashMap lookup.
     */
    public static String getNameByIndex(int index) {
        return sMLObjectIndexNameMap.get(index);
    }

}
