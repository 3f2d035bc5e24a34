/*
 * Turns JSON into objects with a single shared Gson instance. Callers cast the returned Object to
 * the type they asked for.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUils {
    private static final Gson gson = new Gson();

    /**
     * json字符串转为对象，type 如 new TypeToken<X>(){}.getType()
     */
    public static Object strToClassObj(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
