/*
 * Checks that friend requests reach their target through the push cycle and can be accepted or
 * deleted there. Setup registers A and C and signs the device in as B. A and C each follow B
 * through the server, then a push poll runs until the locally stored request count is 2. Each test
 * opens FriendNewActivity, finds a row by user key with positionOf and follows the started intent
 * into FriendVerifyActivity. It then checks the toast, the server's relation through relation(),
 * the local RelationDao, and the row types after a pause and resume reloads the list.
 */
package com.em.org.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.em.org.AppPreference;
import com.em.org.Screens;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.FriendApply;
import com.em.org.http.BaseHttp;
import com.em.org.push.PushHelper;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StubServer;
import unnamed.ConfigUtils;
import unnamed.RelationDao;

/** Friend requests reach the other user through the push cycle, who sees and accepts them. */
@RunWith(RobolectricTestRunner.class)
public class FriendNewActivityTest {

    private StubServer server;
    /**
     * Encrypted keys of A and C, the values held by each row's getMid, so rows are matched on
     * these.
     */
    private final String a = SecretUtil.encrypt("13800000001");
    private final String c = SecretUtil.encrypt("13800000003");
    /**
     * Kept so the test can query the server as A after the accept.
     */
    private String tokenA;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // Clearing the singleton makes getInstance below build a new helper instead of reusing one
        // from an earlier test.
        PushHelper.instance = null;
        tokenA = TestServer.register(server, "13800000001", "secret1");
        String tokenC = TestServer.register(server, "13800000003", "secret3");
        // Signed in last, so the device's stored token is B's; the returned value is B's key, used
        // below as the follow target.
        String b = TestServer.signIn(server, "13800000002", "secret2");
        // A and C both follow B, which from B's side are the two pending requests.
        TestServer.post(server, "/auth/relation/focus", tokenA, Collections.<String, Object>singletonMap("target", b));
        TestServer.post(server, "/auth/relation/focus", tokenC, Collections.<String, Object>singletonMap("target", b));
        PushHelper.getInstance().notifyDrag();
        // A count of 2 shows that the poll delivered both requests before any test starts.
        Screens.settleUntil(() -> ConfigUtils.getInt("STR_FRIEND_APPLY_CNT") == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Rows are looked up by key because their order is not fixed. A missing request throws instead
     * of returning -1, so the failure names the key.
     */
    private static int positionOf(ListView list, String user) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (user.equals(((AdapterModel) list.getAdapter().getItem(i)).getMid())) {
                return i;
            }
        }
        throw new AssertionError("no request of " + user);
    }

    /**
     * Asks the server, as the owner of the token, how that user relates to the target; the value
     * is a string such as "Focus" or "NoRelation".
     */
    private String relation(String token, String target) throws Exception {
        return TestServer.post(server, "/auth/relation/query", token, Collections.<String, Object>singletonMap("target", target))
                .getJSONObject("data").getString("relationType");
    }

    @Test
    public void acceptsARequestAndBothAreFriends() throws Exception {
        assertEquals(2, ConfigUtils.getInt("STR_FRIEND_APPLY_CNT"));
        ActivityController<FriendNewActivity> requests = Robolectric.buildActivity(FriendNewActivity.class).setup();
        // Gives the request list time to load from local data before it is read.
        TestServer.settle(500);
        ListView list = (ListView) requests.get().findViewById(R.id.friend_apply_list);
        assertEquals(2, list.getAdapter().getCount());

        int position = positionOf(list, a);
        list.performItemClick(null, position, position);
        // The intent is taken from the application and passed to buildActivity, so the verify
        // screen receives the extras the list put in it.
        Intent verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendVerifyActivity.class.getName(), verify.getComponent().getClassName());
        Activity verifyScreen = Robolectric.buildActivity(FriendVerifyActivity.class, verify).setup().get();
        verifyScreen.findViewById(R.id.verify_accept).performClick();
        Screens.settleUntil(verifyScreen::isFinishing);

        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
        assertTrue(verifyScreen.isFinishing());
        // After the accept the relation is "Focus" both ways: A to B, and B (the device's token)
        // to A.
        assertEquals("Focus", relation(tokenA, SecretUtil.encrypt("13800000002")));
        assertEquals("Focus", relation(AppPreference.getUserToken(), a));
        // A is the only local friend, so it sits at index 0.
        assertEquals(a, new RelationDao().getFriendModels().get(0).getMid());
        // Pausing and resuming makes the list reload, so A's row now shows ACCEPT while C's stays
        // NOT_ACCEPT.
        requests.pause().resume();
        TestServer.settle(500);
        assertEquals(FriendApply.ACCEPT, ((AdapterModel) list.getAdapter().getItem(positionOf(list, a))).getType());
        assertEquals(FriendApply.NOT_ACCEPT, ((AdapterModel) list.getAdapter().getItem(positionOf(list, c))).getType());
    }

    @Test
    public void aFailedAcceptKeepsTheRequestAndALongPressDeletesIt() throws Exception {
        ActivityController<FriendNewActivity> requests = Robolectric.buildActivity(FriendNewActivity.class).setup();
        TestServer.settle(500);
        ListView list = (ListView) requests.get().findViewById(R.id.friend_apply_list);
        int position = positionOf(list, a);
        list.performItemClick(null, position, position);
        Intent verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity verifyScreen = Robolectric.buildActivity(FriendVerifyActivity.class, verify).setup().get();
        // Only the accept is sent to the unreachable address; the list had already loaded.
        BaseHttp.URL = "http://127.0.0.1:1";
        verifyScreen.findViewById(R.id.verify_accept).performClick();
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        BaseHttp.URL = server.url();
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A failed accept leaves the verify screen open and stores no friend, so the request can
        // be tried again.
        assertFalse(verifyScreen.isFinishing());
        assertTrue(new RelationDao().getFriendModels().isEmpty());

        // Calls the long-click listener directly at A's row, then picks the delete option in the
        // dialog; after a reload only C's request is left, at index 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Screens.tapDialog("删除");
        requests.pause().resume();
        TestServer.settle(500);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(c, ((AdapterModel) list.getAdapter().getItem(0)).getMid());
    }
}
