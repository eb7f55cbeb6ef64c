/*
 * Each test gets its own stub server, with BaseHttp.URL pointed at it. A phone is signed in there
 * and creates the organisation 读书会, whose id setUp keeps. openSettings then walks the screens as a
 * user would, building each next activity from the intent the previous one started. The test
 * checks that the block toggle starts off, that tapping it blocks the group on the chat service
 * and shows the success toast, and that the organisation row starts the organisation's home with
 * the same orgId and a result of RESULT_OK.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;
import com.em.org.AppPreference;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.login.LoginActivity;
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

/** An organisation's group chat settings: home, group chat, 聊天设置 (GroupSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class GroupSetActivityTest {

    private StubServer server;
    private JSONObject org;
    private Integer orgId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "pass123");
        org = OrgSetup.createOrg(server, AppPreference.getUserToken(), "读书会");
        orgId = new OrgDataCache().toOrgInfo(org).getOrgId();
    }

    @After
    public void tearDown() {
        // The server is stopped after every test so the next setUp starts a new one.
        server.stop();
    }

    /** Opens the organisation's home, its group chat and the chat's settings. */
    private GroupSetActivity openSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgMainActivity.class).putExtra("orgId", orgId);
        OrgMainActivity home = Robolectric.buildActivity(OrgMainActivity.class, intent).setup().get();
        // The home screen loads over HTTP, so time is let pass before its chat entry is tapped.
        TestServer.settle(1500);
        home.findViewById(R.id.org_chat_lyt).performClick();
        // The chat screen is built from the intent the home screen started, and the settings
        // screen from the one the chat screen started.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        OrgSetup.withText(chat.getWindow().getDecorView(), "聊天设置").performClick();
        return Robolectric.buildActivity(GroupSetActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void opensForTheOrganisationsGroupBlocksItAndLeadsHome() throws Exception {
        // The chat account must be signed in before the group can be unblocked or looked up.
        LoginActivity.loginChat("13800000001", "pass123");
        TestServer.settle(500);
        // The chat stand-in keeps its groups for the whole run: start from an unblocked group.
        EMGroupManager.getInstance().unblockGroupMessage(org.getString("gid"));
        GroupSetActivity settings = openSettings();
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_block)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_organization).getVisibility());

        ((ToggleButton) settings.findViewById(R.id.tb_block)).performClick();
        // The block request needs time to finish before the toast and the group's blocked state
        // are checked.
        TestServer.settle(500);
        assertEquals("屏蔽此群消息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(EMGroupManager.getInstance().getGroup(org.getString("gid")).isMsgBlocked());

        settings.findViewById(R.id.rl_organization).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OrgMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orgId.intValue(), next.getIntExtra("orgId", -1));
        // The result code is read off the settings screen, which sets RESULT_OK when it leads
        // home.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
