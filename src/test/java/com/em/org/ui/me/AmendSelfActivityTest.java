/*
 * Tests AmendSelfActivity, where a signed-in user edits name, gender, birthday, motto and avatar
 * and then saves. Each test starts a StubServer, signs in 13800000001 and opens the screen. amend
 * fills the text fields and answers the gender and birthday dialogs before tapping save.
 * pickAvatar writes a small PNG, feeds it through the album and crop results, and waits until the
 * screen's profile field holds an address on the server. The first test reads the saved values
 * back from /auth/init/v2, from the local AccountHelper row and from a newly opened screen. The
 * second test saves with a token the server refuses.
 */
package com.em.org.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.db.AccountHelper;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import server.StubServer;

/** Editing one's own profile (/auth/user/modify), kept in the local account row. */
@RunWith(RobolectricTestRunner.class)
public class AmendSelfActivityTest {

    StubServer server;
    AmendSelfActivity screen;

    @Before
    public void start() throws Exception {
        server = EventScreens.start();
        TestServer.signIn(server, "13800000001", "secret1");
        screen = Robolectric.buildActivity(AmendSelfActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    String text(AmendSelfActivity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    void tap(int id) throws Exception {
        screen.findViewById(id).performClick();
        TestServer.settle(600);
    }

    /** Name, gender (dialog), birthday (dialog) and motto edited, then saved. */
    void amend() throws Exception {
        ((TextView) screen.findViewById(R.id.et_name)).setText("小明");
        tap(R.id.rl_gender);
        // The latest dialog is the gender dialog the tap just opened; select_female in it sets the
        // 女 checked later.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_female).performClick();
        tap(R.id.rl_birthday);
        // Confirming the birthday dialog without changing it is what produces the 1月1日 the first
        // test expects.
        Screens.tapDialog("确定");
        ((TextView) screen.findViewById(R.id.et_intro)).setText("天天向上");
        tap(R.id.tv_next);
    }

    /** A picture picked from the album for the avatar: cropped (CropActivity), then uploaded. */
    void pickAvatar() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB_8888 bitmap, written as a PNG at quality 100, gives the album a real
            // image file to return.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(R.id.rl_profile);
        Screens.tapDialog("从相册选择");
        Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The album request is answered with RESULT_OK and the file's URI, which is how a picker
        // would reply.
        shadowOf(screen).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen is only created, and the result it has set by then is passed back as the
        // reply to the crop request.
        Activity crop = Robolectric.buildActivity(PhotoSelectDialog.CropActivity.class, toCrop).create().get();
        shadowOf(screen).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The avatar is ready only when profile starts with the server's URL, which means the
        // upload's answer has been applied.
        Screens.settleUntil(() -> screen.profile != null && screen.profile.startsWith(server.url()));
    }

    @Test
    public void amendsTheProfileAndReadsItBack() throws Exception {
        // The avatar is picked before amend so that the save carries the uploaded profile address
        // checked below.
        pickAvatar();
        amend();
        Screens.settleUntil(screen::isFinishing);

        JSONObject account = TestServer.post(server, "/auth/init/v2", AppPreference.getUserToken(), new HashMap<>())
                .getJSONObject("data").getJSONObject("account");
        assertEquals("小明", account.getString("name"));
        assertEquals("女", account.getString("gender"));
        assertEquals("1月1日", account.getString("birthday"));
        assertEquals("天天向上", account.getString("motto"));
        assertEquals(screen.profile, account.getString("profile"));
        assertEquals(screen.profile, new AccountHelper().queryMe().getProfile());
        // A newly built screen shows the saved values, so they outlast the screen that saved them.
        AmendSelfActivity again = Robolectric.buildActivity(AmendSelfActivity.class).setup().get();
        assertEquals("小明", text(again, R.id.et_name));
        assertEquals("女", text(again, R.id.tv_gender));
        assertEquals("1月1日", text(again, R.id.tv_birthday));
        assertEquals("天天向上", text(again, R.id.et_intro));
    }

    @Test
    public void aRefusedSaveKeepsTheEditsOnScreenOnly() throws Exception {
        // Replacing the stored token with one the server does not accept makes the save fail as a
        // lapsed sign-in.
        AppPreference.writeUserToken("expired");
        amend();
        // The refusal comes only after the request, so the test waits for any toast to appear.
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("小明", text(screen, R.id.et_name));
        // queryMe returns null: the refused save wrote no local account row, while the edits stay
        // on screen.
        assertNull(new AccountHelper().queryMe());
    }
}
