/*
 * Provides a blank-text check that treats null as empty.
 */
package com.talvevio.common.utils;

public class StringUtils {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
