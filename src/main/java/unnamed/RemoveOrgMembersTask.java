/*
 * run reads the organisation id and the ticked members into fields that onHttpResponse later uses,
 * so run has to come before the callback. With no ticked members or no server id, only a refresh
 * is posted and no request goes out. Otherwise delMem is sent with this object as its callback,
 * and a success deletes the matching local rows.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityListMem;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;

import java.util.HashSet;
import java.util.List;

/**
 * ActivityListMem's removal in an organisation: the ticked members are removed on the server,
 * then from the phone's member list, which shows the rest.
 */
public class RemoveOrgMembersTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityListMem page;
	private Integer orgId;
	private List<String> users;

	public RemoveOrgMembersTask(ActivityListMem page) {
		this.page = page;
	}

	@Override
	public void run() {
		// -1 is the value when the intent lacks the extra.
		orgId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		users = SetActMemberRoleTask.adapterOf(page).getCheckedMembers();
		String serverId = ActivityDataHelper.serverId(ActivityDataHelper.KIND_ORG, orgId);
		if (users.isEmpty() || serverId == null) {
			AppContext.getInstance().getDataService().post(new Runnable() {
				@Override
				public void run() {
					page.refreshData();
				}
			});
			return;
		}
		// Copying into a HashSet sends each user key once even if it was ticked twice.
		new OrgHttp().delMem(serverId, new HashSet<String>(users), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// Failure only shows a message; the ticks and the local list stay as they were.
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "移除失败"));
			return;
		}
		new OrgMemberDao();
		SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
		// Each delete matches one member of this organisation; a row that is not there deletes
		// nothing.
		for (String user : users) {
			db.delete("OrgMember", "orgId = ? AND user = ?", new String[]{String.valueOf(orgId), user});
		}
		ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
		page.refreshData();
		AppContext.getInstance().showToast("已移除" + users.size() + "位成员");
	}
}
