/*
 * Turns that text back into an int: trim, Base64-decode, read as UTF-8, trim again, parse. Bad
 * Base64 or text that is not a number throws.
 */
package com.beltetro.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server sends some numbers as the Base64 text of their decimal form.
 */
public class Base64Decoder {

	public static int decodeInt(String value) {
		String decoded = new String(Base64.decode(value.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
		return Integer.parseInt(decoded.trim());
	}
}
