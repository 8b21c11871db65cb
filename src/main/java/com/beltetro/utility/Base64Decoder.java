package com.beltetro.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The server sends some numbers as the Base64 text of their decimal form.
 */
public class Base64Decoder {

	public static int decodeInt(String value) {
		String decoded = new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
		return Integer.parseInt(decoded.trim());
	}
}
