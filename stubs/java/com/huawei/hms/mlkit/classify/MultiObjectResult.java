// Stand-in for the object engine's native result holder.
package com.huawei.hms.mlkit.classify;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

/**
 * Boxes the native detector fills in, keyed "id_category_confidence".
 */
public class MultiObjectResult {
    public Map<String, Rect> hashMap = new HashMap<>();
}
