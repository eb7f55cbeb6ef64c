package unnamed;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Who of an organisation is invited to an activity just made in it: every member but the user
 * (from the phone's copy of the organisation's members).
 */
public class CreateMemberCounter {

	public Integer countMembers(Integer orgId) {
		// The whole member list is built just to count it, so this always equals the size of
		// getMembers.
		return getMembers(orgId).size();
	}

	/** The organisation's members other than the signed-in user, creator and admins first. */
	public List<AdapterModel> getMembers(Integer orgId) {
		OrgMemberDao dao = new OrgMemberDao();
		List<AdapterModel> all = new ArrayList<AdapterModel>();
		// Order: the creator, then the admins, then the common members, each in queryMembers'
		// order.
		all.addAll(dao.queryMembers(orgId, OrgMember.ROLE_TYPE_CREATOR));
		all.addAll(dao.queryMembers(orgId, OrgMember.ROLE_TYPE_ADMIN));
		all.addAll(dao.queryMembers(orgId, OrgMember.ROLE_TYPE_COMM));
		List<AdapterModel> others = new ArrayList<AdapterModel>();
		String me = AppContext.me();
		for (AdapterModel model : all) {
			// With no signed-in user (me is null), nobody is dropped.
			if (me == null || !me.equals(model.getMid())) {
				others.add(model);
			}
		}
		return others;
	}
}
