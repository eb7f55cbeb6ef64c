package unnamed;

import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityListMem;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.ActivityMember;

import java.util.List;

/**
 * ActivityListMem's role change in an activity: the members ticked become its admins, the other
 * admins plain members again (kept on the phone; the creator stays as is). The list shows the new
 * roles.
 */
public class SetActMemberRoleTask implements Runnable {

	private final ActivityListMem page;

	public SetActMemberRoleTask(ActivityListMem page) {
		this.page = page;
	}

	/** The adapter of the member list. */
	static MemberAdapter adapterOf(ActivityListMem page) {
		ListView list = (ListView) page.findViewById(R.id.activity_listmem_list);
		return (MemberAdapter) list.getAdapter();
	}

	@Override
	public void run() {
		Integer activityId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		MemberAdapter adapter = adapterOf(page);
		List<String> admins = adapter.getCheckedMembers();
		ActivityDataHelper helper = new ActivityDataHelper();
		List<AdapterModel> managers = adapter.getManagers();
		// Starts at 1, so the first manager row keeps its role. Every other manager who is not
		// ticked becomes a plain member.
		for (int i = 1; i < managers.size(); i++) {
			String user = managers.get(i).getMid();
			if (!admins.contains(user)) {
				helper.setMemberRole(activityId, user, ActivityMember.RoleType.ROLE_TYPE_COMM);
			}
		}
		// The demotion loop already skips ticked users, so no one is both demoted and promoted.
		for (String user : admins) {
			helper.setMemberRole(activityId, user, ActivityMember.RoleType.ROLE_TYPE_ADMIN);
		}
		// The list refresh and the toast are posted only after every role is written.
		AppContext.getInstance().getDataService().post(new Runnable() {
			@Override
			public void run() {
				page.refreshData();
				AppContext.getInstance().showToast("已设置管理员");
			}
		});
	}
}
