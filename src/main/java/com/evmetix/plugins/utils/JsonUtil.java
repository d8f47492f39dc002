/*
 * Wraps a shared Gson instance to convert objects to and from JSON, with variants that pass the
 * JSON through CodeUtil encoding or decoding. toJson, toBean, toEnCodeJson and toDeCodeBean catch
 * any exception, print its stack trace and return null, so callers must check for null. parseJson
 * lets parse exceptions propagate to its caller.
 */
package com.evmetix.plugins.utils;

import com.google.gson.Gson;

import java.util.List;

public class JsonUtil {
    private static Gson GSON = new Gson();

    private static Gson getGSON() {
        // GSON is not final, so this falls back to a fresh instance if the field is ever set to
        // null.
        return GSON == null ? new Gson() : GSON;
    }

    public static <T> String toJson(T t) {
        try {
            return getGSON().toJson(t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 返回实体类T
    public static <T> T toBean(String jsonData, Class<T> clazz) {
        try {
            return getGSON().fromJson(jsonData, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static <T> T parseJson(String json, Class<T> rawType) {
        return getGSON().fromJson(json, rawType);
    }
    // 加密json字符串
    public static <T> String toEnCodeJson(T t) {
        try {
            // If toJson fails it returns null, and that null is what gets passed to
            // CodeUtil.enCode.
            return CodeUtil.enCode(toJson(t));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // 解密并返回实体类
    public static <T> T toDeCodeBean(String jsonData, Class<T> clazz) {
        try {
            // Decoding and parsing exceptions both land in the catch below, so any failure returns
            // null.
            return parseJson(CodeUtil.deCode(jsonData), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将集合转成json字符串
     */
    public static <T> String  setDataList(List<T> list){
        // A null or empty list yields an empty string rather than "[]". This method uses a fresh
        // Gson, not the shared one.
        if (list != null && list.size() > 0) {
            String str = new Gson().toJson(list);
            return str;
        }
        return "";
    }
}
