/*
 * Holds a record's fields in a string-keyed map that is seeded from a JSON object and written back
 * by toJson. It also keeps a folder and file name saying where the record is kept. Values are
 * stored as JSONObject yields them, so nested objects stay JSONObject instances.
 */
package com.galmeren.jysdklib.mvp.user;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Fields kept as a map, and the file (folder and name) they are kept in.
 */
public abstract class BaseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> map = new HashMap<>();
    private String dir;
    private String name;

    /**
     * @param json the fields as a JSON object, or "" for none
     */
    public BaseData(String json) {
        // Null or empty JSON leaves the map empty; malformed JSON is logged and also leaves it
        // empty, since the parse fails before any key is copied.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, object.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This constructor never calls initMap, so a subclass decides when it runs.
     */
    protected abstract void initMap();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void setPath(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    /**
     * Nested JSONObject and JSONArray values are written back as nested JSON; dir and name are not
     * part of the output.
     */
    public String toJson() {
        return new JSONObject(map).toString();
    }
}
