/*
 * Tests NoticeDetailActivity against NoticeFixture's notice, which carries a vote and a count. The
 * open helper signs in a phone, opens the detail by notifyId and waits until the title is filled.
 * The first test takes back an absence recorded on the server and checks that the screen, the
 * local calendar item and A's feedback list agree. The second checks that the vote and count rows
 * follow the notice, that an account outside the notice is refused, and that deleting removes the
 * local item.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.key;
import static com.em.org.notice.NoticeFixture.shown;
import static com.em.org.notice.NoticeFixture.toastAfter;
import static com.em.org.notice.NoticeFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.em.org.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.CalendarItemDao;

/** A member's notice: how they answered it, taking an absence back, deleting it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    private NoticeFixture fixture;
    private int notifyId;

    @Before
    public void start() throws Exception {
        fixture = new NoticeFixture();
        notifyId = fixture.notice().getIntValue("notifyId");
    }

    @After
    public void stop() {
        fixture.stop();
    }

    /** NoticeDetailActivity as the notice list opens it (extra notifyId), once shown. */
    private NoticeDetailActivity open(String phone, int id) throws Exception {
        fixture.signIn(phone);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notifyId", id)).setup().get();
        // The title is filled only after the server answers, so a non-empty title means the notice
        // is shown.
        until(() -> ((TextView) detail.findViewById(R.id.txt_title)).length() > 0);
        return detail;
    }

    private static String status(NoticeDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void aMemberTakesBackAnAbsenceAndAttends() throws Exception {
        // Status 3 with a reason records B's absence, so the screen opens in the absent state.
        fixture.call(B, "/auth/notify/answer", "notifyId", notifyId, "status", 3, "reason", "生病");
        NoticeDetailActivity detail = open(B, notifyId);
        assertEquals("已请假", status(detail));
        // With an absence recorded, the countinue control is on and the absence button is off;
        // taking the absence back swaps the two.
        View revoke = detail.findViewById(R.id.countinue);
        assertTrue(revoke.isEnabled());
        assertFalse(detail.findViewById(R.id.absence).isEnabled());

        assertEquals("已确认参加", toastAfter(revoke));
        assertEquals("已确认参加", status(detail));
        assertFalse(revoke.isEnabled());
        assertTrue(detail.findViewById(R.id.absence).isEnabled());
        // findItem(2, notifyId) finds the local calendar item, which must now hold status 2.
        assertEquals(Integer.valueOf(2), new CalendarItemDao().findItem(2, notifyId).getStatus());
        JSONArray answers = fixture.call(A, "/auth/notify/feedback", "notifyId", notifyId)
                .getJSONObject("data").getJSONArray("result");
        // A's feedback list shows B under the SecretUtil key, with status 2 and the reason cleared
        // to an empty string.
        assertEquals(key(B), answers.getJSONObject(0).getString("user"));
        assertEquals(2, answers.getJSONObject(0).getIntValue("status"));
        assertEquals("", answers.getJSONObject(0).getString("reason"));
    }

    @Test
    public void rowsFollowTheNoticeOutsidersAreRefusedAndDeleteRemovesIt() throws Exception {
        NoticeDetailActivity detail = open(B, notifyId);
        assertEquals("未反馈", status(detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.voting_wrap).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.counting_wrap).getVisibility());
        // The vote count line fills in after the rest of the screen, so it is polled; no one has
        // voted yet.
        until(() -> "0人已投票".contentEquals(((TextView) detail.findViewById(R.id.vote_counts)).getText()));
        assertEquals("哪天开会", ((TextView) detail.findViewById(R.id.vote_label)).getText().toString());

        // This notice has no vote or count and goes to B only, so both rows must be hidden.
        int plain = fixture.call(A, "/auth/notify/create", "title", "放假", "targets", Arrays.asList(key(B)))
                .getJSONObject("data").getIntValue("notifyId");
        NoticeDetailActivity bare = open(B, plain);
        assertEquals(View.GONE, bare.findViewById(R.id.voting_wrap).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.counting_wrap).getVisibility());

        String outsider = "13800000004";
        // A newly registered phone that is not among the notice's targets; opening the notice as
        // that phone must give the refusal toast.
        fixture.register(outsider);
        fixture.signIn(outsider);
        ShadowToast.reset();
        // The activity itself is not kept; only the toast it shows is checked.
        Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("notifyId", notifyId)).setup();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());

        // Switches back to B, because the session was last set to the outsider.
        fixture.signIn(B);
        ShadowToast.reset();
        detail.findViewById(R.id.delete).performClick();
        // Delete opens a dialog. shown searches the dialog's decor view for the visible view with
        // the 删除 text, and clicking it confirms.
        View confirm = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        confirm.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("通知已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Deleting also removes the notice's local calendar item.
        assertNull(new CalendarItemDao().findItem(2, notifyId));
    }
}
