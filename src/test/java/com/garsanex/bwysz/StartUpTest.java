package com.garsanex.bwysz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.updateGame.UpdateGameBaseAct;
import com.tortator.GameApp;
import com.tortator.util.SharedPreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The loading screen (ActZhajinhua, the launcher): address list, version check, on to login. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void loadingScreenTakesTheAddressListRetryingTheNextOneAndGoesToLogin() throws Exception {
		StandInServer s = Servers.up();
		// the first list address is down: the app retries with the next one
		HttpConfig.ADDRESS = new String[] {"http://127.0.0.1:9/addr/list", s.addressList()};
		HttpConfig.LOGIN_ADDR = "http://127.0.0.1:9";
		HttpConfig.iconPre = "http://127.0.0.1:9/image/";
		ActZhajinhua loading = (ActZhajinhua) AppFlow.launch();
		assertNotNull(loading.findViewById(R.id.img_loading).getAnimation());
		TextView dots = (TextView) loading.findViewById(R.id.loadtext);
		String before = dots.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNotEquals(before, dots.getText().toString());

		ActNewLogin login = AppFlow.follow(loading, ActNewLogin.class, 15000);
		assertEquals(s.http.base(), HttpConfig.LOGIN_ADDR);
		assertEquals(s.http.base(), SharedPreferenceUtil.getLoginAddress());
		assertEquals(StandInServer.HOST + ":" + s.im.port(), HttpConfig.IM_ADDR);
		assertEquals(s.http.base() + "/image/", HttpConfig.iconPre);
		assertEquals(1, SharedPreferenceUtil.getVersionAddress());
		// the login screen closes the loading screen once it shows
		assertTrue(Idle.until(loading::isFinishing, 3000));
		assertNotNull(login);
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateElseGoesToLogin() {
		Servers.up();
		ActZhajinhua loading = Robolectric.buildActivity(ActZhajinhua.class).create().get();
		// the stand-in's version is the app's own: no update, on to login
		assertEquals(ActNewLogin.class.getName(), AppFlow.started(loading, 15000).getComponent().getClassName());
		loading.versionCode = 1;

		loading.updateOrNo("{\"version\":2,\"type\":1,\"url\":\"http://127.0.0.1/new.apk\",\"title\":\"新版本\",\"content\":\"修正\"}");
		Intent update = shadowOf(loading).getNextStartedActivity();
		assertEquals(UpdateGameBaseAct.class.getName(), update.getComponent().getClassName());
		assertEquals("http://127.0.0.1/new.apk", update.getStringExtra("url"));
		assertEquals("新版本", update.getStringExtra("title"));
		assertEquals(1, update.getIntExtra("type", 0));

		// type 3 is offered only when update_is is set; otherwise on to login
		GameApp.update_is = false;
		loading.updateOrNo("{\"version\":2,\"type\":3}");
		assertEquals(ActNewLogin.class.getName(), AppFlow.started(loading, 5000).getComponent().getClassName());
		GameApp.update_is = true;
		loading.updateOrNo("{\"version\":2,\"type\":3}");
		assertEquals(UpdateGameBaseAct.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		// the same version, or a reply that is no JSON: on to login
		loading.updateOrNo("{\"version\":1}");
		assertEquals(ActNewLogin.class.getName(), AppFlow.started(loading, 5000).getComponent().getClassName());
		loading.updateOrNo("<html>");
		assertEquals(ActNewLogin.class.getName(), AppFlow.started(loading, 5000).getComponent().getClassName());
		GameApp.update_is = false;
	}
}
