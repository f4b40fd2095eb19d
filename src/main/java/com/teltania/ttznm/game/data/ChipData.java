package com.teltania.ttznm.game.data;

/**
 * The ascending ladder of chip values and their images (room/chips/chip_<value>.png).
 */
public class ChipData {
	private static final int[] LADDER = { 100, 500, 1000, 5000, 10000, 20000, 50000, 100000,
			200000, 500000, 800000, 1000000, 2000000, 5000000 };

	private static String res(int value) {
		return "room/chips/chip_" + value + ".png";
	}

	private static int indexOf(int money) {
		for (int i = 0; i < LADDER.length; i++) {
			if (LADDER[i] == money) {
				return i;
			}
		}
		return -1;
	}

	/** Image of the chip worth money, or null when no chip has that value. */
	public static String getChipRes(int money) {
		return indexOf(money) < 0 ? null : res(money);
	}

	/** Image of the chip steps places from money on the ladder, clamped at its ends. */
	public static String getChipRes(int money, int steps) {
		int i = indexOf(money);
		if (i < 0) {
			return null;
		}
		i = Math.max(0, Math.min(LADDER.length - 1, i + steps));
		return res(LADDER[i]);
	}

	/** Value of the chip shown by asset, 0 for an unknown asset. */
	public static int getChipMoney(String asset) {
		if (asset == null) {
			return 0;
		}
		for (int v : LADDER) {
			if (asset.equals(res(v))) {
				return v;
			}
		}
		return 0;
	}
}
