/*
 * Checks two coin formatters: SelfInfo.money2Thround keeps plain digits below 1000000 and whole 万
 * from there on, while MoneyToType.money2W does so from 10000 in size, either sign.
 */
package com.teltania.ttznm.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.teltania.ttznm.entity.SelfInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoneyToTypeTest {

	@Test
	public void hallCoinsTurnToWanFromOneMillion() {
		assertEquals("999999", SelfInfo.money2Thround(999999));
		assertEquals("100万", SelfInfo.money2Thround(1000000));
		// The rest is dropped, not rounded: 1009999 gives 100万 and -25999 gives -2万.
		assertEquals("100万", SelfInfo.money2Thround(1009999));
	}

	@Test
	public void rewardsAndWinningsTurnToWanFromTenThousandEitherSign() {
		assertEquals("9999", MoneyToType.money2W(9999));
		assertEquals("1万", MoneyToType.money2W(10000));
		assertEquals("-9999", MoneyToType.money2W(-9999));
		assertEquals("-2万", MoneyToType.money2W(-25999));
	}
}
