/*
 * Runs OrgInfoEditActivity against a StubServer started for each test. open converts the
 * organisation's JSON with OrgDataCache and passes it along with a role number. save types the
 * title and content and taps save. The tests check the toast and the title the server holds. On
 * success they also check the OrgInfoActivity that is started with the edited info.
 */
package com.em.org.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.OrgInfo;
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

/** Editing an organisation's title and description on OrgInfoEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrgInfoEditActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * role is 3 when the signed-in user created the organisation and 1 for a plain member, as the
     * two tests use it.
     */
    private OrgInfoEditActivity open(JSONObject org, int role) {
        OrgInfo info = new OrgDataCache().toOrgInfo(org);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgInfoEditActivity.class)
                .putExtra("role", role).putExtra("orgInfo", info);
        return Robolectric.buildActivity(OrgInfoEditActivity.class, intent).setup().get();
    }

    private void save(OrgInfoEditActivity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.title_edit)).setText(title);
        ((EditText) activity.findViewById(R.id.content_edit)).setText(content);
        activity.findViewById(R.id.save_btn).performClick();
    }

    private String titleOnServer(String token, String orgId) throws Exception {
        return TestServer.post(server, "/auth/org/query", token, OrgSetup.body("orgId", orgId))
                .getJSONObject("data").getString("title");
    }

    @Test
    public void savesTheNewInfoAndShowsItOnTheInfoScreen() throws Exception {
        TestServer.signIn(server, "13800000001", "pass123");
        String token = AppPreference.getUserToken();
        JSONObject org = OrgSetup.createOrg(server, token, "读书会");

        // With the creator's role 3, the save reaches the server and the title there changes.
        OrgInfoEditActivity activity = open(org, 3);
        save(activity, "读书会2", "每周读一本书");
        TestServer.settle(1500);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("读书会2", titleOnServer(token, org.getString("orgId")));
        // On success the edit screen starts OrgInfoActivity, passing the changed OrgInfo as the
        // serializable "orgInfo" extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgInfoActivity.class.getName(), next.getComponent().getClassName());
        OrgInfo shown = (OrgInfo) next.getSerializableExtra("orgInfo");
        assertEquals("读书会2", shown.getTitle());
        assertEquals("每周读一本书", shown.getContent());
    }

    @Test
    public void blankTitleAndPlainMemberAreRefused() throws Exception {
        String member = TestServer.signIn(server, "13800000002", "pass123");
        String adminToken = TestServer.register(server, "13800000001", "pass123");
        JSONObject org = OrgSetup.createOrg(server, adminToken, "读书会");
        OrgSetup.addMembers(server, adminToken, org.getString("orgId"), member);

        OrgInfoEditActivity activity = open(org, 1);
        // A title of spaces is refused as empty.
        save(activity, "  ", "");
        TestServer.settle(1000);
        assertEquals("组织名称不能为空", ShadowToast.getTextOfLatestToast());

        // With a valid title, the save is refused for lack of rights instead. The server's title
        // stays 读书会 and the screen stays open.
        save(activity, "改名", "");
        TestServer.settle(1500);
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        assertEquals("读书会", titleOnServer(adminToken, org.getString("orgId")));
        assertFalse(activity.isFinishing());
    }
}
