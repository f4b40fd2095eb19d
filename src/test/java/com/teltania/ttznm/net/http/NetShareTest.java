package com.teltania.ttznm.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teltania.ttznm.net.http.NetLoginTest.popShows;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetec.share.FloatViewService;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;
import com.garsanex.testsupport.Idle;
import com.garsanex.testsupport.Servers;
import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.util.SharedPreferenceUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;
import standin.Accounts.Account;
import standin.StandInServer;

/** The invite page, opened from the hall's floating share ball: counts, awards, the invitation and records. */
@RunWith(RobolectricTestRunner.class)
public class NetShareTest {

    private static View pop() {
        PopupWindow p = NetLoginTest.latestPop();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    private static String text(View root, int id) {
        // Runs of whitespace collapse to one space, so texts that wrap or space differently still
        // compare equal to the strings used below.
        return ((TextView) root.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
    }

    /** Runs the share service act started, taps its ball and returns the invite page once filled. */
    private static View openPage(ActMain act) {
        // Each call consumes one pending service start, so later calls rely on the app having
        // started the service again.
        Intent started = shadowOf(act).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers its start with flags 0 and start id 1.
        Robolectric.buildService(FloatViewService.class, started).create().startCommand(0, 1);
        ViewGroup content = act.findViewById(android.R.id.content);
        // The ball is taken to be the last child added to the content view.
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertTrue(ball instanceof ImageView);
        ball.performClick();
        // The wait ends only once the reward text contains 金币, which shows the page has been
        // filled from the server's reply and is not just laid out.
        assertTrue(Idle.until(() -> FloatViewService.shareInfoPop != null && pop() != null
                && pop().findViewById(R.id.tv_share_ad_reward) != null
                && text(pop(), R.id.tv_share_ad_reward).contains("金币"), 10000));
        return pop();
    }

    @Test
    public void friendsFollowingTheInviteLinkShowOnThePageAndTheAwardIsDrawn() throws Exception {
        StandInServer server = Servers.up();
        Account a = server.accounts.create("share01", "secret01", false);
        a.dayReward = 0;
        SharedPreferenceUtil.saveNoFrist();
        assertTrue(SelfInfo.instance().parse(HttpLogin.login("", "share01", "secret01", false), false));
        ActMain act = Robolectric.buildActivity(ActMain.class).setup().get();
        // Lets the hall's startup replies arrive before the notice is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(popShows("欢迎来到游戏大厅")); // the hall's notice comes first

        View page = openPage(act);
        page.findViewById(R.id.bt_share_invite).performClick();
        Intent[] chooser = new Intent[1];
        assertTrue(Idle.until(() -> (chooser[0] = shadowOf(act).getNextStartedActivity()) != null, 10000));
        // The share goes out as a chooser whose inner intent carries the text. The link is the
        // last word after a space.
        String text = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.lastIndexOf(' ') + 1);
        assertTrue(link.endsWith("inviter=" + a.uid));
        // two friends open the link
        for (int i = 0; i < 2; i++) {
            // Each fetch of the link is counted by the server as one friend invited.
            new java.net.URL(link).openStream().close();
        }
        page.findViewById(R.id.bt_share_back).performClick();
        View counts = openPage(act);
        assertTrue(Idle.until(() -> text(counts, R.id.tv_share_invite_num).equals("已邀请人数 2 人"), 10000));
        assertEquals("总邀请奖励 " + 2 * Accounts.INVITE_AWARD + " 金币", text(counts, R.id.tv_share_total_reward));
        page = counts;

        int coins = SelfInfo.instance().coin;
        page.findViewById(R.id.bt_share_get_coin).performClick();
        // Drawing adds exactly 6000 to the local coins, after which the page shows nothing left to
        // draw.
        assertTrue(Idle.until(() -> SelfInfo.instance().coin == coins + 6000, 10000));
        assertEquals("可领取奖励 0 金币", text(page, R.id.tv_share_ad_reward));

        // closing the page brings the share ball back; a new page has nothing left to draw
        page.findViewById(R.id.bt_share_back).performClick();
        // Back clears the service's static pop reference.
        assertNull(FloatViewService.shareInfoPop);
        page = openPage(act);
        page.findViewById(R.id.bt_share_get_coin).performClick();
        assertTrue(popShows("您没有可领取的奖励"));

        page.findViewById(R.id.bt_share_select_record).performClick();
        assertTrue(Idle.until(() -> pop() != null && pop().findViewById(R.id.lv_share_record) != null
                && ((ListView) pop().findViewById(R.id.lv_share_record)).getAdapter() != null, 10000));
        // The list holds one record per link opened.
        assertEquals(2, ((ListView) pop().findViewById(R.id.lv_share_record)).getAdapter().getCount());
    }
}
