package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivitySubComment;
import com.em.org.http.BaseHttp;
import com.em.org.model.CommentSubVO;

/**
 * Deletes a reply on the server (the page already took it off its list). When the server
 * refuses, the replies load again so the list shows what is there.
 */
public class DeleteCommentTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivitySubComment page;
	private final CommentSubVO comment;

	public DeleteCommentTask(ActivitySubComment page, CommentSubVO comment) {
		this.page = page;
		this.comment = comment;
	}

	@Override
	public void run() {
		// The 0 comes back as ext in the callbacks below, which do not use it.
		new ActivityDataHelper().removeDiscussion(comment.getCommentId(), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("网络连接失败，删除未完成");
		// The page already dropped the reply, so a reload brings back what the server still holds.
		AppContext.getInstance().getExecutor().submit(new LoadCommentsTask(page));
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "删除失败"));
			AppContext.getInstance().getExecutor().submit(new LoadCommentsTask(page));
			return;
		}
		// Set only on success, so a refused or failed delete leaves this flag as it was.
		ConfigUtils.putFlag("DAO_COMMENT_UPDATE", true);
		AppContext.getInstance().showToast("已删除");
	}
}
