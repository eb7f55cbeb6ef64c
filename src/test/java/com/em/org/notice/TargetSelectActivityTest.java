/*
 * Checks the activity tab of TargetSelectActivity. The test stores one activity with three members
 * through ActivityDataHelper, switches to the pager's second page, taps the listed activity and
 * follows the started intents through ActivitySelMem to SendNoticeActivity. Each screen is built
 * from the intent the previous one started, so the extras checked at the end are the ones the
 * member screen produced. The fixture signs A in before the test and stops after it.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.C;
import static com.em.org.notice.NoticeFixture.key;
import static com.em.org.notice.NoticeFixture.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.User;
import com.em.org.model.ActivityBaseVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.ActivityDataHelper;
import unnamed.MemberInfo;

/** Choosing a notice's receivers among the members of one of the user's activities. */
@RunWith(RobolectricTestRunner.class)
public class TargetSelectActivityTest {

    private NoticeFixture fixture;

    @Before
    public void start() throws Exception {
        fixture = new NoticeFixture();
        fixture.signIn(A);
    }

    @After
    public void stop() {
        fixture.stop();
    }

    @Test
    public void theActivityTabLeadsToItsMembersAndOnToTheNotice() throws Exception {
        ActivityDataHelper local = new ActivityDataHelper();
        ActivityBaseVO outing = new ActivityBaseVO();
        outing.setActivityId(7);
        outing.setTitle("春游");
        local.saveActivity(outing);
        // A is stored as a member as well as being the signed-in user, which the count of 2
        // further down relies on. Each name is "user" plus the phone from its eighth character.
        for (String phone : new String[] {A, B, C}) {
            local.saveMember(7, new User(AppContext.me(), key(phone), "user" + phone.substring(7), "", 1, 0), null);
        }

        TargetSelectActivity select = Robolectric.buildActivity(TargetSelectActivity.class).setup().get();
        select.findViewById(R.id.tab_activity).performClick();
        // Lets the tab switch and the list load run before the pager and the fragment are read.
        TestServer.settle(300);
        assertEquals(1, ((ViewPager) select.findViewById(R.id.vp_orgmain)).getCurrentItem());
        // The activity list lives in the fragment at index 1, the same page the pager was checked
        // to show.
        AdapterView<?> list = (AdapterView<?>) ((ActivityListFragment) select.getFragments().get(1)).getView()
                .findViewById(R.id.activity_content_list_view);
        assertNotNull(shown(list, "春游"));
        // Child, position and id are all 1 for the 春游 row, so that row sits at index 1 of the
        // list.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent pick = shadowOf(select).getNextStartedActivity();
        ActivitySelMem members = Robolectric.buildActivity(ActivitySelMem.class, pick).setup().get();
        TestServer.settle(300);
        assertEquals("the user is left out", "2", ((TextView) members.findViewById(R.id.sku_name)).getText().toString());
        members.findViewById(R.id.app_title_right_tv).performClick();

        Intent compose = shadowOf(members).getNextStartedActivity();
        assertEquals(SendNoticeActivity.class.getName(), compose.getComponent().getClassName());
        // fromType is 3 for an activity, where the organisation flow in SendNoticeActivityTest
        // passes 2. fromId is the activity id 7 saved above.
        assertEquals(7, compose.getIntExtra("fromId", -1));
        assertEquals(3, compose.getIntExtra("fromType", -1));
        ArrayList<MemberInfo> targets = compose.getParcelableArrayListExtra("targets");
        assertEquals(2, targets.size());
        SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class, compose).setup().get();
        // The composer shows the two targets and takes its name line from the activity's title.
        assertEquals("2人", ((TextView) send.findViewById(R.id.tv_notice_target)).getText().toString());
        assertEquals("春游", ((TextView) send.findViewById(R.id.tv_name)).getText().toString());
    }
}
