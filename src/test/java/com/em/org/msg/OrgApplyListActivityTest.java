/*
 * Tests an organisation admin handling a join application. Setup signs in the admin and creates an
 * organisation, caches it with OrgDataCache, and has a second account apply; one push cycle then
 * stores the application. agreeToFirst opens the apply list, checks the applicant's name and
 * message, taps row 0 and taps status on the info screen it opens. One test checks the agreed
 * case; in the other the applicant is already a member, so the admin is refused.
 */
package com.em.org.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.EventMessage;
import com.em.org.entity.GroupApply;
import com.em.org.http.BaseHttp;
import com.em.org.push.PushHelper;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.ApplyCounter;
import unnamed.GroupApplyDao;
import unnamed.OrgDataCache;

/**
 * The admin gets a user's application through the push cycle (a GroupApply row, and the message
 * tab's apply row), sees it on OrgApplyListActivity and agrees to it on OrgApplyInfoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgApplyListActivityTest {

    private StubServer server;
    private String adminToken;
    /**
     * The applicant's encrypted phone, the key under which OrgSetup.members reports the
     * applicant's role.
     */
    private final String applicant = SecretUtil.encrypt("13800000002");
    private JSONObject org;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "pass123");
        // signIn stores the admin's token in AppPreference, and it is read back from there.
        adminToken = AppPreference.getUserToken();
        org = OrgSetup.createOrg(server, adminToken, "读书会");
        // The new organisation is cached locally so the apply screens can find it.
        new OrgDataCache().toOrgInfo(org);
        String applicantToken = TestServer.register(server, "13800000002", "pass123");
        TestServer.post(server, "/auth/org/apply", applicantToken,
                OrgSetup.body("orgId", org.getString("orgId"), "message", "我想一起读书"));
        // A new PushHelper's notifyDrag starts the push cycle that turns the application into a
        // GroupApply row and a message tab row.
        PushHelper.instance = null;
        PushHelper.getInstance().notifyDrag();
        TestServer.settle(2000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the list, taps its first row and agrees on the info screen it opens. */
    private void agreeToFirst() throws Exception {
        OrgApplyListActivity list = Robolectric.buildActivity(OrgApplyListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.org_apply_list_view);
        // populateItems builds the list's child views so withText can find the name and message in
        // them.
        shadowOf(listView).populateItems();
        assertNotNull(OrgSetup.withText(listView, "user0002"));
        assertNotNull(OrgSetup.withText(listView, "我想一起读书"));
        shadowOf(listView).performItemClick(0);
        // The intent started by the row click opens the info screen; tapping status sends the
        // agreement to the server.
        Intent next = shadowOf(list).getNextStartedActivity();
        OrgApplyInfoActivity info = Robolectric.buildActivity(OrgApplyInfoActivity.class, next).setup().get();
        info.findViewById(R.id.org_apply_info_status).performClick();
        TestServer.settle(1500);
    }

    @Test
    public void thePushedApplicationIsListedAndAgreedTo() throws Exception {
        EventMessage row = new ApplyCounter().getEventMessages().get(0);
        assertEquals(EventMessage.Type.TYPE_ORG_APPLY, (int) row.getType());
        assertEquals(1, (int) row.getCount());
        // A newer stored application without a user is not listed; the first row is still the pushed one.
        GroupApply blank = new GroupApply();
        // The blank application belongs to the signed-in admin but has no user set.
        blank.setMe(AppContext.me());
        new GroupApplyDao().save(blank);
        agreeToFirst();

        assertEquals("已同意申请", ShadowToast.getTextOfLatestToast());
        // After agreeing, the server lists the applicant as a Normal member.
        assertEquals("Normal", OrgSetup.members(server, adminToken, org.getString("orgId")).get(applicant));
        assertEquals(GroupApply.Type.TYPE_ACCEPTED, (int) new GroupApplyDao().getAll().get(1).getAccept());
    }

    @Test
    public void agreeingToSomeoneAlreadyInIsRefused() throws Exception {
        // The applicant is made a member before agreeing, so the server refuses and the one stored
        // application stays not accepted.
        OrgSetup.addMembers(server, adminToken, org.getString("orgId"), applicant);
        agreeToFirst();

        assertEquals("该用户已是组织成员", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new GroupApplyDao().getAll().size());
        assertEquals(GroupApply.Type.TYPE_NOT_ACCEPTED, (int) new GroupApplyDao().getAll().get(0).getAccept());
    }
}
