/*
 * Parses JSON into the given class with one shared Gson, logging and returning null on malformed
 * input, so callers must check for null.
 */
package com.tallalia.integralmall.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {

	private static Gson gson = new Gson();

	/** json 转成对象, json 格式不对时返回 null */
	public static <T> T GsonToBean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			LogUtil.e("GsonToBean " + cls.getSimpleName() + " : " + e.getMessage());
			return null;
		}
	}
}
