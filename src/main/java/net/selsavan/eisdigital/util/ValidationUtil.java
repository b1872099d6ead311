package net.selsavan.eisdigital.util;

import java.util.regex.Pattern;

/**
 * Checks for free-text form values.
 */
public class ValidationUtil {
	/**
	 * Everything outside letters, digits, white space and the punctuation that e-mail addresses,
	 * dates, phone numbers and amounts need (@ . , - _ / + : ( ) & ').
	 */
	private static final Pattern SPECIAL_SYMBOL = Pattern.compile("[^\\p{L}\\p{N}\\s@.,\\-_/+:()&']");

	/** True when the text holds a symbol outside the allowed set; null or empty text holds none. */
	public static boolean isSpecialSymbolIn(String text) {
		return text != null && SPECIAL_SYMBOL.matcher(text).find();
	}
}
