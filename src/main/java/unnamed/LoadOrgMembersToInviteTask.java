package unnamed;

import com.em.org.activity.ActivitySelectMem;
import com.em.org.activity.ActivitySelectOrgMem;
import com.em.org.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads ActivitySelectOrgMem's list: the organisation's members who can be invited (in select
 * mode those not in the activity yet). Those picked before (the "list" the page came with) keep
 * their tick; without one, all are ticked.
 */
public class LoadOrgMembersToInviteTask implements Runnable {

	private final ActivitySelectOrgMem page;

	public LoadOrgMembersToInviteTask(ActivitySelectOrgMem page) {
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		Integer orgId = ActivitySelectOrgMem.getOrgId(page);
		Integer activityId = ActivitySelectOrgMem.getActivityId(page);
		// Select mode uses the activity id to leave out those already in it; other tags list every
		// member of the organisation.
		List<AdapterModel> found = ActivitySelectMem.TAG_SELECT.equals(ActivitySelectOrgMem.getTag(page))
				? new SelectMemberCounter().getMembers(orgId, activityId)
				: new CreateMemberCounter().getMembers(orgId);
		ArrayList<MemberInfo> items = ActivitySelectOrgMem.getItems(page);
		HashMap<String, Integer> before = new HashMap<String, Integer>();
		// With no list at all, every member is ticked.
		if (items != null) {
			for (MemberInfo item : items) {
				before.put(item.mid, item.status);
			}
		}
		for (AdapterModel model : found) {
			Integer status = before.get(model.getMid());
			// With a list, only members in it whose status is not 2 are ticked; members missing
			// from it start unticked.
			boolean picked = items == null || (status != null && status != 2);
			model.setType(picked ? MemberListAdapter.TYPE_PICKED : MemberListAdapter.TYPE_NOT_PICKED);
		}
		final List<AdapterModel> sorted = AdapterModel.sort(found);
		// The shown list is cleared, refilled and announced to the adapter in one posted step.
		ActivitySelectOrgMem.getDataService(page).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<AdapterModel> members = ActivitySelectOrgMem.getMembers(page);
				members.clear();
				members.addAll(sorted);
				ActivitySelectOrgMem.getAdapter(page).notifyDataSetChanged();
			}
		});
	}
}
