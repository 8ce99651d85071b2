package org.cocos2dx.lua;

public class MathUtility {

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	/**
	 * The trimmed text as an int; def when it is null, empty or not a number.
	 */
	public static int parseInt(String text, int def) {
		if (text == null) {
			return def;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
