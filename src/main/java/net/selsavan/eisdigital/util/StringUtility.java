package net.selsavan.eisdigital.util;

/**
 * Null-safe text checks. Text made only of white space counts as empty.
 */
public class StringUtility {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
