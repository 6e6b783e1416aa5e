/*
 * Single point for reading and writing app settings in one private SharedPreferences file; plain
 * strings and booleans are stored directly, and objects are stored as JSON text.
 */
package com.welbeza.education.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.welbeza.education.EducationApplication;
import com.welbeza.education.utils.JsonUtils;

/**
 * 本地配置，保存在 SharedPreferences 文件 config 中；对象以 JSON 保存
 */
public class PreferceManager {
    private static final PreferceManager instance = new PreferceManager();

    public static PreferceManager getInsance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Looked up on every call through the application context, so it only works after
        // EducationApplication.onCreate has run.
        return EducationApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getValueBYkey(String key) {
        // A missing key gives an empty string, not null.
        return getPreferences().getString(key, "");
    }

    public boolean getValueBYkey(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void saveValueBYkey(String key, String value) {
        // apply writes to disk in the background, while a read right after it already sees the new
        // value.
        getPreferences().edit().putString(key, value).apply();
    }

    public void saveValueBYkey(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /** value 为 null 时删除该项 */
    public void saveObjectByKey(String key, Object value) {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, JsonUtils.toJson(value)).apply();
        }
    }

    public <T> T getObjectByKey(String key, Class<T> cls) {
        String json = getPreferences().getString(key, null);
        // Returns null for a missing key; a stored value is parsed by JsonUtils into the given
        // class.
        return json == null ? null : JsonUtils.fromJson(json, cls);
    }
}
