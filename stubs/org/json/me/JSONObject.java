// Stand-in for the org.json.me API of Java ME, which no registry serves; it hands on to org.json.
package org.json.me;

public class JSONObject {
    private final org.json.JSONObject object;

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String source) throws JSONException {
        try {
            object = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    JSONObject(org.json.JSONObject object) {
        this.object = object;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).object;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).array;
        }
        return value;
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            object.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    public String getString(String key) throws JSONException {
        try {
            return object.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String optString(String key) {
        return object.optString(key);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return object.optBoolean(key, defaultValue);
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(object.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(object.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public String toString() {
        return object.toString();
    }
}
