/*
 * Runs VotingActivity for members of a notice that the fixture creates with a vote, whose id is
 * kept in voteId. open signs the given phone in before building the screen and waits until the
 * vote has loaded, so each member's screen reflects the votes cast before it. pick finds an option
 * by its shown text and taps it. After voting, the tests check the screen, where the submit button
 * hides and counts appear, and the server's vote record through fixture.call.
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

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Members vote on a notice's vote and see the results. */
@RunWith(RobolectricTestRunner.class)
public class VotingActivityTest {

    private NoticeFixture fixture;
    private int voteId;

    @Before
    public void start() throws Exception {
        fixture = new NoticeFixture();
        // The vote shows the options 周五, 周六 and 周日, and picking two of them is refused, so only
        // one may be chosen.
        voteId = fixture.notice().getIntValue("voteId");
    }

    @After
    public void stop() {
        fixture.stop();
    }

    /** VotingActivity as NoticeDetailActivity opens it, for the phone, once the vote has loaded. */
    private VotingActivity open(String phone) throws Exception {
        fixture.signIn(phone);
        VotingActivity voting = Robolectric.buildActivity(VotingActivity.class,
                new Intent().putExtra("voteId", voteId)).setup().get();
        // Building the screen returns before the vote arrives. Without this wait, picks and texts
        // would be read before the vote is loaded.
        until(() -> VotingActivity.getVote(voting) != null);
        return voting;
    }

    private static View pick(VotingActivity voting, String option) {
        // Searches the whole window for the view showing the option's text, so rows added inside
        // lists are found too.
        View box = shown(voting.getWindow().getDecorView(), option);
        assertNotNull(option, box);
        box.performClick();
        return box;
    }

    private static String text(VotingActivity voting, int id) {
        return ((TextView) voting.findViewById(id)).getText().toString();
    }

    @Test
    public void eachMemberVotesAndTheResultsAddUp() throws Exception {
        VotingActivity b = open(B);
        assertEquals("0人已投票", text(b, R.id.voter_count_tv));
        pick(b, "周五");
        assertEquals("投票成功", toastAfter(b.findViewById(R.id.submit_vote_btn)));

        VotingActivity c = open(C);
        assertEquals("1人已投票", text(c, R.id.voter_count_tv));
        pick(c, "周六");
        assertEquals("投票成功", toastAfter(c.findViewById(R.id.submit_vote_btn)));
        // The results appear only after sending, so this waits for 周日's result line to show.
        until(() -> shown(c.getWindow().getDecorView(), "0票  0%") != null);

        assertEquals("2人已投票", text(c, R.id.voter_count_tv));
        assertEquals(View.INVISIBLE, c.findViewById(R.id.submit_vote_btn).getVisibility());
        View root = c.getWindow().getDecorView();
        assertNotNull("周日 has none", shown(root, "0票  0%"));
        // Two voters, one vote each for 周五 and 周六: each shows 1票 and 1 of 2, which is 50%.
        assertNotNull("周五 and 周六 one each", shown(root, "1票  50%"));

        // The server keeps a count per item in the order 周五, 周六, 周日, and voteUser is the number of
        // voters.
        JSONObject server = fixture.call(A, "/auth/vote/query", "voteId", voteId).getJSONObject("data");
        assertEquals(2, server.getIntValue("voteUser"));
        assertEquals(1, server.getJSONArray("items").getJSONObject(0).getIntValue("num"));
        assertEquals(1, server.getJSONArray("items").getJSONObject(1).getIntValue("num"));
        assertEquals(0, server.getJSONArray("items").getJSONObject(2).getIntValue("num"));
    }

    @Test
    public void tooManyOrNoOptionsAreRefusedAndAVoterSeesResultsOnly() throws Exception {
        VotingActivity b = open(B);
        View submit = b.findViewById(R.id.submit_vote_btn);
        // Submitting with nothing picked is refused with a toast.
        assertEquals("请至少选择一项", toastAfter(submit));
        pick(b, "周五");
        pick(b, "周日");
        // The second pick goes past the limit of one. No vote is recorded, as voteUser still being
        // 0 shows, and the button stays visible.
        assertEquals("超过最多选择项数量", toastAfter(submit));
        assertEquals(0, fixture.call(B, "/auth/vote/query", "voteId", voteId).getJSONObject("data").getIntValue("voteUser"));
        assertEquals(View.VISIBLE, submit.getVisibility());

        // Tapping 周日 again clears it and leaves only 周五, which is accepted.
        pick(b, "周日");
        assertEquals("投票成功", toastAfter(submit));
        VotingActivity again = open(B);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.submit_vote_btn).getVisibility());
        // With B as the only voter, the chosen option shows 1 of 1, which is 100%.
        until(() -> shown(again.getWindow().getDecorView(), "1票  100%") != null);
        assertNotNull(shown(again.getWindow().getDecorView(), "1票  100%"));
    }
}
