package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivitySubComment;
import com.em.org.entity.ActivityMember;
import com.em.org.http.BaseHttp;
import com.em.org.model.CommentSubVO;
import com.em.org.model.DiscussVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the replies to ActivitySubComment's discussion, oldest first: every page of the
 * activity's discussions is read and the replies to this one kept. The user may delete a reply
 * of their own, or any reply in an activity they created.
 */
public class LoadCommentsTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivitySubComment page;
	private final List<CommentSubVO> replies = new ArrayList<CommentSubVO>();
	/**
	 * Set once per run, before any page arrives, and applied to every reply on every page.
	 */
	private boolean creator;

	public LoadCommentsTask(ActivitySubComment page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Cleared so a second run does not add to the replies of an earlier one.
		replies.clear();
		DiscussVO discuss = ActivitySubComment.getDiscuss(page);
		ActivityMember mine = new ActivityMemberDao().findMember(discuss.getActivityId(), AppContext.me());
		creator = mine != null && ActivityMember.RoleType.ROLE_TYPE_CREATOR.equals(mine.getRole());
		// Page 1 is asked with ext 1; each response asks page ext + 1 with ext + 1, so ext follows
		// the page number.
		new ActivityDataHelper().queryDiscussions(discuss.getActivityId(), 1, 1, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// A failure on any page drops the replies gathered so far and shows nothing new.
		close();
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			close();
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "评论加载失败"));
			return;
		}
		DiscussVO discuss = ActivitySubComment.getDiscuss(page);
		JSONArray result = ActivityDataHelper.resultArray(answer);
		String me = AppContext.me();
		// Each reply goes to the front, and later pages hold older items, so after the last page
		// the list reads oldest first.
		for (int i = 0; i < result.size(); i++) {
			DiscussVO item = ActivityDataHelper.toDiscuss(discuss.getActivityId(), result.getJSONObject(i));
			if (!answers(item, discuss)) {
				continue;
			}
			CommentSubVO reply = new CommentSubVO();
			reply.setCommentId(item.getDiscussId());
			reply.setUser(item.getUser());
			reply.setContent(item.getContent());
			reply.setTime(item.getTime());
			reply.setTargetName(item.getTargetName());
			// A reply without a user, or no signed-in user, is never counted as the user's own.
			boolean own = item.getUser() != null && me != null && me.equals(item.getUser().getUser());
			reply.setCanDel(own || creator ? 1 : 0);
			// The server lists the newest first.
			replies.add(0, reply);
		}
		// A full page may have more after it; when the total is an exact multiple of PAGE_SIZE,
		// one more request comes back short and ends the load.
		if (result.size() >= PageDataHelper.PAGE_SIZE) {
			new ActivityDataHelper().queryDiscussions(discuss.getActivityId(), ext + 1, ext + 1, this);
			return;
		}
		// The screen gets its own copy, so the next run's clear does not empty what is shown.
		List<CommentSubVO> shown = new ArrayList<CommentSubVO>(replies);
		ActivitySubComment.setComments(page, shown);
		ActivitySubComment.getCommentAdapter(page).setData(shown);
		close();
	}

	/** Whether item is a reply to discuss: by its id, or by the author and text it answers. */
	static boolean answers(DiscussVO item, DiscussVO discuss) {
		// A target id decides on its own; the author-and-text match is used only when the item has
		// none.
		if (item.getTargetId() != null) {
			return item.getTargetId().equals(discuss.getDiscussId());
		}
		return item.getTargetUser() != null && discuss.getUser() != null
				&& item.getTargetUser().equals(discuss.getUser().getUser())
				&& item.getTargetContent() != null && item.getTargetContent().equals(discuss.getContent());
	}

	private void close() {
		LoadingDialog dialog = ActivitySubComment.getLoadingDialog(page);
		// The dialog may already be gone or closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
