/*
 * Process-wide singleton over a SnappyDB key-value store: init must run first to open the
 * database, after which put stores strings as they are and other objects as Jackson JSON, and the
 * typed get parses stored JSON back into the class given. Failures, including calls before init or
 * after a failed open, are printed and swallowed, so each get then returns null.
 */
package com.dratevan.util;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import org.codehaus.jackson.map.ObjectMapper;

public class XSCache {
    private static XSCache instance = new XSCache();
    private DB snappydb;

    public static XSCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            snappydb = DBFactory.open(context);
        } catch (SnappydbException e) {
            e.printStackTrace();
            snappydb = null;
        }
    }

    public void put(String key, Object obj) {
        try {
            snappydb.put(key, obj instanceof String ? obj.toString() : new ObjectMapper().writeValueAsString(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T get(String key, Class<T> clazz) {
        T t;
        try {
            t = new ObjectMapper().readValue(snappydb.get(key), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    public String get(String key) {
        String t;
        try {
            t = snappydb.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }
}
