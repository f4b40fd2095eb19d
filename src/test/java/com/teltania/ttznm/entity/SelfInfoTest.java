/*
 * Feeds login replies to SelfInfo.parse and checks the fields it fills, including the prop and
 * gift counts keyed by id. It also checks that a bad reply returns false with a message instead of
 * throwing.
 */
package com.teltania.ttznm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelfInfoTest {

	@Test
	public void parseFillsThePlayerFromAGoodLoginReply() {
		SelfInfo self = SelfInfo.instance();
		// The second argument, true, is what isFast reports below. The props and gifts objects map
		// ids (as strings) to counts.
		assertTrue(self.parse("{\"result\":0,\"uid\":10007,\"token\":\"tk\",\"nickname\":\"阿三\",\"icon\":\"\",\"sex\":1,"
				+ "\"coins\":120000,\"gems\":8,\"accu\":3,\"vlevel\":2,\"score\":50,\"props\":{\"4\":3},"
				+ "\"gifts\":{\"5\":2},\"free\":1,\"dayReward\":2000,\"condays\":4,\"luck_msg\":\"抽奖\"}", true));
		assertEquals(10007, self.getUID());
		assertEquals("tk", self.token);
		assertEquals("阿三", self.name);
		assertEquals(1, self.sex);
		assertEquals(120000, self.coin);
		assertEquals(8, self.zuan);
		assertEquals(3, self.accu);
		assertEquals(2, self.vip);
		assertEquals(50, self.score);
		assertEquals(3, self.getToolNum(4));
		// Id 1 is absent from props, so its count reads 0 rather than failing.
		assertEquals(0, self.getToolNum(1));
		assertEquals(2, self.getGiftNum(5));
		assertEquals(1, self.free);
		assertEquals(2000, self.dayReward);
		assertEquals(4, self.condays);
		assertEquals("抽奖", self.luck_msg);
		assertTrue(self.isFast);
		// a horn spent (BroadPop) and a castle pawned (RoomDiandangPop)
		self.addToolNum(4, -1);
		// Tool 4 drops from 3 to 2, and gift 5 drops from 2 to 0.
		self.reduceGiftNum(5, 2);
		assertEquals(2, self.getToolNum(4));
		assertEquals(0, self.getGiftNum(5));
	}

	@Test
	public void parseFailsWithTheServersMessageAndNeverThrows() {
		SelfInfo self = SelfInfo.instance();
		// A nonzero result fails, and msg takes the server's own text.
		assertFalse(self.parse("{\"result\":3,\"msg\":\"密码错误\"}", false));
		assertEquals("密码错误", self.msg);
		// success without a token would send the hall straight back to the loading screen
		assertFalse(self.parse("{\"result\":0,\"uid\":1}", false));
		// A reply that is not JSON also fails, and msg is still left non-empty for the player.
		assertFalse(self.parse("<html>502</html>", false));
		assertTrue(self.msg.length() > 0);
		// A null reply returns false.
		assertFalse(self.parse(null, false));
	}
}
