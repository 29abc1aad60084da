/*
 * Undoes a two-key character XOR: walking back from the last character, positions alternate
 * between keys 35 and 118.
 */
package com.alvilin;

public final class XorStrings {

	public static String decode(String str) {
		char[] chars = new char[str.length()];
		for (int i = str.length() - 1; i >= 0; i--) {
			chars[i] = (char) (str.charAt(i) ^ 35);
			if (--i < 0) {
				break;
			}
			chars[i] = (char) (str.charAt(i) ^ 118);
		}
		return new String(chars);
	}
}
