package unnamed;

import com.em.org.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Who of an organisation can still be invited to an activity: its members other than the user
 * who are not members of the activity yet.
 */
public class SelectMemberCounter {

	public Integer countMembers(Integer orgId, Integer activityId) {
		// Builds the whole list only to count it.
		return getMembers(orgId, activityId).size();
	}

	public List<AdapterModel> getMembers(Integer orgId, Integer activityId) {
		ActivityMemberDao members = new ActivityMemberDao();
		List<AdapterModel> result = new ArrayList<AdapterModel>();
		for (AdapterModel model : new CreateMemberCounter().getMembers(orgId)) {
			// A member is kept only when the activity's member table has no row for them.
			if (members.findMember(activityId, model.getMid()) == null) {
				result.add(model);
			}
		}
		return result;
	}
}
