/*
 * Builds an organisation on a stub server with three registered users. The user signed in last is
 * the creator, and the other two are added as members. The test then opens OrgMainActivity and
 * follows its member button to ActivityListMem. The helper act opens the bottom menu, chooses an
 * action, ticks one member by the name shown and confirms. The test then checks on the server that
 * user0002 becomes Admin and that user0003 is gone, with the removal toast.
 */
package com.em.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.organization.OrgMainActivity;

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

/**
 * An organisation's members as its creator manages them: the home screen opens the member list
 * (ActivityListMem in organisation mode), where a member is made an admin and another removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityListMemOrgTest {

    private StubServer server;
    private String token;
    private String orgId;
    private ActivityListMem members;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // Each signIn overwrites the saved session, so 13800000001, signed in last, is the user
        // the app runs as; b and c keep the keys of the other two.
        String b = TestServer.signIn(server, "13800000002", "pass123");
        String c = TestServer.signIn(server, "13800000003", "pass123");
        TestServer.signIn(server, "13800000001", "pass123");
        // The token is read back from preferences, where the last signIn stored it.
        token = AppPreference.getUserToken();
        JSONObject org = OrgSetup.createOrg(server, token, "读书会");
        orgId = org.getString("orgId");
        OrgSetup.addMembers(server, token, orgId, b, c);

        Intent home = new Intent(RuntimeEnvironment.getApplication(), OrgMainActivity.class)
                .putExtra("orgId", new OrgDataCache().toOrgInfo(org).getOrgId());
        OrgMainActivity main = Robolectric.buildActivity(OrgMainActivity.class, home).setup().get();
        // settle(1500) gives 75 rounds of 20 ms looper time, so the home screen can load the
        // organisation before its member row is tapped.
        TestServer.settle(1500);
        main.findViewById(R.id.org_member_lyt).performClick();
        members = Robolectric.buildActivity(ActivityListMem.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the bottom menu, picks the action, ticks the named member and confirms. */
    private void act(int action, String name) throws Exception {
        members.findViewById(R.id.base_title_ib_right).performClick();
        members.findViewById(action).performClick();
        ListView list = (ListView) members.findViewById(R.id.activity_listmem_list);
        // populateItems lays out the list's rows, so getChildAt can reach them; without it the
        // loop would see no children.
        shadowOf(list).populateItems();
        View row = null;
        // The loop keeps the last row whose name matches; with no match, row stays null and the
        // assertion fails with that name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.list_member_name);
            if (name.equals(shown.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(name + " is not listed", row);
        row.findViewById(R.id.list_member_check).performClick();
        members.findViewById(R.id.base_title_tv_right).performClick();
        TestServer.settle(1500);
    }

    @Test
    public void setsAnAdminAndRemovesAMember() throws Exception {
        String b = com.em.org.util.SecretUtil.encrypt("13800000002");
        String c = com.em.org.util.SecretUtil.encrypt("13800000003");

        act(R.id.list_mem_set_role, "user0002");
        assertEquals("Admin", OrgSetup.members(server, token, orgId).get(b));

        act(R.id.list_mem_add, "user0003");
        assertFalse(OrgSetup.members(server, token, orgId).containsKey(c));
        assertEquals("已移除1位成员", ShadowToast.getTextOfLatestToast());
    }
}
