/*
 * Drives FriendSearchActivity through search() and then follows each started intent by hand,
 * passing it to Robolectric.buildActivity so the next screen gets its extras. The first test goes
 * from the search result to LinkCardActivity, then ApplyReasonActivity. It then reads B's push
 * queue on the server through /auth/push/ask. The second test covers searches that must open no
 * card: a blank search, an unknown number and the device's own number.
 */
package com.em.org.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.organization.ApplyReasonActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.StubServer;
import unnamed.ConfigUtils;
import unnamed.RelationDao;

/** Finding a user by phone number and sending a friend request from the card. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Pops the next started intent, so each call consumes it; it returns null when none was
     * started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Searches for the text; a search that asks the server ends in a card or a toast. */
    private static void search(String text, boolean asksServer) throws Exception {
        FriendSearchActivity search = Robolectric.buildActivity(FriendSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText(text);
        search.findViewById(R.id.search_btn).performClick();
        if (asksServer) {
            // Uses peek rather than get, so the intent stays queued for the caller's
            // nextStarted().
            Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } else {
            // A search that should not reach the server has no reply to wait for, so it only
            // settles for a fixed 500 ms.
            TestServer.settle(500);
        }
    }

    @Test
    public void findsAUserByPhoneAndSendsAFriendRequest() throws Exception {
        // B's token is kept to read B's pushes after the request is sent.
        String tokenB = TestServer.register(server, "13800000002", "secret2");
        TestServer.signIn(server, "13800000001", "secret1");

        search("13800000002", true);
        Intent card = nextStarted();
        assertEquals(LinkCardActivity.class.getName(), card.getComponent().getClassName());
        Activity cardScreen = Robolectric.buildActivity(LinkCardActivity.class, card).setup().get();
        TextView name = (TextView) cardScreen.findViewById(R.id.card_name);
        // The card fills in its name from the server after it opens, so the test waits for
        // non-empty text.
        Screens.settleUntil(() -> name.getText().length() > 0);
        assertEquals("user0002", name.getText().toString());

        cardScreen.findViewById(R.id.card_share_add).performClick();
        Intent apply = nextStarted();
        assertEquals(ApplyReasonActivity.class.getName(), apply.getComponent().getClassName());
        Activity reason = Robolectric.buildActivity(ApplyReasonActivity.class, apply).setup().get();
        // The title's right button submits the request, and the screen finishes once the server
        // accepts it.
        reason.findViewById(R.id.xq_title_right).performClick();
        Screens.settleUntil(reason::isFinishing);

        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isFinishing());
        // Reads B's pending pushes as B; the last entry is taken as the request just sent.
        JSONArray pushes = TestServer.post(server, "/auth/push/ask", tokenB, new HashMap<>())
                .getJSONObject("data").getJSONArray("result");
        JSONObject request = pushes.getJSONObject(pushes.size() - 1);
        assertEquals("FriendApply", request.getString("pushType"));
        // The push names the sender by A's encrypted key.
        assertEquals(SecretUtil.encrypt("13800000001"), request.getJSONObject("user").getString("user"));
        // Sending the request also stores B as the first local friend model and sets
        // DAO_RELATION_UPDATE.
        assertEquals(SecretUtil.encrypt("13800000002"), new RelationDao().getFriendModels().get(0).getMid());
        assertTrue("the friend list is told to reload", ConfigUtils.contains("DAO_RELATION_UPDATE"));
    }

    @Test
    public void blankUnknownAndOwnNumbersOpenNoCard() throws Exception {
        TestServer.signIn(server, "13800000001", "secret1");

        // A whitespace-only search starts no screen and shows no toast.
        search("   ", false);
        assertNull("a blank search asks nothing", nextStarted());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An unknown number does reach the server, which ends in a toast and no card.
        search("13900000009", true);
        assertNull(nextStarted());
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());

        // The device's own number opens MyInfoActivity without asking the server, so no wait on a
        // reply is needed.
        search("13800000001", false);
        assertEquals(MyInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
