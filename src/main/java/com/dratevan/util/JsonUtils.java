package com.dratevan.util;

import android.text.TextUtils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;

/**
 * Jackson helpers for JSON text. Every method returns null for null, "", "null" or text that does
 * not parse; keys the target class lacks are skipped.
 */
public class JsonUtils {

	private static ObjectMapper mapper = new ObjectMapper();

	static {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static <T> T getObject(String json, Class<T> clazz) {
		if (isEmpty(json)) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as getObject; with String.class a JSON string such as "\"abc\"" gives abc.
	 */
	public static <T> T getObjectBody(String json, Class<T> clazz) {
		return getObject(json, clazz);
	}

	/**
	 * A JSON array as an ArrayList of clazz.
	 */
	public static <T> ArrayList<T> getListObject(String json, Class<T> clazz) {
		if (isEmpty(json)) {
			return null;
		}
		try {
			return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isEmpty(String json) {
		return TextUtils.isEmpty(json) || "null".equals(json);
	}
}
