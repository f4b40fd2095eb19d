package com.tortator.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder {

	/**
	 * Standard Base64 of the UTF-8 bytes of s, on one line.
	 */
	public static String encodeString(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
