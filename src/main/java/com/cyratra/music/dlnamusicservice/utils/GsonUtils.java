/*
 * Turns an object into JSON with Gson, using its field names as keys.
 */
package com.cyratra.music.dlnamusicservice.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
