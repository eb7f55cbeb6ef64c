/*
 * Follows an application to join an organisation from both sides in one Robolectric run. Setup
 * registers a second phone that creates the organisation (the builder), then signs the test in as
 * the first phone (the applicant). apply opens the organisation's intro card, taps apply, follows
 * on to the application form and sends a message. The first test then switches the app's token and
 * phone to the builder's and runs a push cycle to store the request. It opens the request from the
 * organisation messages and accepts it. The second test covers an applicant who is already a
 * member, and an intro card opened without an organisation id.
 */
package com.em.org.ui.organization;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.db.OrgMsgHelper;
import com.em.org.push.PushHelper;
import com.em.org.ui.event.EventScreens;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StubServer;
import unnamed.ConfigUtils;

/** Another user applies from the organisation's intro card; the builder gets the request and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class RecvApplyActivityTest {

    StubServer server;
    /**
     * Token of the organisation's creator, used to call the server as that account.
     */
    String builder;
    String orgId;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        builder = TestServer.register(server, "13800000002", "pass1234");
        orgId = api(server, "/auth/org/create", builder, "title", "读书会").getJSONObject("data").getString("orgId");
        // Signing in last makes the app's own account the applicant. The builder acts only through
        // direct api calls until the test switches over.
        EventScreens.signIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the intro card, taps apply and sends the form with this message. */
    FillApplicationActivity apply(String message) throws Exception {
        OrgIntroActivity intro = Robolectric.buildActivity(OrgIntroActivity.class, new Intent().putExtra("orgId", orgId)).setup().get();
        // The card fills after a server request, so waiting for the title makes sure the
        // organisation has loaded before apply is tapped.
        until(() -> "读书会".equals(((TextView) intro.findViewById(R.id.tv_org_title)).getText().toString()), "card shown");
        tap(intro.findViewById(R.id.btn_apply));
        // Tapping apply closes the card and starts the form. The started intent is handed to the
        // form, so it gets whatever extras the card set.
        assertTrue(intro.isFinishing());
        FillApplicationActivity form = Robolectric.buildActivity(FillApplicationActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_apply_message)).setText(message);
        // Sending is asynchronous, so apply returns the form without waiting and each test waits
        // for its own outcome.
        tap(form.findViewById(R.id.tv_next));
        return form;
    }

    @Test
    public void anotherUserAppliesAndTheBuilderAccepts() throws Exception {
        FillApplicationActivity form = apply("我想加入");
        until(form::isFinishing, "application sent");
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
        // Read before the switch below, while AppContext.me() is still the applicant's id.
        String applicant = AppContext.me();

        // the builder's phone: the push cycle stores the request among the organisation messages
        AppPreference.writeUserToken(builder);
        ConfigUtils.put("STR_USER_PHONENUM", SecretUtil.encrypt("13800000002"));
        PushHelper.getInstance().notifyDrag();
        // notifyDrag works asynchronously, so the test polls the local message store until the
        // request is saved.
        until(() -> !new OrgMsgHelper().queryAll().isEmpty(), "request stored");
        OrgMsgActivity messages = Robolectric.buildActivity(OrgMsgActivity.class).setup().get();
        // Clicking position 0 opens the first stored message, which is the only one here.
        messages.onItemClickListener(null, 0);
        RecvApplyActivity request = Robolectric.buildActivity(RecvApplyActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals("我想加入", ((TextView) request.findViewById(R.id.tv_description)).getText().toString());
        // The tip wraps the organisation title from setup in its own wording.
        assertEquals("申请加入组织“读书会”", ((TextView) request.findViewById(R.id.tv_tip)).getText().toString());

        tap(request.findViewById(R.id.btn_accept));
        until(request::isFinishing, "accepted");
        JSONArray members = api(server, "/auth/org/getMember", builder, "orgId", orgId).getJSONObject("data").getJSONArray("result");
        // Two members: the builder who created the organisation and the accepted applicant.
        assertEquals(2, members.size());
        assertTrue(members.toJSONString().contains(applicant));
        // Accepting also updates the stored message, so its extra now contains "UserAdd".
        assertTrue(new OrgMsgHelper().queryAll().get(0).getExtra().contains("UserAdd"));

        // opened again, the request shows as accepted
        OrgMsgActivity reloaded = Robolectric.buildActivity(OrgMsgActivity.class).setup().get();
        reloaded.onItemClickListener(null, 0);
        RecvApplyActivity again = Robolectric.buildActivity(RecvApplyActivity.class,
                shadowOf(reloaded).getNextStartedActivity()).setup().get();
        Button accept = again.findViewById(R.id.btn_accept);
        // Built from the updated message, the reopened request shows the accepted label on a
        // disabled button.
        assertEquals("已同意", accept.getText().toString());
        assertFalse(accept.isEnabled());
    }

    @Test
    public void aMemberCannotApplyAndACardNeedsAnOrganisation() throws Exception {
        // Adds the applicant directly through the server, so the application that follows is
        // refused.
        api(server, "/auth/org/addMember", builder, "orgId", orgId, "targets", Collections.singletonList(AppContext.me()));
        FillApplicationActivity form = apply("再次申请");
        // The refusal arrives as a toast, so the test polls for any toast before checking its
        // text.
        until(() -> ShadowToast.getTextOfLatestToast() != null, "answer");
        assertEquals("您已是该组织成员", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the form open.
        assertFalse(form.isFinishing());

        OrgIntroActivity empty = Robolectric.buildActivity(OrgIntroActivity.class, new Intent()).setup().get();
        // Without an orgId extra, the intro card finishes during setup.
        assertTrue(empty.isFinishing());
    }
}
