/*
 * run reads the page's discussion, reply flag and reply target, then posts the text, and the
 * callback that follows works only on the page's fields. Success clears the input, both drafts and
 * the reply state, then submits LoadCommentsTask on the app executor. Failure only dismisses the
 * loading dialog and toasts, leaving the input and reply state as they were.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivitySubComment;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.model.DiscussVO;

import java.util.ArrayList;

/**
 * Sends a reply under ActivitySubComment's discussion (when replying to someone's reply, it
 * starts "回复 name："). Then the box is emptied and the replies load again; a failure is shown
 * and the text stays.
 */
public class SendCommentTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivitySubComment page;
	private final String content;

	public SendCommentTask(ActivitySubComment page, String content) {
		this.page = page;
		this.content = content;
	}

	@Override
	public void run() {
		DiscussVO discuss = ActivitySubComment.getDiscuss(page);
		String text = content.trim();
		User target = ActivitySubComment.getReplyTarget(page);
		// The prefix is added only when the reply flag is set and a target exists; otherwise the
		// text is sent as a plain reply.
		if (ActivitySubComment.isReplying(page) && target != null) {
			String name = target.getShowName();
			text = "回复 " + name + "：" + text;
		}
		// The reply is sent with no images (an empty list) under the page's discussion id.
		new ActivityDataHelper().sendDiscussion(discuss.getActivityId(), text, new ArrayList<String>(),
				discuss.getDiscussId(), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		fail("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			fail(ActivityDataHelper.messageOf(answer, "评论失败"));
			return;
		}
		// The hint is reset along with the text so the box no longer shows who is being replied
		// to.
		ActivitySubComment.getCommentInput(page).setText("");
		ActivitySubComment.getCommentInput(page).setHint("添加评论");
		ActivitySubComment.setDraft(page, "");
		ActivitySubComment.setReplyDraft(page, "");
		ActivitySubComment.setReplying(page, false);
		ActivitySubComment.setReplyTarget(page, null);
		// Records DAO_COMMENT_UPDATE as true in ConfigUtils to mark that comments have changed.
		ConfigUtils.putFlag("DAO_COMMENT_UPDATE", true);
		AppContext.getInstance().showToast("评论成功");
		AppContext.getInstance().getExecutor().submit(new LoadCommentsTask(page));
	}

	private void fail(String message) {
		LoadingDialog dialog = ActivitySubComment.getLoadingDialog(page);
		// The dialog may be absent or already closed, and this check keeps it from being dismissed
		// when it is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AppContext.getInstance().showToast(message);
	}
}
