/*
 * Every method fetches the same default preferences for the given context, and each write commits
 * synchronously, so the call blocks until the value is on disk. Objects go through Java
 * serialization and Base64 into a string, so they share one key space with plain strings.
 * getStringPreferences on an object key returns the Base64 text.
 */
package com.dratevan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class PreferencesUtil {

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setPreferences(Context context, String key, String value) {
		// Removing the key instead of storing makes later string or object reads return null, the
		// same as for a key never set.
		if (value == null) {
			get(context).edit().remove(key).commit();
		} else {
			get(context).edit().putString(key, value).commit();
		}
	}

	/**
	 * Each key keeps one type; reading an int key with getBoolean or getString throws
	 * ClassCastException from SharedPreferences.
	 */
	public static void setPreferences(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Stores a Serializable object as Base64 text of its Java serialization.
	 */
	public static void setPreferences(Context context, String key, Object value) {
		// Any failure, such as a value that is not Serializable, is printed and swallowed, and the
		// value stored before stays in place.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream's buffer before toByteArray reads the bytes;
			// without it the output could be cut short.
			out.close();
			// A null object still stores text here, because writeObject(null) records a null
			// marker; getPreferences then returns null.
			setPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The object stored by setPreferences(Context, String, Object), or null.
	 */
	public static Object getPreferences(Context context, String key) {
		String value = get(context).getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			// Uses the same Base64 flag as the write. Text that is not valid Base64 or
			// serialization data, such as a plain string under the same key, ends in the catch and
			// gives null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static int getIntPreferences(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static String getStringPreferences(Context context, String key) {
		return get(context).getString(key, null);
	}
}
