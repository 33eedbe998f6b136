/*
 * Checks whether a string is a mainland mobile number, using one precompiled pattern that every
 * call reuses.
 */
package com.example.duola.utils;

import java.util.regex.Pattern;

public class PatternUtil {

	private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

	/**
	 * 是否为大陆手机号：以 1 开头的 11 位数字
	 */
	public static boolean patternPhoneNumber(String phone) {
		return phone != null && PHONE_NUMBER.matcher(phone).matches();
	}
}
