// Stand-in for the LeanCloud SDK: a stored object read from the stand-in cloud.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AVObject {
    private final Map<String, Object> fields;

    AVObject(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public String getString(String key) {
        Object v = fields.get(key);
        return v == null ? null : v.toString();
    }

    /** A JSON object field (stored as a JSONObject, a map or JSON text), or null. */
    public JSONObject getJSONObject(String key) {
        Object v = fields.get(key);
        try {
            if (v instanceof JSONObject) {
                return (JSONObject) v;
            } else if (v instanceof Map) {
                return new JSONObject((Map<?, ?>) v);
            } else if (v instanceof String) {
                return new JSONObject((String) v);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
