/*
 * Tests a count from setup to answer against NoticeFixture. In the first test A builds a notice to
 * B with a two-item count through CountSettingActivity and sends it. B then answers in
 * CountingActivity, and the stored answers are checked with direct server calls. The second test
 * checks the setup rules, that a member who has answered sees the answer read-only on reopening,
 * and that the sender can only mail results once A's account has an email address. The open helper
 * signs in a phone and waits for the adapter.
 */
package com.em.org.notice;

import static com.em.org.notice.NoticeFixture.A;
import static com.em.org.notice.NoticeFixture.B;
import static com.em.org.notice.NoticeFixture.C;
import static com.em.org.notice.NoticeFixture.key;
import static com.em.org.notice.NoticeFixture.toastAfter;
import static com.em.org.notice.NoticeFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.CalendarItemDao;
import unnamed.MemberInfo;

/** A count sent with a notice, set up in CountSettingActivity and answered in CountingActivity. */
@RunWith(RobolectricTestRunner.class)
public class CountingActivityTest {

    private NoticeFixture fixture;

    @Before
    public void start() throws Exception {
        fixture = new NoticeFixture();
    }

    @After
    public void stop() {
        fixture.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** CountingActivity as NoticeDetailActivity opens it, for the phone, once the count has loaded. */
    private CountingActivity open(String phone, int countId) throws Exception {
        fixture.signIn(phone);
        CountingActivity counting = Robolectric.buildActivity(CountingActivity.class,
                new Intent().putExtra("countId", countId)).setup().get();
        // The adapter exists only after the count has loaded, and tests call getEditTexts on it
        // straight away.
        until(() -> CountingActivity.getAdapter(counting) != null);
        return counting;
    }

    @Test
    public void aCountSentWithANoticeIsAnsweredByAMember() throws Exception {
        fixture.signIn(A);
        ArrayList<MemberInfo> targets = new ArrayList<>();
        MemberInfo b = new MemberInfo();
        b.mid = key(B);
        // Status 1 marks B as a picked receiver, the same value the member filter uses.
        b.status = 1;
        targets.add(b);
        SendNoticeActivity send = Robolectric.buildActivity(SendNoticeActivity.class, new Intent()
                .putExtra("fromId", 1).putExtra("fromType", 2).putExtra("targets", targets)).setup().get();
        type(send, R.id.et_release_notice_title, "报名");
        send.findViewById(R.id.tb_extra_settings).performClick();
        send.findViewById(R.id.rl_count_setting).performClick();
        ShadowActivity.IntentForResult request = shadowOf(send).getNextStartedActivityForResult();
        CountSettingActivity setting = Robolectric.buildActivity(CountSettingActivity.class, request.intent).setup().get();
        type(setting, R.id.et_edit_count_title, "报名信息");
        type(setting, R.id.et_edit_count_item_first, "姓名");
        // Adding an item creates a second field, which is filled through et_count_item_edit. The
        // count then has two items, 姓名 and 学号.
        setting.findViewById(R.id.bt_count_add_item).performClick();
        type(setting, R.id.et_count_item_edit, "学号");
        // The back control checks the setup and returns it as the result. Its code and intent are
        // handed to the send screen as the reply to the captured request.
        setting.findViewById(R.id.ll_back).performClick();
        shadowOf(send).receiveResult(request.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());
        assertEquals("通知已发送", toastAfter(send.findViewById(R.id.tv_release)));
        // The sent notice is read back from the local calendar store; its fromId is used as the
        // notifyId.
        int notifyId = new CalendarItemDao().findAll().get(0).getFromId();
        // B's query of that notice gives the countId the server assigned.
        int countId = fixture.call(B, "/auth/notify/query", "notifyId", notifyId).getJSONObject("data")
                .getIntValue("countId");

        CountingActivity counting = open(B, countId);
        assertEquals("报名信息", ((TextView) counting.findViewById(R.id.tv_counting_title)).getText().toString());
        EditText[] fields = CountingActivity.getAdapter(counting).getEditTexts();
        // There is one field for each count item, two here.
        assertEquals(2, fields.length);
        fields[0].setText("张三");
        fields[1].setText("2015001");
        assertEquals("提交成功", toastAfter(counting.findViewById(R.id.bt_count_submit)));
        assertEquals("1人已统计", ((TextView) counting.findViewById(R.id.tv_counting_num)).getText().toString());
        // After submitting, the count shows one answer and the submit button is hidden.
        assertEquals(View.GONE, counting.findViewById(R.id.bt_count_submit).getVisibility());

        // B's own query returns the items in order, each pairing its title with B's answer.
        JSONObject mine = fixture.call(B, "/auth/count/query", "countId", countId).getJSONObject("data");
        JSONArray items = mine.getJSONArray("items");
        assertEquals("姓名", items.getJSONObject(0).getString("title"));
        assertEquals("张三", items.getJSONObject(0).getString("content"));
        assertEquals("2015001", items.getJSONObject(1).getString("content"));
        // A's query reports countUser as 1 after B's single answer.
        assertEquals(1, fixture.call(A, "/auth/count/query", "countId", countId).getJSONObject("data")
                .getIntValue("countUser"));
    }

    @Test
    public void countSetupChecksAndTheAnswerAndMailRules() throws Exception {
        // An empty JSON object as countHistory opens the setup with nothing filled in.
        CountSettingActivity setting = Robolectric.buildActivity(CountSettingActivity.class,
                new Intent().putExtra("countHistory", "{}")).setup().get();
        ShadowToast.reset();
        // The title is checked first and option 1 second. With neither filled the title message
        // shows; once the title is typed, the option message shows and the screen stays open.
        setting.findViewById(R.id.ll_back).performClick();
        assertEquals("统计标题不能为空", ShadowToast.getTextOfLatestToast());
        type(setting, R.id.et_edit_count_title, "报名信息");
        setting.findViewById(R.id.ll_back).performClick();
        assertEquals("选项1不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        // The fixture's notice already carries a two-item count sent to B and C.
        int countId = fixture.notice().getIntValue("countId");
        CountingActivity answered = open(C, countId);
        CountingActivity.getAdapter(answered).getEditTexts()[0].setText("李四");
        assertEquals("提交成功", toastAfter(answered.findViewById(R.id.bt_count_submit)));
        // Reopening after an answer shows the results view: the title reads 统计结果, there is no
        // submit button and the earlier answer is filled in.
        CountingActivity again = open(C, countId);
        assertEquals("统计结果", ((TextView) again.findViewById(R.id.base_title)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.bt_count_submit).getVisibility());
        assertEquals("李四", CountingActivity.getAdapter(again).getEditTexts()[0].getText().toString());

        // The sender mails the answers, once a mail address is given.
        CountingActivity sender = open(A, countId);
        // For the sender, the back control mails the results and refuses while no email is set.
        assertEquals("请先绑定邮箱", toastAfter(sender.findViewById(R.id.ll_back)));
        // Setting the email directly on the server lets the same click succeed.
        fixture.call(A, "/auth/user/modify", "email", "a@example.com");
        assertEquals("统计结果已发送到邮箱", toastAfter(sender.findViewById(R.id.ll_back)));
    }
}
