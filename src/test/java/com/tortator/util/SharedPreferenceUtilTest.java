/*
 * Runs under Robolectric and checks SharedPreferenceUtil as its callers use it: what the getters
 * return before anything is stored, and that each setter's value comes back through the getter
 * that reads it, including the conversions between the two.
 */
package com.tortator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

	@Test
	public void defaultsAsTheCallersReadThem() {
		// These defaults hold only while nothing is stored, because Robolectric gives each test a
		// fresh application.
		assertTrue(SharedPreferenceUtil.IsFrist());
		assertEquals("", SharedPreferenceUtil.getFastAcc());
		assertEquals("", SharedPreferenceUtil.getLastPsd());
		assertNull(SharedPreferenceUtil.getSysMsg());
		assertEquals(-1, SharedPreferenceUtil.getSysMsgDay());
		assertEquals(-1, SharedPreferenceUtil.getVersionAddress());
		assertTrue(SharedPreferenceUtil.getYinyueValue());
		// the room list opens by itself on the first room entry only
		assertTrue(SharedPreferenceUtil.IsFrist_Hall());
		assertFalse(SharedPreferenceUtil.IsFrist_Hall());
	}

	@Test
	public void writersAndReadersOfOneSettingMeet() {
		// Saving a volume of 0 must also read back as music switched off.
		SharedPreferenceUtil.saveYinyueYingLiangValue(0);
		assertEquals(0, SharedPreferenceUtil.getYinyueYinLiangValue());
		assertFalse(SharedPreferenceUtil.getYinyueValue());
		SharedPreferenceUtil.saveYinxiaoYingLiangValue(40);
		assertEquals(40, SharedPreferenceUtil.getYinXiaoYinLiangValue());
		// Day and hour are passed in as strings and read back as ints, so "120" gives 120.
		SharedPreferenceUtil.setSysMsgDay("120");
		SharedPreferenceUtil.setSysMsgHour("9");
		assertEquals(120, SharedPreferenceUtil.getSysMsgDay());
		assertEquals(9, SharedPreferenceUtil.getSysMsgHour());
		SharedPreferenceUtil.setPayAddr("http://pay");
		assertEquals("http://pay", SharedPreferenceUtil.getPayAddress());
		SharedPreferenceUtil.setTimeAct("{}");
		// Setting null after a value must clear it, so the getter gives null rather than the
		// earlier "{}".
		SharedPreferenceUtil.setTimeAct(null);
		assertNull(SharedPreferenceUtil.getTimeAct());

		SharedPreferenceUtil.saveLastLogin("u1", "p1");
		assertEquals("p1", SharedPreferenceUtil.getLastPsd());
		// Turning password remembering off keeps the last account but makes the saved password
		// read as empty.
		SharedPreferenceUtil.setPsdRemember(false);
		assertEquals("u1", SharedPreferenceUtil.getLastAcc());
		assertEquals("", SharedPreferenceUtil.getLastPsd());
	}
}
