/*
 * Stand-in for the Alipay inside SDK (the Alipay app is not installed here):
 * a string map of a route request.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys and values of a route request, in the order put.
 */
public class MapStringString {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public void put(String key, String value) {
        entries.put(key, value);
    }

    /**
     * Returns the entries as a JSON object.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
