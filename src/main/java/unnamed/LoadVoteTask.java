package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Vote;
import com.em.org.model.VoteItem;
import com.em.org.notice.VotingActivity;

/**
 * Loads VotingActivity's vote from the server ("/auth/vote/query"): title, options with their
 * counts, the number of voters, how many options may be picked (choose) and whether this user has
 * voted. The screen then shows it; on failure the server's message is shown.
 */
public class LoadVoteTask implements Runnable, BaseHttp.HttpCallback {

    private final VotingActivity activity;

    public LoadVoteTask(VotingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("voteId", VotingActivity.getVoteId(activity));
        // The vote id is the only parameter.
        new BaseHttp().post("/auth/vote/query", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A result built from null gives the "no answer" message.
        fail(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            fail(result.getMessage());
            return;
        }
        Vote vote = JSON.parseObject(result.getDataString(), Vote.class);
        // The title and each option's content arrive encoded and are decoded before they are
        // shown.
        vote.setTitle(StringEncoder.decode(vote.getTitle()));
        // A vote without options gets an empty array, so the loop and the screen never meet null.
        if (vote.getItems() == null) {
            vote.setItems(new VoteItem[0]);
        }
        for (VoteItem item : vote.getItems()) {
            item.setContent(StringEncoder.decode(item.getContent()));
        }
        // The dialog is dismissed here only on failure; success hands over to the screen's
        // refresh.
        VotingActivity.setVote(activity, vote);
        VotingActivity.refreshOnHandler(activity);
    }

    private void fail(String message) {
        VotingActivity.getLoadingDialog(activity).dismiss();
        AppContext.getInstance().showToast(message);
    }
}
