/*
 * Converts objects to and from JSON, using a new Gson instance on each call.
 */
package com.quavabex.framework.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class AWSerializableObject<T> {

    public AWSerializableObject() {
    }

    public String Serialize(T instance) {
        Gson gasonObj = new Gson();
        return gasonObj.toJson(instance);
    }

    /**
     * A null json throws NullPointerException from getBytes, which no catch here covers; JSON that
     * Gson cannot parse yields null instead.
     */
    public T Deserialize(String json, Class<T> Type) {
        Gson gasonObj = new Gson();
        byte[] bytes = null;
        try {
            bytes = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        T returnObj = null;
        try {
            String temp = new String(bytes, "UTF-8");
            returnObj = gasonObj.fromJson(temp, Type);
        } catch (Exception ignored) {
        }

        return returnObj;
    }

}
