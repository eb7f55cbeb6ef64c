/*
 * Tests OrgCreateActivity, where the signed-in user picks a picture, which is cropped and
 * uploaded, enters a name and a description, and taps next. pickPicture expects the photo dialog
 * to be open already from tapping the picture. It answers the album request with a file from
 * EventScreens.photo and passes back the crop screen's result. Waiting until profile contains
 * /upload/ confirms the upload finished. The success test follows the next intent to
 * OrgInviteMember and checks the organisation on the server and in the local OrgHelper row; the
 * failure test checks that a missing picture or a blank name is refused.
 */
package com.em.org.ui.organization;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.db.OrgHelper;
import com.em.org.ui.event.EventScreens;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.jalranor.me.database.Org;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Creating an organisation on the other version's create screen: a picture and a name, then the invite screen. */
@RunWith(RobolectricTestRunner.class)
public class OrgCreateActivityTest {

    StubServer server;
    String token;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    OrgCreateActivity open() throws Exception {
        OrgCreateActivity create = Robolectric.buildActivity(OrgCreateActivity.class).setup().get();
        // Settling after setup lets any work the screen starts on opening finish before the test
        // taps anything.
        TestServer.settle(600);
        return create;
    }

    /** The picture: from the album through the photo dialog, cropped, then uploaded. */
    static void pickPicture(Activity screen) throws Exception {
        // This reads the dialog the caller's tap opened, so callers must tap iv_pic first.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(EventScreens.photo("org"))));
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen is fully set up, then its result code and intent are passed back as the
        // reply to the crop request.
        PhotoSelectDialog.CropActivity crop = Robolectric.buildActivity(PhotoSelectDialog.CropActivity.class, toCrop).setup().get();
        shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void createsAnOrganisationAndGoesOnToInvite() throws Exception {
        OrgCreateActivity create = open();
        tap(create.findViewById(R.id.iv_pic));
        pickPicture(create);
        until(() -> create.profile.contains("/upload/"), "picture uploaded");
        ((EditText) create.findViewById(R.id.et_title)).setText("读书会");
        ((EditText) create.findViewById(R.id.et_description)).setText("每周读一本书");

        tap(create.findViewById(R.id.tv_next));
        until(() -> shadowOf(create).peekNextStartedActivity() != null, "invite screen");

        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(OrgInviteMember.class.getName(), next.getComponent().getClassName());
        // The type extra must equal OrgInviteMember.CREATE; the 0 is only what getIntExtra returns
        // if the extra is missing.
        assertEquals(OrgInviteMember.CREATE, next.getIntExtra("type", 0));
        // The created org arrives as a Serializable extra, and its id is used to query the server.
        Org org = (Org) next.getSerializableExtra("org");
        JSONObject stored = api(server, "/auth/org/query", token, "orgId", org.getOrgId()).getJSONObject("data");
        assertEquals("读书会", stored.getString("title"));
        assertEquals("每周读一本书", stored.getString("content"));
        assertEquals(create.profile, stored.getString("poster"));
        // The local row records the creator's role as Builder.
        assertEquals("Builder", new OrgHelper().queryByOrgId(org.getOrgId()).getRole());
    }

    @Test
    public void aNameAndAPictureAreBothNeeded() throws Exception {
        OrgCreateActivity create = open();
        ((EditText) create.findViewById(R.id.et_title)).setText("读书会");
        tap(create.findViewById(R.id.tv_next));
        // A name without a picture is refused.
        assertEquals("组织名称和头像不能为空", ShadowToast.getTextOfLatestToast());

        tap(create.findViewById(R.id.iv_pic));
        pickPicture(create);
        until(() -> create.profile.contains("/upload/"), "picture uploaded");
        // Clearing toasts means the next check sees a new toast, not the one left from the first
        // refusal.
        ShadowToast.reset();
        ((EditText) create.findViewById(R.id.et_title)).setText("   ");
        tap(create.findViewById(R.id.tv_next));
        assertEquals("组织名称和头像不能为空", ShadowToast.getTextOfLatestToast());

        // After a short settle the screen is still open and no organisation has been saved
        // locally.
        TestServer.settle(300);
        assertFalse(create.isFinishing());
        assertTrue(new OrgHelper().queryAll().isEmpty());
    }
}
