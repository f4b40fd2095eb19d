package com.teltania.ttznm.utils;

public class MoneyToType {

	/**
	 * From 10000 up (either sign), whole 万 by integer division, so -25999 gives "-2万"; below
	 * that the plain number.
	 */
	public static String money2W(int m) {
		if (Math.abs((long) m) >= 10000) {
			return m / 10000 + "万";
		}
		return String.valueOf(m);
	}
}
