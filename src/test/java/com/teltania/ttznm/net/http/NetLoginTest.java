package com.teltania.ttznm.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsanex.bwdyj.newlogin.ActNewLogin;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.tortator.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Find password from the login screen (the other login tests are in com.garsanex.bwysz.LoginTest and StartUpTest). */
@RunWith(RobolectricTestRunner.class)
public class NetLoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = Servers.up();
    }

    /** Whether act starts cls next, waiting for the server's replies. */
    static boolean starts(Activity act, Class<?> cls) {
        // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // consumes the intent, so it must be kept from the same call that saw it.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null, 10000);
        // Returns false when nothing started within 10 seconds, leaving next[0] null, or when a
        // different activity was started.
        return next[0] != null && next[0].getComponent().getClassName().equals(cls.getName());
    }

    static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the latest pop shows text (waiting for it). */
    static boolean popShows(String text) {
        // Returns true as soon as the newest pop is showing and contains the text, and false after
        // 10 seconds.
        return Idle.until(() -> {
            PopupWindow p = latestPop();
            return p != null && p.isShowing() && holds(p.getContentView(), text);
        }, 10000);
    }

    /**
     * Searches depth-first and matches a substring in any TextView. EditText and Button are
     * TextViews too, so typed input and button labels also match.
     */
    static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The login screen; past the first start, which signs in as a guest by itself. */
    static ActNewLogin loginScreen() {
        SharedPreferenceUtil.saveNoFrist();
        return Robolectric.buildActivity(ActNewLogin.class).setup().get();
    }

    @Test
    public void findPasswordRefusesAnUnknownPhoneAndSetsANewOne() {
        // The phone is set on the account so that the server's byPhone lookup finds it.
        server.accounts.create("13800002222", "secret01", false).phone = "13800002222";
        ActNewLogin act = loginScreen();
        act.findViewById(R.id.bt_to_login).performClick();
        act.findViewById(R.id.bt_find_psd).performClick();
        View pop = latestPop().getContentView();
        type(pop, R.id.et_find_psd_phone, "13800003333");
        type(pop, R.id.et_find_psd_newpsd, "newpsd1");
        type(pop, R.id.et_find_psd_comfpsd, "newpsd1");
        // This code is never checked, because the unknown phone is refused first.
        type(pop, R.id.et_find_psd_vefcode, "123456");
        pop.findViewById(R.id.bt_find_psd_submit).performClick();
        assertTrue(popShows("该手机号未注册"));

        // The same pop is reused with the registered phone, and the code field is filled again
        // below once the server has issued a code.
        type(pop, R.id.et_find_psd_phone, "13800002222");
        pop.findViewById(R.id.bt_get_vefcode).performClick();
        assertTrue(Idle.until(() -> server.accounts.lastCode("13800002222") != null, 10000));
        type(pop, R.id.et_find_psd_vefcode, server.accounts.lastCode("13800002222"));
        pop.findViewById(R.id.bt_find_psd_submit).performClick();
        // A successful reset logs in and opens the hall, and the server now holds the new
        // password.
        assertTrue(starts(act, ActMain.class));
        assertEquals("newpsd1", server.accounts.byPhone("13800002222").password);
    }
}
