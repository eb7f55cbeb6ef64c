/*
 * Drives SendNoticeActivity end to end under Robolectric, with a NoticeFixture that signs A in
 * before each test and is stopped after it. open builds the launch intent with three members. Each
 * test then types a title, turns the extra settings on and feeds a child screen's result back
 * through the shadow activity. The first test takes that result from a real VoteSettingActivity,
 * then checks the local calendar entry and, through fixture.call, what each member sees on the
 * server. The second feeds a hand-made count result and checks that nothing is stored locally.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.C;
import static com.em.org.notice.NoticeFixture.key;
import static com.em.org.notice.NoticeFixture.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarItemDao;
import unnamed.ConfigUtils;
import unnamed.MemberInfo;

/** Composing and sending a notice with a vote, as the organisation's member picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeActivityTest {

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

    /**
     * Builds a member row for the intent extras. The name takes the phone from its eighth
     * character, so "13800000004" gives "user0004". Status is passed in because it is what
     * separates the picked rows (1) from the unpicked one (2) in open.
     */
    private static MemberInfo member(String phone, int status) {
        MemberInfo member = new MemberInfo();
        member.type = 2;
        member.mid = key(phone);
        member.name = "user" + phone.substring(7);
        member.status = status;
        return member;
    }

    /** SendNoticeActivity as OrgSelectMemActivity opens it: B and C picked, D listed but not picked. */
    private static SendNoticeActivity open(String unpicked) {
        // The "2人" the tests expect counts only the two status-1 rows, though three members are
        // passed.
        ArrayList<MemberInfo> targets = new ArrayList<>();
        targets.add(member(B, 1));
        targets.add(member(C, 1));
        targets.add(member(unpicked, 2));
        Intent intent = new Intent().putExtra("fromId", 1).putExtra("fromType", 2)
                .putExtra("fromName", "学生会").putExtra("targets", targets).putExtra("fromTag", "noticeselect");
        // setup() takes the activity through create, start and resume, so its views can be found
        // as soon as this returns.
        return Robolectric.buildActivity(SendNoticeActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void sendsANoticeWithAThreeOptionVoteToTheTwoPickedMembers() throws Exception {
        String d = "13800000004";
        // D gets a real account, so the final count of two shows that D was left out by the
        // picking and not by being unknown to the server.
        TestServer.register(fixture.server, d, "pw4");
        SendNoticeActivity send = open(d);
        assertEquals("2人", ((android.widget.TextView) send.findViewById(R.id.tv_notice_target)).getText().toString());
        type(send, R.id.et_release_notice_title, "周五开会");
        // Clicked before the vote row, so that the vote set below becomes part of what tv_release
        // sends.
        send.findViewById(R.id.tb_extra_settings).performClick();
        send.findViewById(R.id.rl_vote_setting).performClick();

        // The vote row starts VoteSettingActivity for a result. Its intent is taken from the
        // shadow to build the real setting screen, so that screen gets exactly the extras
        // SendNoticeActivity put in.
        ShadowActivity.IntentForResult request = shadowOf(send).getNextStartedActivityForResult();
        VoteSettingActivity setting = Robolectric.buildActivity(VoteSettingActivity.class, request.intent).setup().get();
        type(setting, R.id.vote_title_et, "哪天开会");
        type(setting, R.id.vote_one_et, "周五");
        type(setting, R.id.vote_two_et, "周六");
        // Adding an item row brings up a third edit field, vote_item_et, which takes the third
        // option 周日.
        setting.findViewById(R.id.vote_add_item_layout).performClick();
        type(setting, R.id.vote_item_et, "周日");
        // The title-bar right button confirms; the screen finishing shows the checks passed and a
        // result was set.
        setting.findViewById(R.id.xq_title_right).performClick();
        assertTrue(setting.isFinishing());
        // Hands the setting screen's result code and intent back to SendNoticeActivity, keyed by
        // the original request intent, as onActivityResult would receive them.
        shadowOf(send).receiveResult(request.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());

        assertEquals("通知已发送", toastAfter(send.findViewById(R.id.tv_release)));
        assertTrue(send.isFinishing());
        // A successful send leaves exactly one CalendarItem in the local store, holding the
        // notice's title.
        List<CalendarItem> mine = new CalendarItemDao().findAll();
        assertEquals(1, mine.size());
        assertEquals("周五开会", mine.get(0).getTitle());
        assertTrue(ConfigUtils.isFlagSet("DAO_SCHEDULE_UPDATE"));
        // The calendar item's fromId holds the notice id from the server, which is the key for the
        // notify and feedback queries below.
        Integer notifyId = mine.get(0).getFromId();

        // Each picked member queries with their own session. Status 1 and three vote items in
        // order, with 周日 at index 2, show the vote arrived as composed.
        for (String member : new String[] {B, C}) {
            JSONObject notice = fixture.call(member, "/auth/notify/query", "notifyId", notifyId).getJSONObject("data");
            assertEquals(1, notice.getIntValue("status"));
            JSONObject vote = fixture.call(member, "/auth/vote/query", "voteId", notice.getInteger("voteId"))
                    .getJSONObject("data");
            assertEquals("哪天开会", vote.getString("title"));
            JSONArray items = vote.getJSONArray("items");
            assertEquals(3, items.size());
            assertEquals("周日", items.getJSONObject(2).getString("content"));
        }
        // The sender's feedback has one entry per receiver, so two entries and not three means D
        // did not get the notice.
        JSONObject notPicked = fixture.call(A, "/auth/notify/feedback", "notifyId", notifyId).getJSONObject("data");
        assertEquals("only the picked members receive it", 2, notPicked.getJSONArray("result").size());
    }

    @Test
    public void aBlankTitleOrAServerRefusalLeavesTheNoticeUnsentAndTheButtonOn() throws Exception {
        SendNoticeActivity send = open(C);
        // A title of spaces only counts as blank, so the check trims before testing for empty.
        type(send, R.id.et_release_notice_title, "   ");
        assertEquals("通知标题不能为空", toastAfter(send.findViewById(R.id.tv_release)));
        assertTrue(send.findViewById(R.id.tv_release).isClickable());
        assertFalse(send.isFinishing());

        // The extras go only while the toggle is on; the count sent without items is refused.
        type(send, R.id.et_release_notice_title, "周五开会");
        send.findViewById(R.id.tb_extra_settings).performClick();
        send.findViewById(R.id.rl_count_setting).performClick();
        ShadowActivity.IntentForResult request = shadowOf(send).getNextStartedActivityForResult();
        // A hand-made count result with a title but an empty items array, as the count screen
        // would hand it back.
        Intent answer = new Intent().putExtra("count", "{\"title\":\"报名信息\",\"items\":[]}");
        shadowOf(send).receiveResult(request.intent, Activity.RESULT_OK, answer);
        // The refusal is shown as a toast and, as with the blank title, the button stays
        // clickable, the screen stays open and no calendar item is stored.
        assertEquals("统计至少需要一项", toastAfter(send.findViewById(R.id.tv_release)));
        assertTrue(send.findViewById(R.id.tv_release).isClickable());
        assertFalse(send.isFinishing());
        assertTrue(new CalendarItemDao().findAll().isEmpty());
    }
}
