/*
 * Stores user values in the private preferences file "share_data". Every value is saved and read
 * back as a String.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息和设置的SharedPreferences（与评量用的"UserData"分开）
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        // Whatever the type, the value is saved as String.valueOf(object). Numbers and booleans
        // come back from get as Strings, and null is saved as "null".
        sp(context).edit().putString(key, String.valueOf(object)).apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        // The result is always a String, or null when the key is absent and no default is given.
        return sp(context).getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
