/*
 * Drives the round trip for filtering a notice's receivers. openFilter builds a SendNoticeActivity
 * that already has members picked, clicks its receiver row and keeps the started intent in
 * filterRequest. It then opens FilterMemActivity from that same intent. Tests tap list rows to
 * deselect members and press the right title button. They then either hand the result back to the
 * notice through receiveResult or check the refusal toast. The notice and filterRequest fields are
 * set by openFilter and read later, so openFilter must run first.
 */
package com.em.org.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.notice.SendNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.MemberInfo;

/** Filtering a notice's receivers: SendNoticeActivity opens FilterMemActivity and reads its answer. */
@RunWith(RobolectricTestRunner.class)
public class FilterMemActivityTest {

    private SendNoticeActivity notice;
    private Intent filterRequest;

    /** The notice screen as the organisation's member picker opens it: both members picked. */
    private FilterMemActivity openFilter(String... names) {
        // Each name becomes a member with mid set to the name in lower case, type 2 and status 1.
        // The second test shows that status 1 is what the filter keeps as picked and status 2 is
        // what it gives a deselected member.
        ArrayList<MemberInfo> targets = new ArrayList<>();
        for (String name : names) {
            MemberInfo member = new MemberInfo();
            member.mid = name.toLowerCase();
            member.name = name;
            member.type = 2;
            member.status = 1;
            targets.add(member);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNoticeActivity.class)
                .putExtra("fromId", 1).putExtra("fromType", 2).putExtra("fromName", "读书会")
                .putExtra("targets", targets);
        notice = Robolectric.buildActivity(SendNoticeActivity.class, intent).setup().get();
        notice.findViewById(R.id.rl_release_choose_receiver).performClick();
        // The filter is opened from the intent the notice really started, so its extras are
        // exactly what SendNoticeActivity passes. Keeping that intent lets receiveResult match the
        // request later.
        filterRequest = shadowOf(notice).getNextStartedActivity();
        return Robolectric.buildActivity(FilterMemActivity.class, filterRequest).setup().get();
    }

    private static void tapRow(FilterMemActivity filter, int row) {
        ListView list = (ListView) filter.findViewById(R.id.filter_listView);
        // Robolectric does not create ListView rows by itself; populateItems builds them so that
        // getChildAt(row) returns a view to click.
        shadowOf(list).populateItems();
        list.getChildAt(row).performClick();
    }

    @Test
    public void theFilteredReceiversGoBackToTheNotice() throws Exception {
        FilterMemActivity filter = openFilter("Ann", "Bob");
        // Both members start out picked, so the count reads 2.
        assertEquals("2", ((TextView) filter.findViewById(R.id.filter_select_count)).getText().toString());

        tapRow(filter, 0);
        filter.findViewById(R.id.rootright).performClick();
        // Gives pending work time to finish before the result is read.
        TestServer.settle(200);

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(notice).receiveResult(filterRequest, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // One tap deselects one of the two members, so the notice now shows 1 receiver.
        assertEquals("1人", ((TextView) notice.findViewById(R.id.tv_notice_target)).getText().toString());
    }

    @Test
    public void theTappedMemberIsTheOneLeftOutWhateverOrderTheyCameIn() throws Exception {
        FilterMemActivity filter = openFilter("Bob", "Ann");
        tapRow(filter, 0);
        filter.findViewById(R.id.rootright).performClick();

        // The answer keeps the order the members were passed in, with bob first. Whichever member
        // sat at row 0 is the one flipped to status 2.
        ArrayList<MemberInfo> answer = shadowOf(filter).getResultIntent().getParcelableArrayListExtra("targets");
        assertEquals("bob", answer.get(0).mid);
        assertEquals(1, answer.get(0).status);
        assertEquals(2, answer.get(1).status);
    }

    @Test
    public void nobodyPickedIsRefused() throws Exception {
        FilterMemActivity filter = openFilter("Ann", "Bob");
        tapRow(filter, 0);
        // Tapping both rows deselects everyone, so confirming must show the toast and keep the
        // screen open.
        tapRow(filter, 1);
        filter.findViewById(R.id.rootright).performClick();
        TestServer.settle(200);

        assertEquals("请至少选取1位成员", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
    }
}
