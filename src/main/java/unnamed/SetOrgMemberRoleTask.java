/*
 * Changes an organisation's admins in two steps. run reads the org id, the ticked members and the
 * current manager rows from the page's member adapter into fields, then asks the server to make
 * the ticked members admins. onHttpResponse then uses those same fields to rewrite the roles
 * stored on the phone, so run must come before any callback.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityListMem;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgMember;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;

import java.util.HashSet;
import java.util.List;

/**
 * ActivityListMem's role change in an organisation: the ticked members become its admins on the
 * server, then on the phone (the other admins become plain members); the list shows the new
 * roles.
 */
public class SetOrgMemberRoleTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityListMem page;
	private Integer orgId;
	private List<String> admins;
	private List<AdapterModel> managers;

	public SetOrgMemberRoleTask(ActivityListMem page) {
		this.page = page;
	}

	@Override
	public void run() {
		orgId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		MemberAdapter adapter = SetActMemberRoleTask.adapterOf(page);
		admins = adapter.getCheckedMembers();
		managers = adapter.getManagers();
		// The server knows the organisation by this id, not by the local orgId; with none, a toast
		// is posted and no request is sent.
		String serverId = ActivityDataHelper.serverId(ActivityDataHelper.KIND_ORG, orgId);
		if (serverId == null) {
			AppContext.getInstance().getDataService().post(new Runnable() {
				@Override
				public void run() {
					AppContext.getInstance().showToast("组织不存在");
				}
			});
			return;
		}
		// The set drops duplicate ticks; the ticked list itself is kept for the local update.
		new OrgHttp().setAdmin(serverId, new HashSet<String>(admins), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "设置失败"));
			return;
		}
		OrgMemberDao dao = new OrgMemberDao();
		// Starts at 1, so the first manager row keeps its role; every other manager is set to
		// admin or plain member by whether it was ticked.
		for (int i = 1; i < managers.size(); i++) {
			setRole(dao, managers.get(i).getMid(), admins.contains(managers.get(i).getMid())
					? OrgMember.ROLE_TYPE_ADMIN : OrgMember.ROLE_TYPE_COMM);
		}
		for (String user : admins) {
			setRole(dao, user, OrgMember.ROLE_TYPE_ADMIN);
		}
		ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
		page.refreshData();
		AppContext.getInstance().showToast("已设置管理员");
	}

	private void setRole(OrgMemberDao dao, String user, Integer role) {
		// Members not stored on the phone are skipped.
		OrgMember member = dao.findMember(orgId, user);
		if (member != null) {
			member.setRole(role);
			dao.save(member);
		}
	}
}
