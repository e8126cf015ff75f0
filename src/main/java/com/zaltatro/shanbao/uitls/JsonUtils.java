package com.zaltatro.shanbao.uitls;

import com.google.gson.Gson;

/**
 * JSON text to objects and back.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object read from json, or null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
