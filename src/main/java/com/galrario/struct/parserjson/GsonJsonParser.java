/*
 * Turns a JSON string into an instance of the given class with one shared Gson. Gson's unchecked
 * JsonParseException is rethrown as the checked GosnParseException, so callers must handle
 * malformed input.
 */
package com.galrario.struct.parserjson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 用 Gson 把 JSON 字符串解析成对象。
 */
public class GsonJsonParser {

	private static final Gson gson = new Gson();

	public static <T> T parseStringToObject(String json, Class<T> cls)
			throws GosnParseException {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			throw new GosnParseException(e);
		}
	}

	/** JSON 解析失败 */
	public static class GosnParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public GosnParseException(Throwable cause) {
			super(cause);
		}
	}
}
