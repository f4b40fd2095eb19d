package com.tortator.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/**
	 * Closes c if there is one, ignoring failures.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
