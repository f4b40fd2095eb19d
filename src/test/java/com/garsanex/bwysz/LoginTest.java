/*
 * Robolectric tests for the login screen (ActNewLogin) against the server from Servers.up():
 * first-launch guest login, account login with its length and password checks, phone registration
 * with an SMS code, page scrolling and back handling. Tests type into fields inside the view
 * pager, click and idle the main looper, then wait for either a popup text or the start of the
 * hall; hallStarted() is the common end check. Tests that must not auto-log in first call
 * saveNoFrist, since a first launch logs in as a guest on its own.
 */
package com.garsanex.bwysz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.util.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts.Account;
import standin.StandInServer;

/** The login screen (ActNewLogin) against the stand-in: guest, account, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StandInServer server;

	@Before
	public void up() {
		server = Servers.up();
	}

	private ActNewLogin open() {
		// Builds and shows a new login screen; on creation it may start a login without any click.
		return Robolectric.buildActivity(ActNewLogin.class).setup().get();
	}

	/** Idles until the login screen starts the hall; null if it doesn't within ms. */
	private static Intent hallStarted(ActNewLogin a, long ms) {
		// Drains started activities until one is ActMain, skipping any others; returns null if
		// none comes in ms, which tests use with 0 to check the hall was not started.
		Intent[] i = new Intent[1];
		Idle.until(() -> {
			Intent n = shadowOf(a).getNextStartedActivity();
			if (n != null && n.getComponent().getClassName().equals(ActMain.class.getName())) {
				i[0] = n;
			}
			return i[0] != null;
		}, ms);
		return i[0];
	}

	private static void type(ActNewLogin a, int id, String text) {
		((EditText) a.viewPager.findViewById(id)).setText(text);
	}

	private static void click(ActNewLogin a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
		// Idles the main looper so work posted by the click, such as a toast, is done before the
		// test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchLogsInAsGuestAndOpensTheHall() {
		ActNewLogin a = open();
		assertEquals(0, a.viewPager.getCurrentItem());
		assertTrue(((TextView) a.findViewById(R.id.tv_ver)).getText().toString().startsWith("版本："));
		// With no saved flag the screen logs in as a guest and finishes itself once the hall
		// starts.
		assertNotNull(hallStarted(a, 15000));
		assertTrue(a.isFinishing());
		String acc = SharedPreferenceUtil.getFastAcc();
		Account guest = server.accounts.byAccount(acc);
		assertTrue(guest.isFast);
		assertEquals(guest.uid, SelfInfo.instance().getUID());
		assertEquals(guest.token, SelfInfo.instance().token);
		assertTrue(SelfInfo.instance().isFast);

		// the next start uses the saved guest account, no new one
		int players = server.accounts.all().size();
		ActNewLogin again = open();
		assertNotNull(hallStarted(again, 15000));
		assertEquals(players, server.accounts.all().size());
		assertEquals(acc, SharedPreferenceUtil.getFastAcc());
	}

	@Test
	public void aRefusedGuestLoginIsTold() {
		// The server refuses paths it does not know, so the guest login gets an error and the
		// screen shows it instead of opening the hall.
		HttpConfig.LOGIN_ADDR = server.http.base() + "/closed"; // the stand-in refuses a call it doesn't know
		ActNewLogin a = open();
		assertTrue(Idle.until(() -> AppFlow.popupText().contains("登录已失效"), 10000));
		assertNull(hallStarted(a, 0));
	}

	@Test
	public void accountLoginRefusesShortAndWrongPasswordsThenLogsInAndAutoLogsInNextTime() {
		SharedPreferenceUtil.saveNoFrist();
		String acc = "acc" + System.nanoTime() % 1000000;
		server.accounts.create(acc, "secret1", false);
		ActNewLogin a = open();
		click(a, R.id.bt_to_login);
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_login).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lay_register).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_back).getVisibility());

		type(a, R.id.et_account, acc);
		type(a, R.id.et_password, "s");
		// Password "s" fails the length check; with account "a" and the same password the account
		// message shows, so the account length is checked first.
		click(a, R.id.bt_login);
		assertEquals("密码输入长度不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account, "a");
		click(a, R.id.bt_login);
		assertEquals("账号输入长度不正确", ShadowToast.getTextOfLatestToast());

		type(a, R.id.et_account, acc);
		type(a, R.id.et_password, "wrong1");
		click(a, R.id.bt_login);
		// A wrong password of valid length reaches the server and comes back as a popup, with no
		// hall.
		assertTrue(Idle.until(() -> AppFlow.popupText().contains("密码错误"), 10000));
		assertNull(hallStarted(a, 0));

		type(a, R.id.et_password, "secret1");
		click(a, R.id.bt_login);
		assertNotNull(hallStarted(a, 15000));
		assertEquals(acc, SharedPreferenceUtil.getLastAcc());
		// A successful login saves the account name and turns on auto-login.
		assertTrue(SharedPreferenceUtil.getAutoLogin());
		assertFalse(SelfInfo.instance().isFast);

		// Clearing the token shows that the next screen logs in again on its own and gets the
		// server's token.
		SelfInfo.instance().token = "";
		ActNewLogin next = open();
		assertNotNull(hallStarted(next, 15000));
		assertEquals(server.accounts.byAccount(acc).token, SelfInfo.instance().token);
	}

	@Test
	public void registerWithTheSmsCodeLogsInWithTheNewAccount() {
		SharedPreferenceUtil.saveNoFrist();
		// 139 plus eight zero-padded digits makes an 11-digit phone number.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		ActNewLogin a = open();
		click(a, R.id.bt_fast_register);
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_register).getVisibility());

		type(a, R.id.et_phone_register, phone);
		click(a, R.id.bt_get_verifycode);
		Button code = (Button) a.findViewById(R.id.bt_get_verifycode);
		// After the code is requested the button counts down and stays unclickable.
		assertTrue(Idle.until(() -> code.getText().toString().startsWith("获取验证码("), 5000));
		assertFalse(code.isClickable());
		String sent = server.accounts.lastCode(phone);
		assertNotNull(sent);

		type(a, R.id.et_phone_password, "secret12");
		// Always picks a code other than the one sent, so this submit must fail.
		type(a, R.id.et_verifycode, sent.equals("111111") ? "222222" : "111111");
		click(a, R.id.bt_phone_complete_register);
		assertTrue(Idle.until(() -> AppFlow.popupText().contains("验证码错误"), 10000));
		assertNull(hallStarted(a, 0));

		type(a, R.id.et_verifycode, sent);
		click(a, R.id.bt_phone_complete_register);
		assertNotNull(hallStarted(a, 15000));
		Account made = server.accounts.byPhone(phone);
		assertEquals(phone, made.account);
		assertEquals(made.uid, SelfInfo.instance().getUID());
		assertEquals(phone, SharedPreferenceUtil.getLastAcc());
	}

	/** Lets time pass and draws the screen, as a device does (a page scroll moves only while drawn). */
	private static void draw(ActNewLogin a, int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		View root = a.getWindow().getDecorView();
		// Draws the whole window into a bitmap sized to the decor view.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void aPageChosenWhileTheScrollRunsIsDrawnInPlace() {
		SharedPreferenceUtil.saveNoFrist();
		ActNewLogin a = open();
		click(a, R.id.bt_to_login);
		draw(a, 1000);
		// back, then a page chosen before the scroll back has moved, and halfway through it
		for (int ms : new int[] {0, 100}) {
			a.onBackPressed();
			draw(a, ms);
			click(a, R.id.bt_fast_register);
			draw(a, 1000);
			View page = a.findViewById(R.id.lay_register);
			// Climbs from the register form to the view pager's direct child, the page itself.
			while (page.getParent() != a.viewPager) {
				page = (View) page.getParent();
			}
			int[] at = new int[2], pager = new int[2];
			page.getLocationInWindow(at);
			a.viewPager.getLocationInWindow(pager);
			// After a second of drawing, the page must sit where the pager is, not offset by the
			// interrupted scroll.
			assertArrayEquals(ms + "ms", pager, at);
		}
	}

	@Test
	public void backReturnsToTheFirstPageAndForgotPasswordOpensItsPop() {
		SharedPreferenceUtil.saveNoFrist();
		ActNewLogin a = open();
		click(a, R.id.bt_to_login);
		click(a, R.id.bt_find_psd);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getContentView().findViewById(R.id.et_find_psd_phone));

		a.onBackPressed();
		// The first back closes the second page and returns to page 0 without finishing; only the
		// second back finishes the screen.
		assertEquals(0, a.viewPager.getCurrentItem());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.bt_back).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_qq).getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
