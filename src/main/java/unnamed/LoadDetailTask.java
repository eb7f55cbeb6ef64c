package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Vote;
import com.em.org.notice.NoticeDetailActivity;

/**
 * The vote summary of NoticeDetailActivity's notice, asked from the server ("/auth/vote/query")
 * once the notice is loaded: the vote row shows the vote's title and how many have voted. A notice
 * without a vote asks nothing; a failed request leaves the row as it is.
 */
public class LoadDetailTask implements Runnable, BaseHttp.HttpCallback {

    private final NoticeDetailActivity activity;
    private final Integer notifyId;

    public LoadDetailTask(NoticeDetailActivity activity, Integer notifyId) {
        this.activity = activity;
        this.notifyId = notifyId;
    }

    @Override
    public void run() {
        Integer voteId = NoticeDetailActivity.getVoteId(activity);
        // A null, zero or negative vote id means the notice has no vote, so no request is made.
        if (voteId == null || voteId.intValue() <= 0) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("voteId", voteId);
        new BaseHttp().post("/auth/vote/query", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            return;
        }
        Vote vote = JSON.parseObject(result.getDataString(), Vote.class);
        // The vote title comes encoded.
        NoticeDetailActivity.getVoteLabelView(activity).setText(StringEncoder.decode(vote.getTitle()));
        // For example 5 voters show as "5人已投票".
        NoticeDetailActivity.getVoteCountView(activity).setText(vote.getVoteUser() + "人已投票");
    }
}
