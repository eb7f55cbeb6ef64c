/*
 * Tests sharing an activity from its page through ShareActivity to each target. Setup signs in,
 * registers a friend, stores that friend as a local relation named "李四" and creates the activity
 * on the server. The first test opens the share screen from the activity page and taps each target
 * in turn: the two WeChat targets, QQ and Qzone, copying the link, sharing to the friend, and
 * cancel. The second test checks that an organisation share hides the contact target and that a
 * friend share needs a selection.
 */
package com.em.org.ui;

import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventScreens;
import com.em.org.util.SecretUtil;
import com.em.org.vo.ShareObject;
import com.em.org.wxapi.WXEntryActivity;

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
import unnamed.RelationDao;

/** Sharing an activity from its page to each target: WeChat friends and moments, QQ and Qzone, the link, a friend. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    StubServer server;
    String token;
    /**
     * The friend's token, used to ask the server whether the friend received the invite.
     */
    String friend;
    String eventId;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
        friend = TestServer.register(server, "13800000002", "pass1234");
        // Saved locally with the encrypted phone number, so ShareLinkActivity lists the friend by
        // the name "李四".
        new RelationDao().save(new User(AppContext.me(), SecretUtil.encrypt("13800000002"), "李四", "", 1, 0), AppContext.me());
        eventId = EventScreens.event(server, token, "周末爬山");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the share screen directly with a share type and a ShareObject for the activity,
     * without going through the activity page.
     */
    ShareActivity share(int type) {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("SHARE_TYPE", type)
                .putExtra("shareObject", new ShareObject("周末爬山", eventId, "分享"))).setup().get();
    }

    /** Taps a target and returns the screen it started, if any. */
    static Intent target(ShareActivity share, int id) throws Exception {
        // Returns the next activity started through the application context, or null when the
        // tapped target starts none.
        tap(share.findViewById(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sharesAnActivityToEachTarget() throws Exception {
        EventActivity page = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("eventId", eventId)).setup().get();
        // The share button becomes visible only after the activity page has loaded, so the test
        // waits for it before tapping.
        until(() -> page.findViewById(R.id.ib_next).getVisibility() == View.VISIBLE, "activity shown");
        tap(page.findViewById(R.id.ib_next));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // The target views are looked up by R.integer ids.
        for (int wechat : new int[] {R.integer.tv_action_wx, R.integer.tv_action_wx_timeline}) {
            Intent answer = target(share, wechat);
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            // The WeChat entry screen finishes straight away when started with this intent.
            assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        }
        target(share, R.integer.tv_action_qq);
        target(share, R.integer.tv_action_qzone);
        // The QQ and Qzone targets leave the share screen open.
        assertFalse(share.isFinishing());

        target(share, R.integer.tv_action_copy);
        assertEquals("已复制到粘贴版", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is BaseHttp.URL plus "/share/e/" and the event id.
        assertEquals(BaseHttp.URL + "/share/e/" + eventId, clip.getPrimaryClip().getItemAt(0).getText().toString());

        ShareLinkActivity link = Robolectric.buildActivity(ShareLinkActivity.class, target(share, R.integer.tv_action_contact)).setup().get();
        ListView targets = link.findViewById(R.id.lv_share_targets);
        assertEquals("李四", targets.getAdapter().getItem(0));
        // Checking the friend and tapping next shares to them; the friend's push query then
        // contains an EventInvite.
        targets.setItemChecked(0, true);
        tap(link.findViewById(R.id.tv_next));
        until(link::isFinishing, "shared to the friend");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.post(server, "/auth/push/ask", friend, new HashMap<>()).toJSONString().contains("EventInvite"));

        target(share, R.integer.btn_action_cancel);
        // Cancel is the only target in this sequence that closes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void anOrganisationHasNoContactTargetAndAShareNeedsAFriend() throws Exception {
        // A share of type ORG hides the contact target.
        assertEquals(View.GONE, share(ShareActivity.ORG).findViewById(R.integer.tv_action_contact).getVisibility());

        ShareLinkActivity link = Robolectric.buildActivity(ShareLinkActivity.class, new Intent().putExtra("eventId", eventId)).setup().get();
        // With no friend checked, tapping next shows a toast and the screen stays open.
        tap(link.findViewById(R.id.tv_next));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(link.isFinishing());
    }
}
