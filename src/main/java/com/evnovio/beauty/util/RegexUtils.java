/*
 * A static helper around Pattern.matches, which compiles regex again on each call.
 */
package com.evnovio.beauty.util;

import java.util.regex.Pattern;

public class RegexUtils {

	private RegexUtils() {
	}

	/**
	 * Whether the whole input matches regex.
	 */
	public static boolean matcher(String input, String regex) {
		// An invalid regex throws PatternSyntaxException.
		return Pattern.matches(regex, input);
	}
}
