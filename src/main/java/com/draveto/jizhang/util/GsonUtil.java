/*
 * Shares one Gson and wraps the parsing of a JSON string into a tree.
 */
package com.draveto.jizhang.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * 全局共用一个 Gson.
 */
public class GsonUtil {
    /**
     * A Gson instance can be used from several threads at once.
     */
    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }

    /**
     * Bad input throws JsonSyntaxException, a JsonParseException.
     */
    public static JsonElement parseString(String json) {
        return JsonParser.parseString(json);
    }
}
