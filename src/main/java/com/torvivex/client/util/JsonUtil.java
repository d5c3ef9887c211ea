package com.torvivex.client.util;

import com.google.gson.Gson;

/**
 * JSON解析 (Gson)
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * @return an object of cls, or null for null or unparsable input
	 */
	public static Object parseJson2Object(String json, Class<?> cls) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String parseObject2Json(Object obj) {
		return gson.toJson(obj);
	}
}
