package com.teltania.ttznm.net.http;

import static com.teltania.ttznm.net.http.NetLoginTest.popShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.GameApp;
import com.tortator.util.SharedPreferenceUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts.Account;
import standin.StandInServer;

/** UC pay from the hall, and the hall's failing server replies (subsidy, VIP, feedback), the hall socket's broadcast; the rest is in HallTest and HallPopsTest. */
@RunWith(RobolectricTestRunner.class)
public class NetHallTest {
    private StandInServer server;
    /**
     * The counter is static because JUnit builds a new instance per test. It is appended after the
     * clock part, so two names made within the same tick still differ.
     */
    private static int n;

    @Before
    public void setUp() {
        server = Servers.up();
    }

    /** A new player with coin coins and no day reward waiting. */
    private Account player(int coin) {
        Account a = server.accounts.create("hall" + System.nanoTime() % 100000000 + n++, "secret01", false);
        a.coin = coin;
        a.dayReward = 0;
        return a;
    }

    /** The hall after a's login, as ActNewLogin opens it. */
    private ActMain hall(Account a) throws Exception {
        SharedPreferenceUtil.saveNoFrist();
        // The login runs over HTTP before the activity is built, so the hall starts with a filled
        // SelfInfo.
        assertTrue(SelfInfo.instance().parse(HttpLogin.login("", a.account, a.password, false), false));
        return Robolectric.buildActivity(ActMain.class).setup().get();
    }

    private static View pop() {
        PopupWindow p = NetLoginTest.latestPop();
        // Returns null while no pop is showing, so that polling conditions can test for it.
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    @Test
    public void ucPayFromTheSubsidyPopAnswersUnpaid() throws Exception {
        Account a = player(500);
        hall(a);
        // A player with 500 coins gets the subsidy pop, and the wait ends once its fast-ten button
        // exists.
        assertTrue(Idle.until(() -> pop() != null && pop().findViewById(R.id.fast_ten_btn) != null, 10000));
        pop().findViewById(R.id.fast_ten_btn).performClick();
        assertTrue(Idle.until(() -> ShadowToast.showedToast("支付失败，请稍后再试！"), 10000));
        // The UC payment fails, yet the server record ends 2000 above the starting 500.
        assertEquals(500 + 2000, a.coin);
    }

    @Test
    public void noSubsidyPopWhenTheServerGivesNone() throws Exception {
        Account a = player(500);
        // With subsidies set to 3 the server gives none, so no pop appears and the local coins
        // stay at 500.
        a.subsidies = 3;
        hall(a);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The wait must time out here, and 1500 ms bounds how long the test looks for the pop.
        assertFalse(Idle.until(() -> pop() != null && pop().findViewById(R.id.fast_ten_btn) != null, 1500));
        assertEquals(500, SelfInfo.instance().coin);
    }

    @Test
    public void payOrderRefusedShowsTheRequestFailure() throws Exception {
        Account a = player(500);
        hall(a);
        assertTrue(Idle.until(() -> pop() != null && pop().findViewById(R.id.fast_ten_btn) != null, 10000));
        // The server does not know this token, so the pay-order request itself is refused, which
        // shows a different toast from the unpaid one.
        SelfInfo.instance().token = "stale";
        pop().findViewById(R.id.fast_ten_btn).performClick();
        assertTrue(Idle.until(() -> ShadowToast.showedToast("请求支付失败，请稍后再试！"), 10000));
    }

    @Test
    public void vipCardRefusedWhenTheServerSeesTooFewGems() throws Exception {
        Account a = player(5000);
        a.gem = 20;
        ActMain act = hall(a);
        // The gems are lowered only on the server after login. The app still counts 20, so it
        // sends the purchase and leaves the refusal to the server.
        a.gem = 5;
        act.findViewById(R.id.market).performClick();
        pop().findViewById(R.id.vip_buy1).performClick();
        assertTrue(popShows("钻石不够"));
        // The refusal leaves the local gems and VIP level as they were.
        assertEquals(20, SelfInfo.instance().zuan);
        assertEquals(0, SelfInfo.instance().vip);
    }

    @Test
    public void feedbackRefusedByTheServerShowsTheFailure() throws Exception {
        Account a = player(5000);
        ActMain act = hall(a);
        act.findViewById(R.id.hall_set).performClick();
        View set = pop();
        ((EditText) set.findViewById(R.id.user_call)).setText("13800009999");
        ((EditText) set.findViewById(R.id.user_edit_con)).setText("   ");
        // The content is only blanks, and the submit is expected to end in the failure pop.
        set.findViewById(R.id.user_feedback_sure).performClick();
        assertTrue(popShows("反馈失败"));
        // No feedback entry carrying this uid reached the server's list.
        assertTrue(server.http.feedback.stream().noneMatch(f -> f.optInt("uid") == a.uid));
    }

    @Test
    public void hallSocketRelaysABroadcastForEachHornCard() throws Exception {
        Account a = player(5000);
        // Gives the player exactly one horn card, prop id 4.
        a.props.put("4", 1);
        ActMain act = hall(a);
        // Broadcasts travel over the hall socket, so the test waits until it can be used.
        assertTrue(Idle.until(() -> GameApp.instance().hallSoc.canUse(), 10000));
        String said = say(act, "你好");
        // The line has to reach both the server's broadcast list and the app's own list, and the
        // server spends the card, taking prop 4 from 1 to 0.
        assertTrue(Idle.until(() -> server.im.broadcasts.contains(said) && GameApp.instance().broads.contains(said), 10000));
        assertEquals(0, (int) a.props.get("4"));

        // a horn the app still counts, with none left on the server: nothing is relayed
        SelfInfo.instance().addToolNum(4, 1);
        String refused = say(act, "再见");
        // Dropping the uid and then calling updateUlocal sets a marker. Once the server has
        // recorded the player again, the earlier broadcast request has been handled, so its
        // absence below is final and not just early.
        server.im.where.remove(a.uid);
        act.updateUlocal(); // handled after the broadcast
        assertTrue(Idle.until(() -> server.im.where.containsKey(a.uid), 10000));
        assertFalse(server.im.broadcasts.contains(refused));
    }

    private String say(ActMain act, String text) {
        act.findViewById(R.id.broad_lay).performClick();
        ((EditText) pop().findViewById(R.id.broad_edit)).setText(text);
        pop().findViewById(R.id.send_bt).performClick();
        // This is the form a relayed broadcast takes: the player's name, a colon and a space, then
        // the text.
        return SelfInfo.instance().name + ": " + text;
    }
}
