/*
 * Exercises VoteSettingActivity's checks on their own, with no server. open starts the screen with
 * a voteHistory extra, done taps confirm and returns the toast, and each test reads whether the
 * screen finished and what result it set. The second test chains refusals that correct the fields
 * in place, then a confirm that succeeds. It then reopens the screen with the returned JSON and
 * checks that the JSON is loaded back into the fields and the extra rows.
 */
package com.em.org.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Setting up a notice's vote: the checks before it goes back to the notice. */
@RunWith(RobolectricTestRunner.class)
public class VoteSettingActivityTest {

    /** As SendNoticeActivity opens it, with the vote saved so far ("{}" for none). */
    private static VoteSettingActivity open(String history) {
        Intent intent = new Intent().putExtra("voteHistory", history);
        return Robolectric.buildActivity(VoteSettingActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resets the toast shadow first, so a null return means this confirm showed no toast, not that
     * an earlier toast was left over.
     */
    private static String done(VoteSettingActivity setting) {
        ShadowToast.reset();
        setting.findViewById(R.id.xq_title_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aVoteWithAnEmptyTitleIsRefused() {
        VoteSettingActivity setting = open("{}");
        type(setting, R.id.vote_one_et, "周五");
        type(setting, R.id.vote_two_et, "周六");
        assertEquals("投票标题不能为空", done(setting));
        assertFalse(setting.isFinishing());
        // No result intent means the refusal set no result before returning.
        assertNull(shadowOf(setting).getResultIntent());
    }

    @Test
    public void optionsAndTheNumberToPickAreCheckedAndASavedVoteComesBack() {
        VoteSettingActivity setting = open("{}");
        type(setting, R.id.vote_title_et, "哪天开会");
        type(setting, R.id.vote_one_et, "周五");
        // Only the first failing check is reported: with the title and option 1 filled, option 2
        // is next.
        assertEquals("选项2不能为空", done(setting));

        type(setting, R.id.vote_two_et, "周六");
        setting.findViewById(R.id.vote_add_item_layout).performClick();
        // Two extra rows are added; only the first gets text and the second stays blank.
        setting.findViewById(R.id.vote_add_item_layout).performClick();
        ((EditText) VoteSettingActivity.getItemEdits(setting).get(0)).setText("周日");
        // The cap counts every row, the blank one too: 4.
        type(setting, R.id.choice_count_et, "9");
        // 9 is above the cap of 4, so it is replaced with 4 rather than kept, and the screen still
        // does not finish.
        assertEquals("选项个数超出，自动更正为当前最大值", done(setting));
        assertEquals("4", ((EditText) setting.findViewById(R.id.choice_count_et)).getText().toString());
        // An empty count is invalid and is reset to 1.
        type(setting, R.id.choice_count_et, "");
        assertEquals("选项个数非法，自动更正为1", done(setting));
        assertEquals("1", ((EditText) setting.findViewById(R.id.choice_count_et)).getText().toString());
        assertFalse(setting.isFinishing());

        // 2 lies within 1 to 4, so the confirm goes through with no toast.
        type(setting, R.id.choice_count_et, "2");
        assertNull(done(setting));
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        String vote = shadowOf(setting).getResultIntent().getStringExtra("vote");
        JSONObject json = JSON.parseObject(vote);
        assertEquals("哪天开会", json.getString("title"));
        assertEquals("2", json.getString("choose"));
        assertEquals("the blank row is dropped", JSON.parseArray("[\"周五\",\"周六\",\"周日\"]"), json.getJSONArray("items"));

        // Reopening with the returned JSON as voteHistory fills options 1 and 2 into the fixed
        // fields. Only the third option becomes an added row, so there is one row, not the two
        // added before.
        VoteSettingActivity again = open(vote);
        assertEquals("哪天开会", ((EditText) again.findViewById(R.id.vote_title_et)).getText().toString());
        assertEquals("周六", ((EditText) again.findViewById(R.id.vote_two_et)).getText().toString());
        assertEquals(1, VoteSettingActivity.getViewCount(again));
        assertEquals("周日", ((EditText) VoteSettingActivity.getItemEdits(again).get(0)).getText().toString());
    }
}
