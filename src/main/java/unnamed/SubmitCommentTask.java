package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityComment;
import com.em.org.http.BaseHttp;
import com.em.org.model.CommentAboutUserVO;

import java.util.ArrayList;

/**
 * Sends ActivityComment's comment: its text, the uploaded pictures and the people @-mentioned
 * (named in the text and listed by key). Then the page closes and the activity's discussions load
 * again (flag DAO_COMMENT_UPDATE); a failure is shown and the button works again.
 */
public class SubmitCommentTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityComment page;

	public SubmitCommentTask(ActivityComment page) {
		this.page = page;
	}

	@Override
	public void run() {
		StringBuilder content = new StringBuilder();
		ArrayList<String> about = new ArrayList<String>();
		// Each mention goes before the typed text as "@name ", in the map's order, and its user
		// goes into about. Mentions A and B with "hi" give "@A @B hi".
		for (CommentAboutUserVO user : ActivityComment.getAboutUsers(page).values()) {
			content.append('@').append(user.getName()).append(' ');
			about.add(user.getUser());
		}
		content.append(ActivityComment.getContentEdit(page).getText().toString().trim());
		ArrayList<String> photos = new ArrayList<String>();
		for (String key : ActivityComment.getUploadKeys(page)) {
			// Null upload keys are left out.
			if (key != null) {
				photos.add(key);
			}
		}
		// The whole text is trimmed again, so mentions with no typed text lose their last space.
		new ActivityDataHelper().sendDiscussion(ActivityComment.getActivityId(page), content.toString().trim(),
				photos, null, about, 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		fail("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			fail(ActivityDataHelper.messageOf(answer, "发表失败"));
			return;
		}
		close();
		// Set only on success, so the discussions reload only when the comment was posted.
		ConfigUtils.putFlag("DAO_COMMENT_UPDATE", true);
		AppContext.getInstance().showToast("发表成功");
		page.finish();
	}

	private void fail(String message) {
		close();
		// The send button works again so the user can retry.
		page.enableRightTv();
		AppContext.getInstance().showToast(message);
	}

	private void close() {
		LoadingDialog dialog = ActivityComment.getProgressDialog(page);
		// The dialog may be null or already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
