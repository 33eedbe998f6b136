/*
 * Keeps name/value pairs in insertion order, duplicates included, and joins them URL-encoded in
 * UTF-8 as "a=1&b=2". The same string serves as a GET query or as a POST form body.
 */
package com.galrario.struct.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按添加的顺序拼成 name=value&... （UTF-8 编码），值为 null 时发送空串。
 */
public class HttpRequestParamManager {

	private List<String[]> params = new ArrayList<String[]>();

	public void add(String name, String value) {
		params.add(new String[] { name, value == null ? "" : value });
	}

	String toQueryString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] param : params) {
				// '&' goes only between pairs, and no pairs gives an empty string.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
