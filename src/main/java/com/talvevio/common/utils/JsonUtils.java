/*
 * Converts between JSON text and Java objects through one shared Gson instance.
 */
package com.talvevio.common.utils;

import com.google.gson.Gson;

public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T json2bean(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static String bean2json(Object bean) {
		return gson.toJson(bean);
	}
}
