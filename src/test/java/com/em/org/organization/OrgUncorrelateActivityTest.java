/*
 * Drives the unlink-activity flow against a local StubServer. Each test builds an organisation
 * with one activity over HTTP, opens OrgMainActivity for it under Robolectric and taps the
 * org_unlink_lyt view. The creator's test builds OrgUncorrelateActivity from the intent that tap
 * queued, long-presses the first row and confirms the dialog. It then checks the toast, the
 * server's activity count and the emptied adapter. The member's test checks that the same tap
 * starts nothing. openHome must run before activitiesOnServer, because it sets the adminToken and
 * org fields the query reads.
 */
package com.em.org.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.OrgSetup;
import com.em.org.TestServer;
import com.em.org.R;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.OrgDataCache;

/** Unlinking an activity from its organisation: the home screen's 管理 opens OrgUncorrelateActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrgUncorrelateActivityTest {

    private StubServer server;
    private String adminToken;
    private JSONObject org;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // BaseHttp.URL is a static field, so it has to point at this test's server before any
        // activity is built.
        BaseHttp.URL = server.url();
    }

    @After
    public void tearDown() {
        // Every test starts its own server, so it is stopped after each one.
        server.stop();
    }

    /**
     * Creates the admin's organisation with one activity (and the members) and opens its home as
     * the app's user, tapping 管理.
     */
    private OrgMainActivity openHome(String adminToken, String... members) throws Exception {
        // Both values are kept in fields so activitiesOnServer can query later with the same token
        // and orgId.
        this.adminToken = adminToken;
        org = OrgSetup.createOrg(server, adminToken, "读书会");
        OrgSetup.addMembers(server, adminToken, org.getString("orgId"), members);
        TestServer.post(server, "/auth/event/org/create", adminToken,
                OrgSetup.body("orgId", org.getString("orgId"), "title", "读书分享"));
        Intent home = new Intent(RuntimeEnvironment.getApplication(), OrgMainActivity.class)
                .putExtra("orgId", new OrgDataCache().toOrgInfo(org).getOrgId());
        OrgMainActivity main = Robolectric.buildActivity(OrgMainActivity.class, home).setup().get();
        // Gives the home screen's background work and the server time to answer before the tap, so
        // the tap acts on the loaded screen.
        TestServer.settle(1500);
        main.findViewById(R.id.org_unlink_lyt).performClick();
        return main;
    }

    private int activitiesOnServer() throws Exception {
        // Counts the organisation's activities as the admin sees them, as the size of data.result
        // in the getEvent answer; it is 1 right after openHome.
        return TestServer.post(server, "/auth/org/getEvent", adminToken, OrgSetup.body("orgId", org.getString("orgId")))
                .getJSONObject("data").getJSONArray("result").size();
    }

    @Test
    public void theCreatorUnlinksAnActivityAfterConfirming() throws Exception {
        TestServer.signIn(server, "13800000001", "pass123");
        // The signed-in user's own token is passed as the admin, so the app's user is the
        // organisation's creator here.
        OrgMainActivity main = openHome(com.em.org.AppPreference.getUserToken());
        // The tap in openHome queued this intent, and it is reused so OrgUncorrelateActivity gets
        // the same extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        OrgUncorrelateActivity activity = Robolectric.buildActivity(OrgUncorrelateActivity.class, next).setup().get();
        TestServer.settle(1500);

        ListView list = (ListView) activity.findViewById(R.id.org_activity_list_view);
        // populateItems makes the ListView create its rows, so getChildAt(0) below has a view to
        // pass.
        shadowOf(list).populateItems();
        // The long-click listener is called directly for row 0, which leads to the dialog
        // confirmed next.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        OrgSetup.clickInDialog("确定");
        TestServer.settle(1500);

        assertEquals("已解除关联", ShadowToast.getTextOfLatestToast());
        // Both the server and the screen are checked: the one activity must be gone from the
        // server and its row from the adapter.
        assertEquals(0, activitiesOnServer());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPlainMemberCannotOpenIt() throws Exception {
        // The signed-in account is only a member; the organisation belongs to a separately
        // registered account whose token is passed as admin.
        String member = TestServer.signIn(server, "13800000002", "pass123");
        OrgMainActivity main = openHome(TestServer.register(server, "13800000001", "pass123"), member);

        // A null intent means the tap opened nothing, and the count of 1 shows the activity is
        // still linked.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, activitiesOnServer());
    }
}
