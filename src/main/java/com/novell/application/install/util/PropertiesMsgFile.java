/*
 * Looks messages up in its own Properties entries, falling back to the caller's text, and fills
 * numbered placeholders.
 */
package com.novell.application.install.util;

import java.util.Properties;

/**
 * A table of message texts by ID. A message that the table does not hold gives the caller's
 * default text.
 */
public class PropertiesMsgFile extends Properties {
	static final long serialVersionUID = 1L;

	public String getMessage(String id, String defaultText) {
		return getProperty(id, defaultText);
	}

	public String getMessage(String id, String defaultText, Object parms[]) {
		return formatString(getMessage(id, defaultText), parms);
	}

	/**
	 * Each %0 to %9 whose number is below parms.length becomes String.valueOf of that parameter.
	 */
	public static String formatString(String text, Object parms[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// n is the next character's digit value, or -1 at the end; e.g. '%1 of %0' with {5, 9}
			// gives '9 of 5', while '%7' with two parms, and a final '%', stay as written.
			int n = i + 1 < text.length() ? Character.digit(text.charAt(i + 1), 10) : -1;
			if (c == '%' && n >= 0 && n < parms.length) {
				sb.append(String.valueOf(parms[n]));
				i++;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
