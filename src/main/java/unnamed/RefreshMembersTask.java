/*
 * Rebuilds the member list from the local store. run queries the activity's members, drops the
 * current user and sorts the rest, then posts a step to the data service that swaps them into the
 * adapter's models. Picks already made are read before the clear and reapplied by member id.
 */
package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityCommentAbout;
import com.em.org.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows ActivityCommentAbout's list from the phone: the activity's members other than the user,
 * in letter order, keeping the ticks already made.
 */
public class RefreshMembersTask implements Runnable {

	private final ActivityCommentAbout page;

	public RefreshMembersTask(ActivityCommentAbout page) {
		this.page = page;
	}

	@Override
	public void run() {
		// With no activityId extra, the query runs with -1.
		Integer activityId = page.getIntent().getIntExtra("activityId", -1);
		HashMap<String, AdapterModel> map = new MemberDao().queryMembers(activityId);
		map.remove(AppContext.me());
		final List<AdapterModel> sorted = AdapterModel.sort(new ArrayList<AdapterModel>(map.values()));
		AppContext.getInstance().getDataService().post(new Runnable() {
			@Override
			public void run() {
				MemberListAdapter adapter = LoadMembersTask.adapterOf(page);
				List<AdapterModel> models = adapter.getModels();
				// The picks are collected first because models.clear() would lose their types. For
				// example, members a and c that were picked stay picked after the reload, while a
				// newly listed member b starts unpicked.
				List<String> picked = new ArrayList<String>();
				for (AdapterModel model : models) {
					if (model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED) {
						picked.add(model.getMid());
					}
				}
				models.clear();
				for (AdapterModel model : sorted) {
					model.setType(picked.contains(model.getMid())
							? MemberListAdapter.TYPE_PICKED : MemberListAdapter.TYPE_NOT_PICKED);
					models.add(model);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
