/*
 * Reads the nickname from the dialog and branches on the group-type extra. For an activity,
 * ActivityDataHelper stores the remark on the phone and sends it to the server. For an
 * organisation, the stored OrgMember is updated, the remark is sent when the org has a server id,
 * and DAO_ORGMEMBER_UPDATE is raised. The listener answers both requests with a toast. refreshData
 * runs at the end of onClick, right after the requests start.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityListMem;
import com.em.org.entity.OrgMember;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;

/**
 * The confirm button of ActivityListMem's nickname dialog: the text typed becomes the user's
 * nickname (group remark) in the activity or organisation, on the server and on the phone.
 */
public class ConfirmClickListener implements View.OnClickListener, BaseHttp.HttpCallback {

	private final ActivityListMem page;

	public ConfirmClickListener(ActivityListMem page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// v is the button, so the input is found from the root view; without it the nickname is
		// "".
		EditText input = (EditText) v.getRootView().findViewById(R.id.nickname_input);
		String nickname = input == null ? "" : input.getText().toString().trim();
		String groupType = page.getIntent().getStringExtra(ActivityListMem.tagExtraKey);
		// -1 when the extra is missing.
		Integer targetId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		String me = AppContext.me();
		// Any other group type skips both branches and only refreshes.
		if (ActivityListMem.actTag.equals(groupType)) {
			ActivityDataHelper helper = new ActivityDataHelper();
			helper.setGremark(targetId, me, nickname);
			helper.remark(targetId, nickname, 0, this);
		} else if (ActivityListMem.orgTag.equals(groupType)) {
			OrgMemberDao dao = new OrgMemberDao();
			OrgMember member = dao.findMember(targetId, me);
			if (member != null) {
				member.setGremark(nickname);
				dao.save(member);
			}
			String orgId = ActivityDataHelper.serverId(ActivityDataHelper.KIND_ORG, targetId);
			// null leaves only the local change; nothing is sent.
			if (orgId != null) {
				new OrgHttp().remark(orgId, nickname, 0, this);
			}
			// Raised even when no member row was found.
			ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
		}
		page.refreshData();
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("昵称已保存在本机，同步失败");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		if (ActivityDataHelper.isSuccess(ActivityDataHelper.parse(res))) {
			AppContext.getInstance().showToast("昵称已修改");
		} else {
			AppContext.getInstance().showToast("昵称已保存在本机，同步失败");
		}
	}
}
