/*
 * Tests the contacts tab of a signed-in account. The test creates one organisation and follows two
 * registered accounts on the server, then opens the tab. It checks that the radio buttons and the
 * ViewPager follow each other, that the lists hold one organisation and two friends, and that a
 * pull shows a second organisation created later. Last, it checks which screens the rows and the
 * search button open.
 */
package com.em.org.fragment.link;

import static com.em.org.MainScreen.nextIntent;
import static com.em.org.MainScreen.pull;
import static com.em.org.MainScreen.rows;
import static com.em.org.MainScreen.signInWithData;
import static com.em.org.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.em.org.MainActivity;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.fragment.LinkFragment;
import com.em.org.friend.FriendSearchActivity;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.listview.XBaseListView;
import com.em.org.organization.OrgMainActivity;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** The contacts tab: the account's organisations and friends from the server, pulled again, opened. */
@RunWith(RobolectricTestRunner.class)
public class LinkListsTest {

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
     * Sends a body with one key and value, the form every server call in this test needs.
     */
    private void post(String path, String token, String key, String value) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put(key, value);
        TestServer.post(server, path, token, body);
    }

    @Test
    public void listsOrgsAndFriendsPullsNewOrgsAndOpensThem() throws Exception {
        // Both accounts exist before the follows below, which target their encrypted phones.
        TestServer.register(server, "13800000002", "secret2");
        TestServer.register(server, "13800000003", "secret3");
        String token = signInWithData(server, "13800000001");
        post("/auth/org/create", token, "title", "摄影社");
        post("/auth/relation/focus", token, "target", SecretUtil.encrypt("13800000002"));
        post("/auth/relation/focus", token, "target", SecretUtil.encrypt("13800000003"));

        MainActivity main = start();
        main.findViewById(R.id.rb_link).performClick();
        TestServer.settle(500);
        ViewPager pager = LinkFragment.getViewPager((LinkFragment) MainScreen.shown(main));
        ((RadioButton) main.findViewById(R.id.link_friend_radio)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.link_org_radio)).isChecked());
        XBaseListView orgs = (XBaseListView) main.findViewById(R.id.org_list_view);
        XBaseListView friends = (XBaseListView) main.findViewById(R.id.list_view);
        assertEquals(1, rows(orgs));
        assertEquals(2, rows(friends));

        // The second organisation exists only on the server until the org list is pulled, after
        // which it has 2 rows.
        post("/auth/org/create", token, "title", "登山队");
        pull(orgs, 400);
        TestServer.settle(1000);
        assertEquals(2, rows(orgs));

        orgs.performItemClick(null, 2, 0);
        Intent org = nextIntent();
        assertEquals(OrgMainActivity.class.getName(), org.getComponent().getClassName());
        // The orgId extra must be an Integer, not the String the server's JSON gives.
        assertEquals(Integer.class, org.getExtras().get("orgId").getClass());
        // Row 2 of the friend list is expected to open 13800000002's card, the first account
        // followed.
        friends.performItemClick(null, 2, 0);
        Intent card = nextIntent();
        assertEquals(LinkCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(SecretUtil.encrypt("13800000002"), card.getStringExtra(LinkCardActivity.EXTRA_USER));
        main.findViewById(R.id.actionbarSearch).performClick();
        assertEquals(FriendSearchActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
