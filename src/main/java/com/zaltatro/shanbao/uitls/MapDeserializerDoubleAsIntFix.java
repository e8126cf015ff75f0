/*
 * Walks a parsed JSON tree recursively into plain Java values: objects become LinkedHashMaps in
 * text order, arrays become ArrayLists, strings and booleans pass through, numbers are narrowed to
 * the smallest of Integer, Long or Double that holds them, and JSON null becomes a null entry.
 */
package com.zaltatro.shanbao.uitls;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object as a map, with whole numbers as Integer (or Long when too large) instead of
 * Gson's Double; other numbers stay Double.
 */
public class MapDeserializerDoubleAsIntFix implements JsonDeserializer<Map<String, Object>> {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The cast expects an object at the top; a top-level array would fail here with
        // ClassCastException.
        return (Map<String, Object>) read(json);
    }

    private Object read(JsonElement json) {
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) json) {
                list.add(read(item));
            }
            return list;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isString()) {
                return primitive.getAsString();
            }
            double number = primitive.getAsDouble();
            // Whole-number test: 3.0 equals its rint and becomes Integer 3, while 2.5 does not and
            // stays Double; infinities are excluded, and NaN never equals itself.
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                long whole = (long) number;
                // Round-tripping through int checks the range: 3000000000 changes when cast to
                // int, so it comes back as Long.
                if (whole == (int) whole) {
                    return (int) whole;
                }
                return whole;
            }
            return number;
        }
        return null;
    }
}
