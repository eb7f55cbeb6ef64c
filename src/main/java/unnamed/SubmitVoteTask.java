package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Vote;
import com.em.org.notice.VotingActivity;

/**
 * Sends VotingActivity's picked options ("/auth/vote/submit", the options' ids). The screen has
 * already raised the picked options' counts; on success the vote is marked as voted, the voter
 * count goes up by one and the list shows the results in place of the check boxes. On failure the
 * server's message is shown (a vote with no option picked is refused there).
 */
public class SubmitVoteTask implements Runnable, BaseHttp.HttpCallback {

    private final VotingActivity activity;
    private final Integer voteId;
    private final Integer[] itemIds;

    public SubmitVoteTask(VotingActivity activity, Integer voteId, Integer[] itemIds) {
        this.activity = activity;
        this.voteId = voteId;
        this.itemIds = itemIds;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("voteId", voteId);
        params.put("items", itemIds);
        // The answer comes back to this task, in onHttpResponse or onHttpFailure.
        new BaseHttp().post("/auth/vote/submit", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        VotingActivity.getLoadingDialog(activity).dismiss();
        // There is no server answer here, so the message comes from a result model built from
        // null.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // The waiting dialog closes before the result is checked, so a refusal does not leave it
        // open.
        VotingActivity.getLoadingDialog(activity).dismiss();
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        Vote vote = VotingActivity.getVote(activity);
        vote.setHasVote(Vote.VOTED_YES);
        // A missing voter count counts as zero, so the first vote shows 1 rather than failing on
        // unboxing a null.
        vote.setVoteUser(vote.getVoteUser() == null ? 1 : vote.getVoteUser() + 1);
        VotingActivity.getVoteUserText(activity).setText(vote.getVoteUser() + "人已投票");
        // INVISIBLE keeps the button's space, so the rows below do not move.
        VotingActivity.getSubmitButton(activity).setVisibility(View.INVISIBLE);
        // Redraws the rows after hasVote changed, so they show results in place of check boxes.
        VotingActivity.getResultAdapter(activity).notifyDataSetChanged();
        activity.setTitle("投票结果");
        AppContext.getInstance().showToast("投票成功");
    }
}
