/*
 * Runs CreateOrgActivity against a StubServer started for each test, with the user signed in
 * before the screen is built. myOrgs reads the user's organisations back through the server's init
 * call. Each test therefore checks the outcome on the server as well as in the toast and the next
 * started screen.
 */
package com.em.org.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.StubServer;

/** Creating an organisation on CreateOrgActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgActivityTest {

    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "pass123");
        // The token is read from AppPreference after sign-in, so myOrgs queries as the same user
        // the screen acts for.
        token = com.em.org.AppPreference.getUserToken();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONArray myOrgs() throws Exception {
        return TestServer.post(server, "/auth/init/v2", token, new HashMap<>()).getJSONObject("data").getJSONArray("orgs");
    }

    @Test
    public void createsTheOrganisationAndOpensTheMemberPicker() throws Exception {
        CreateOrgActivity activity = Robolectric.buildActivity(CreateOrgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("读书会");
        activity.findViewById(R.id.xq_title_right).performClick();
        // Lets the create request finish before the toast and the next intent are read.
        TestServer.settle(1500);

        assertEquals("组织创建成功", ShadowToast.getTextOfLatestToast());
        // The first organisation in the init list is the new one, since the user had none before.
        assertEquals("读书会", myOrgs().getJSONObject(0).getString("title"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgSelectMemActivity.class.getName(), next.getComponent().getClassName());
        // The member picker is opened in create mode, marked by TAG_CREATE in the "tag" extra.
        assertEquals(OrgSelectMemActivity.TAG_CREATE, next.getStringExtra("tag"));
    }

    @Test
    public void refusesABlankName() throws Exception {
        CreateOrgActivity activity = Robolectric.buildActivity(CreateOrgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_org_name)).setText("   ");
        activity.findViewById(R.id.xq_title_right).performClick();
        TestServer.settle(1000);

        assertEquals("请输入组织名称", ShadowToast.getTextOfLatestToast());
        // A name of spaces is treated as empty: no organisation exists afterwards and no screen is
        // started.
        assertEquals(0, myOrgs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
