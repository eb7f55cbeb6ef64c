/*
 * Covers leaving an organisation from OrgInfoActivity. open has an admin create the organisation
 * and add members, then builds OrgMainActivity for it and taps edit to start OrgInfoActivity. It
 * then pauses and stops the home, so a test can restart it later and see whether it closed itself.
 * openMenu taps the quit row and asserts that the menu shows. The tests then tap quit, dissolve or
 * cancel and check the toast, the server's member list or organisation query, and which screens
 * finish.
 */
package com.em.org.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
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

import server.StubServer;
import unnamed.OrgDataCache;

/**
 * Quitting and dissolving an organisation: its home opens OrgInfoActivity, whose quit row opens the
 * quit/dissolve menu (QuitOrgDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class OrgInfoActivityTest {

    private StubServer server;
    private String adminToken;
    private String orgId;
    /**
     * The home is kept as a controller, not as an activity, so its lifecycle can be moved on after
     * the quit.
     */
    private ActivityController<OrgMainActivity> home;
    private OrgInfoActivity info;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The admin's organisation (with the members); its home and info screen as the app's user. */
    private void open(String adminToken, String... members) throws Exception {
        this.adminToken = adminToken;
        JSONObject org = OrgSetup.createOrg(server, adminToken, "读书会");
        orgId = org.getString("orgId");
        OrgSetup.addMembers(server, adminToken, orgId, members);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgMainActivity.class)
                .putExtra("orgId", new OrgDataCache().toOrgInfo(org).getOrgId());
        home = Robolectric.buildActivity(OrgMainActivity.class, intent).setup();
        TestServer.settle(1500);
        home.get().findViewById(R.id.org_edit_ib).performClick();
        info = Robolectric.buildActivity(OrgInfoActivity.class, shadowOf(home.get()).getNextStartedActivity())
                .setup().get();
        // Pausing and stopping the home leaves it behind the info screen, as when one screen opens
        // over another.
        home.pause().stop();
    }

    /** Taps the quit row: the menu must show. */
    private View openMenu() {
        info.findViewById(R.id.quit_layout).performClick();
        View menu = info.findViewById(R.id.dialog_container);
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    @Test
    public void aMemberQuitsAndTheHomeCloses() throws Exception {
        String me = TestServer.signIn(server, "13800000002", "pass123");
        // The user signs in first and is passed to open as a member, so the app's user is a plain
        // member of the admin's organisation.
        open(TestServer.register(server, "13800000001", "pass123"), me);

        openMenu().findViewById(R.id.dialog_quit_layout).performClick();
        TestServer.settle(1500);

        assertEquals("已退出组织", ShadowToast.getTextOfLatestToast());
        assertFalse(OrgSetup.members(server, adminToken, orgId).containsKey(me));
        assertTrue(info.isFinishing());
        // Restarting and resuming the home is what lets it react to the quit; it then finishes
        // itself.
        home.restart().resume();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void theCreatorDissolvesAfterConfirming() throws Exception {
        // Signing in as the admin and passing that token makes the app's user the creator, for
        // whom the menu reads 解散组织.
        TestServer.signIn(server, "13800000001", "pass123");
        open(AppPreference.getUserToken());

        View menu = openMenu();
        assertEquals("解散组织", ((TextView) menu.findViewById(R.id.quit_btn)).getText().toString());
        menu.findViewById(R.id.dialog_quit_layout).performClick();
        // Dissolving asks for confirmation first; clickInDialog taps the dialog's 解散组织 button.
        OrgSetup.clickInDialog("解散组织");
        TestServer.settle(1500);

        assertEquals("组织已解散", ShadowToast.getTextOfLatestToast());
        JSONObject query = TestServer.post(server, "/auth/org/query", adminToken, OrgSetup.body("orgId", orgId));
        assertNotEquals(1000, query.getIntValue("errorId"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void cancelHidesTheMenuAndARefusedQuitKeepsTheScreens() throws Exception {
        String me = TestServer.signIn(server, "13800000002", "pass123");
        open(TestServer.register(server, "13800000001", "pass123"), me);

        View menu = openMenu();
        menu.findViewById(R.id.cancel_btn).performClick();
        // Cancel hides the menu with GONE, not INVISIBLE.
        assertEquals(View.GONE, menu.getVisibility());

        // The admin removes the user on the server only, so the screen still offers quit while the
        // server refuses it.
        TestServer.post(server, "/auth/org/removeMember", adminToken,
                OrgSetup.body("orgId", orgId, "targets", new String[] {SecretUtil.encrypt("13800000002")}));
        openMenu().findViewById(R.id.dialog_quit_layout).performClick();
        TestServer.settle(1500);

        assertEquals("您不是该组织成员", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // After a refused quit, the restarted home stays open.
        home.restart().resume();
        assertFalse(home.get().isFinishing());
    }
}
