package com.teltania.ttznm.utils;

public class SplitNumber {

	/**
	 * The decimal digits of n, most significant first: 25 gives {2, 5}.
	 */
	public static int[] getNumbers(int n) {
		String s = String.valueOf(Math.abs(n));
		int[] nums = new int[s.length()];
		for (int i = 0; i < nums.length; i++) {
			nums[i] = s.charAt(i) - '0';
		}
		return nums;
	}
}
