/*
 * Walks the join-an-organisation flow across five screens, against a StubServer started for each
 * test. openAs signs the user in and registers an admin, who creates an organisation and an
 * activity in it. It then builds each screen from the intent the previous one started, and ends by
 * typing a reason and confirming. The two tests differ only in the phone: "13800000003" is made a
 * member first, so its application is refused. "13800000002" gets through, and the admin's pushes
 * show its application.
 */
package com.em.org.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.OrgSetup;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.activity.ActivityDetail;
import com.em.org.activity.ActivityRecord;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.StubServer;
import unnamed.ActivityDataHelper;

/**
 * A user asks to join an organisation with a reason: from an activity of the organisation
 * (ActivityRecord, ActivityDetail's organisation row) to OrgApplyActivity, then ApplyReasonActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyReasonActivityTest {

    private StubServer server;
    private String adminToken;
    private JSONObject org;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // BaseHttp.URL is static, so setting it here sends every request of the app to this test's
        // server. It has to be set before any sign-in.
        BaseHttp.URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs the phone in as the app's user; the admin creates an organisation and an activity of it.
     * The user opens the activity (as its QR code does), its detail and the organisation row, then
     * the reason screen from the apply screen.
     */
    private ApplyReasonActivity openAs(String phone) throws Exception {
        // The user is signed in as the app's user. The admin is only registered, and its token
        // drives the server calls below.
        String me = TestServer.signIn(server, phone, "pass123");
        adminToken = TestServer.register(server, "13800000001", "pass123");
        org = OrgSetup.createOrg(server, adminToken, "读书会");
        // Only this phone is made a member in advance, which is what turns the second test's
        // application into a refusal.
        if (phone.equals("13800000003")) {
            OrgSetup.addMembers(server, adminToken, org.getString("orgId"), me);
        }
        String eventId = TestServer.post(server, "/auth/event/org/create", adminToken,
                OrgSetup.body("orgId", org.getString("orgId"), "title", "读书分享")).getJSONObject("data").getString("eventId");
        // ActivityDataHelper.toActivityId turns the server's event id into the id ActivityRecord
        // is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecord.class)
                .putExtra("activityId", ActivityDataHelper.toActivityId(eventId));
        ActivityRecord record = Robolectric.buildActivity(ActivityRecord.class, intent).setup().get();
        // Each settle gives the loads started by a new screen time to finish before the screen is
        // clicked.
        TestServer.settle(1500);
        record.findViewById(R.id.detail_ib).performClick();
        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, shadowOf(record).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.org_layout).performClick();
        OrgApplyActivity apply = Robolectric.buildActivity(OrgApplyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestServer.settle(1000);
        // btn_add on the apply screen starts ApplyReasonActivity, where the reason is typed.
        apply.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(apply).getNextStartedActivity();
        ApplyReasonActivity activity = Robolectric.buildActivity(ApplyReasonActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.et_reason)).setText("我想一起读书");
        activity.findViewById(R.id.xq_title_right).performClick();
        TestServer.settle(1500);
        return activity;
    }

    @Test
    public void theApplicationWithItsReasonReachesTheAdmin() throws Exception {
        ApplyReasonActivity activity = openAs("13800000002");

        assertEquals("申请已发送，请等待管理员同意", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The admin's pushes are listed and the last one is taken, since this application is the
        // newest.
        JSONArray pushes = TestServer.post(server, "/auth/push/ask", adminToken, new HashMap<>())
                .getJSONObject("data").getJSONArray("result");
        JSONObject push = pushes.getJSONObject(pushes.size() - 1);
        assertEquals("OrgApply", push.getString("pushType"));
        assertEquals("我想一起读书", push.getString("message"));
    }

    @Test
    public void aMemberIsRefusedAndTheScreenStays() throws Exception {
        ApplyReasonActivity activity = openAs("13800000003");

        assertEquals("您已是该组织成员", ShadowToast.getTextOfLatestToast());
        // The refusal shows a toast but does not finish the screen.
        assertFalse(activity.isFinishing());
    }
}
