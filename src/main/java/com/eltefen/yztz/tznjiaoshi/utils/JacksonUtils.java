/*
 * Converts between JSON text and Java objects with a new Jackson ObjectMapper for each call; on
 * any failure both methods print the stack trace and return null.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class JacksonUtils {
    //将json转化为map
    public static Map<String, Object> Json2Map(String json) {
        Map<String, Object> map = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Input whose top level is not a JSON object cannot be read as a Map, so it fails and
            // null is returned.
            map = mapper.readValue(json, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    //将object转化为json
    public static String Object2Json(Object obj) {
        String json = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            StringWriter sw = new StringWriter();
            mapper.writeValue(sw, obj);
            json = sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
