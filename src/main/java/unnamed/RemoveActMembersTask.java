package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityListMem;

import java.util.List;

/**
 * ActivityListMem's removal in an activity: the ticked members leave its member list (on the
 * phone) and the list shows the rest. With nothing ticked nothing changes.
 */
public class RemoveActMembersTask implements Runnable {

	private final ActivityListMem page;

	public RemoveActMembersTask(ActivityListMem page) {
		this.page = page;
	}

	@Override
	public void run() {
		// -1 when the extra is missing; it is passed on as it is.
		Integer activityId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		final List<String> users = SetActMemberRoleTask.adapterOf(page).getCheckedMembers();
		ActivityDataHelper helper = new ActivityDataHelper();
		for (String user : users) {
			helper.removeMember(activityId, user);
		}
		// The flag is set even when nothing was ticked.
		ConfigUtils.putFlag("TAG_ACTIVITY_QUIT", true);
		AppContext.getInstance().getDataService().post(new Runnable() {
			@Override
			public void run() {
				page.refreshData();
				// The list is refreshed in every case, but the toast shows only when someone was
				// removed.
				if (!users.isEmpty()) {
					AppContext.getInstance().showToast("已移除" + users.size() + "位成员");
				}
			}
		});
	}
}
