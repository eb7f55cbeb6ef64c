/*
 * run() only posts the work to the page's data service. The posted task turns each AdapterModel
 * into a MemberInfo, puts the list and action into an Intent, sets it as the result with code
 * SELECT_ORG_MEMBER and finishes the page.
 */
package unnamed;

import android.content.Intent;

import com.em.org.activity.ActivitySelectOrgMem;
import com.em.org.adapter.AdapterModel;

import java.util.ArrayList;

/**
 * ActivitySelectOrgMem's "完成": every member listed goes back to ActivitySelectMem with its
 * state (status 1 picked, 2 not), action "save".
 */
public class SaveMembersTask implements Runnable {

	private final ActivitySelectOrgMem page;

	public SaveMembersTask(ActivitySelectOrgMem page) {
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		ActivitySelectOrgMem.getDataService(page).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<MemberInfo> list = new ArrayList<MemberInfo>();
				ArrayList<AdapterModel> members = ActivitySelectOrgMem.getMembers(page);
				for (AdapterModel model : members) {
					MemberInfo info = new MemberInfo();
					info.mid = model.getMid();
					info.name = model.getName();
					info.profile = model.getProfile();
					// A null type counts as not picked, so it gets status 2, as does any type
					// other than TYPE_PICKED.
					info.status = model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED ? 1 : 2;
					list.add(info);
				}
				Intent data = new Intent();
				data.putParcelableArrayListExtra("list", list);
				data.putExtra("action", "save");
				// RequestCodes.SELECT_ORG_MEMBER is used here as the result code.
				page.setResult(RequestCodes.SELECT_ORG_MEMBER, data);
				page.finish();
			}
		});
	}
}
