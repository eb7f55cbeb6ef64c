/*
 * Covers AbsenceActivity in its two roles, using NoticeFixture and the notice that start creates.
 * In the first test B opens the notice detail and starts AbsenceActivity for a result. B submits a
 * reason, and the result is handed back to the detail screen. Then A opens FeedbackActivity and
 * finds B and the reason on the page that the no-feedback tab leads to. The second test opens
 * AbsenceActivity from SendNoticeActivity to write notice text. It then opens it again with only a
 * notifyId extra to enter a reason, showing that the two modes cut input at different lengths.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.shown;
import static com.em.org.notice.NoticeFixture.toastAfter;
import static com.em.org.notice.NoticeFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import unnamed.MemberInfo;

/** Asking for leave from a notice, and the sender seeing who is absent. */
@RunWith(RobolectricTestRunner.class)
public class AbsenceActivityTest {

    private NoticeFixture fixture;
    private int notifyId;

    @Before
    public void start() throws Exception {
        fixture = new NoticeFixture();
        // Both tests use the notifyId of the notice A sent to B and C.
        notifyId = fixture.notice().getIntValue("notifyId");
    }

    @After
    public void stop() {
        fixture.stop();
    }

    @Test
    public void aMemberAsksForLeaveAndTheSenderSeesWhoIsAbsent() throws Exception {
        fixture.signIn(B);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notifyId", notifyId)).setup().get();
        // The status text is filled only once the notice has loaded from the server, so waiting
        // for it makes sure the absence button is clicked on a loaded notice.
        until(() -> ((TextView) detail.findViewById(R.id.status)).length() > 0);
        detail.findViewById(R.id.absence).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        AbsenceActivity absence = Robolectric.buildActivity(AbsenceActivity.class, request.intent).setup().get();
        ((EditText) absence.findViewById(R.id.absence_content)).setText("生病");
        // Clicking the title's right button submits the reason. toastAfter clears old toasts
        // first, so the text it returns comes from this submit.
        assertEquals("已请假", toastAfter(absence.findViewById(R.id.app_title_right_tv)));
        assertTrue(absence.isFinishing());
        // Only the result code is passed back, with no data. After that the detail screen must
        // have turned its absence button off.
        shadowOf(detail).receiveResult(request.intent, shadowOf(absence).getResultCode(), null);
        assertFalse("asked once, the absence button is off", detail.findViewById(R.id.absence).isEnabled());

        fixture.signIn(A);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("notifyId", notifyId)).setup().get();
        // Waits until both the feedback data and the count label are filled, so the tab click acts
        // on loaded pages.
        until(() -> FeedbackActivity.getFeedback(feedback) != null && feedback.tvNext.length() > 0);
        feedback.findViewById(R.id.rbt_feedback_no_feedback).performClick();
        until(() -> shown(FeedbackActivity.getViewPager(feedback), "生病") != null);
        // The no-feedback tab moves the pager to page 2, which shows one person, B, and the
        // reason.
        assertEquals(2, FeedbackActivity.getViewPager(feedback).getCurrentItem());
        assertEquals("1人", feedback.tvNext.getText().toString());
        assertNotNull(shown(FeedbackActivity.getViewPager(feedback), "user0002"));
        assertNotNull(shown(FeedbackActivity.getViewPager(feedback), "生病"));
    }

    @Test
    public void composingANoticeTheTextComesBackAndIsPreviewedShort() {
        // An empty targets list is enough to open the send screen for writing a notice.
        SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class,
                new Intent().putExtra("targets", new ArrayList<MemberInfo>())).setup().get();
        send.findViewById(R.id.rl_absence_choose).performClick();
        ShadowActivity.IntentForResult request = shadowOf(send).getNextStartedActivityForResult();
        AbsenceActivity compose = Robolectric.buildActivity(AbsenceActivity.class, request.intent).setup().get();
        EditText text = compose.findViewById(R.id.absence_content);
        // The string is 20 characters long, so adding "more" makes 24. That is over the 20 allowed
        // for a reason but well under the 200 allowed for notice text.
        String long20 = "一二三四五六七八九十一二三四五六七八九十";
        text.setText(long20 + "more");
        assertEquals("a notice's text takes up to 200", long20 + "more", text.getText().toString());
        compose.findViewById(R.id.app_title_right_tv).performClick();
        assertTrue(compose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        shadowOf(send).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        // The preview keeps the first 14 characters and adds "...", so the 24-character text shows
        // as 14 characters followed by the dots.
        assertEquals("一二三四五六七八九十一二三四...",
                ((TextView) send.findViewById(R.id.tv_release_content_preview)).getText().toString());

        // Opened with a notifyId extra instead of through SendNoticeActivity, AbsenceActivity
        // takes a leave reason.
        AbsenceActivity reason = Robolectric.buildActivity(AbsenceActivity.class,
                new Intent().putExtra("notifyId", notifyId)).setup().get();
        EditText why = reason.findViewById(R.id.absence_content);
        why.setText(long20 + "more");
        // The field drops the extra "more" and keeps exactly the 20 characters.
        assertEquals("a reason takes up to 20", long20, why.getText().toString());
    }
}
