/*
 * Reads single fields from response JSON and converts JSON to objects and lists and back, using
 * one shared Gson instance. Field reads go through JsonParser and give null for a missing key, a
 * JSON null or any parse error. Object and list conversion also returns null instead of throwing,
 * so callers must null-check every result.
 */
package com.welbeza.education.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 工具（Gson）。响应格式：{"code":0,"message":"","data":...}
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /** 响应中的 data 部分 */
    public static String pareseData(String response) {
        return getStringValue(response, "data");
    }

    /** 响应中的提示信息 */
    public static String parseMessage(String response) {
        return getStringValue(response, "message");
    }

    /** 取对象中 key 的值：字符串不带引号，对象和数组为 JSON 文本；没有或解析失败返回 null */
    public static String getStringValue(String json, String key) {
        try {
            JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            // Example: {"data":"x"} gives x without quotes, {"data":{"a":1}} gives {"a":1}, and
            // numbers or booleans come back as their text.
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** JSON 数组转为 ArrayList，不是数组时返回 null */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        try {
            // getParameterized builds ArrayList<cls> at runtime, so Gson creates cls elements
            // instead of generic maps.
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
