/*
 * Tests CommentActivity's two tabs, comments the user sent and comments the user received, on data
 * built through the server's API before the screen opens. twoUsersComment registers a second user,
 * signs in the first, gives each an event and posts four comments, one of them a reply. api turns
 * alternating key and value arguments into a request body, and event and comment use it to return
 * the new ids. open waits until both tabs show two rows. rows reads a tab's RecyclerView children,
 * so the tests see only rows that have been laid out.
 */
package com.em.org.ui.me;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

/** The comments I sent and received (/auth/discuss/querySend, /auth/discuss/queryRecive), one tab each. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    StubServer server;
    String mine;
    String other;

    /**
     * Four comments: the first user's on the second user's event and on their own, then the second
     * user's on the first user's event and a reply to the first comment.
     */
    @Before
    public void twoUsersComment() throws Exception {
        server = EventScreens.start();
        // register returns the new user's token, which the setup uses to act as the second user.
        other = TestServer.register(server, "13800000002", "secret2");
        TestServer.signIn(server, "13800000001", "secret1");
        // signIn leaves the first user's token in preferences, and it is read from there.
        mine = AppPreference.getUserToken();
        String myEvent = event(mine, "读书会");
        String theirEvent = event(other, "爬山");
        // This comment's id is kept so the second user can reply to it, which is what puts 好的 in
        // the received tab.
        String mineOnTheirs = comment(mine, theirEvent, "我也去", null);
        comment(mine, myEvent, "欢迎", null);
        comment(other, myEvent, "几点开始", null);
        comment(other, theirEvent, "好的", mineOnTheirs);
    }

    @After
    public void stop() {
        server.stop();
    }

    JSONObject api(String path, String token, Object... keyValues) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // Arguments must come in pairs with String keys; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return TestServer.post(server, path, token, body);
    }

    String event(String token, String title) throws Exception {
        return api("/auth/event/private/create", token, "title", title, "content", "", "poster", "", "address", "北京大学",
                "position", new double[]{39.99, 116.31}).getJSONObject("data").getString("eventId");
    }

    String comment(String token, String eventId, String content, String targetId) throws Exception {
        // Passing another comment's discussId as targetId makes a reply, as the last setup comment
        // does.
        return api("/auth/discuss/create", token, "eventId", eventId, "content", content, "targetId", targetId)
                .getJSONObject("data").getString("discussId");
    }

    CommentActivity open() throws Exception {
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        // Waiting for both tabs keeps the tests from reading a tab that is still loading.
        Screens.settleUntil(() -> rows(screen, 0).size() == 2 && rows(screen, 1).size() == 2);
        return screen;
    }

    /** The rows a tab shows (0: sent, 1: received). */
    static List<View> rows(CommentActivity screen, int tab) {
        RecyclerView list = screen.fragmentList.get(tab).getView().findViewById(R.id.rv_comment);
        List<View> rows = new ArrayList<>();
        // Only children that have been laid out are collected; with two rows per tab here, all
        // rows are among them.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void readsMySentAndReceivedComments() throws Exception {
        CommentActivity screen = open();

        List<View> sent = rows(screen, 0);
        // Newest first: 欢迎 was posted after 我也去 and is listed above it, and 好的 is listed above
        // 几点开始 for the same reason.
        assertEquals("欢迎", text(sent.get(0), R.id.tv_critic_content));
        assertEquals("我也去", text(sent.get(1), R.id.tv_critic_content));
        assertEquals("user0001", text(sent.get(1), R.id.tv_critic));
        List<View> received = rows(screen, 1);
        // The received tab holds the reply to my comment and the comment on my event, but not my
        // own 欢迎 on my own event.
        assertEquals("好的", text(received.get(0), R.id.tv_critic_content));
        assertEquals("user0002", text(received.get(0), R.id.tv_critic));
        assertEquals("几点开始", text(received.get(1), R.id.tv_critic_content));
    }

    @Test
    public void onlyMySentCommentsCanBeDeleted() throws Exception {
        CommentActivity screen = open();
        // The dialog for a received comment hides its delete item.
        rows(screen, 1).get(0).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_del).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 1 of the sent tab is 我也去, the comment on the other user's event.
        rows(screen, 0).get(1).performClick();
        Screens.tapDialog("删除");
        Screens.settleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, rows(screen, 0).size());
        // The deleted row leaves the list, and the server's sent query for page 1 also returns
        // just one result.
        assertEquals(1, api("/auth/discuss/querySend", mine, "pageNo", 1).getJSONObject("data").getJSONArray("result").size());
    }
}
