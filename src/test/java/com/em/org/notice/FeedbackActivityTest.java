/*
 * Tests FeedbackActivity's three pages as reached from NoticeDetailActivity. openFromDetail signs
 * in a phone, opens the detail for the fixture's notice and clicks the feedback row. It builds
 * FeedbackActivity from the started intent and waits until there are three pages and the count
 * label is filled. In the first test C answers through the screen's own button. In the second, B
 * records an absence directly on the server before A goes through every tab.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.C;
import static com.em.org.notice.NoticeFixture.shown;
import static com.em.org.notice.NoticeFixture.toastAfter;
import static com.em.org.notice.NoticeFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feedback pages of a notice: who has not answered, who attends, who is absent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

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

    /** FeedbackActivity as the phone's NoticeDetailActivity opens it, once its pages are made. */
    private FeedbackActivity openFromDetail(String phone) throws Exception {
        fixture.signIn(phone);
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("notifyId", notifyId)).setup().get();
        // Waiting for the title makes sure the notice has loaded before the feedback row is
        // clicked.
        until(() -> ((TextView) detail.findViewById(R.id.txt_title)).length() > 0);
        detail.findViewById(R.id.feedback_wrap).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        until(() -> FeedbackActivity.getPageViews(feedback).size() == 3 && feedback.tvNext.length() > 0);
        return feedback;
    }

    private static String count(FeedbackActivity feedback) {
        return feedback.tvNext.getText().toString();
    }

    @Test
    public void aMemberLeavesFeedbackAndSeesItListed() throws Exception {
        FeedbackActivity feedback = openFromDetail(C);
        View send = feedback.findViewById(R.id.bt_send_then_feedback);
        assertEquals(View.VISIBLE, send.getVisibility());
        // Neither B nor C has answered yet, so the count starts at 2.
        assertEquals("2人", count(feedback));

        // The button sends C's feedback and is then hidden.
        assertEquals("反馈成功", toastAfter(send));
        assertEquals(View.GONE, send.getVisibility());
        // The count changes only after the data is reloaded, so it is polled instead of read at
        // once.
        until(() -> "1人".equals(count(feedback)));
        assertEquals("B has not answered yet", "1人", count(feedback));
        feedback.findViewById(R.id.rbt_feedback_yes_feedback).performClick();
        until(() -> FeedbackActivity.getViewPager(feedback).getCurrentItem() == 1);
        assertEquals("1人", count(feedback));
        View accepted = FeedbackActivity.getViewPager(feedback);
        until(() -> shown(accepted, "user0003") != null);
        // Looks inside page 1's own view rather than the whole pager, so finding C and not finding
        // B applies to that page alone.
        assertNotNull(shown((View) FeedbackActivity.getPageViews(feedback).get(1), "user0003"));
        assertNull(shown((View) FeedbackActivity.getPageViews(feedback).get(1), "user0002"));
    }

    @Test
    public void theSenderHasNoButtonAndEachTabShowsItsCount() throws Exception {
        // Status 3 with a reason records B's absence before A opens the screen.
        fixture.call(B, "/auth/notify/answer", "notifyId", notifyId, "status", 3, "reason", "生病");
        FeedbackActivity feedback = openFromDetail(A);
        assertEquals(View.GONE, feedback.findViewById(R.id.bt_send_then_feedback).getVisibility());
        assertEquals("C has not answered", "1人", count(feedback));

        // Tabs, pages and counts are parallel arrays. The tabs map to pages as no-feedback to 2,
        // yes to 1 and unsure to 0. The no-feedback tab comes again last, so returning to a page
        // already visited is also checked.
        int[] tabs = {R.id.rbt_feedback_no_feedback, R.id.rbt_feedback_yes_feedback,
                R.id.rbt_feedback_unsure_feedback, R.id.rbt_feedback_no_feedback};
        int[] pages = {2, 1, 0, 2};
        String[] counts = {"1人", "0人", "1人", "1人"};
        for (int i = 0; i < tabs.length; i++) {
            feedback.findViewById(tabs[i]).performClick();
            // Gives the tab switch time to run before the pager, currentTab and count are read.
            TestServer.settle(100);
            assertEquals(pages[i], FeedbackActivity.getViewPager(feedback).getCurrentItem());
            assertEquals(pages[i], feedback.currentTab);
            assertEquals(counts[i], count(feedback));
            // Each tab click must leave an animation set on the indicator view.
            assertNotNull("the tab cursor moves", feedback.indicatorView.getAnimation());
        }
    }
}
