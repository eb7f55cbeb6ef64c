/*
 * Queries and filters on the thread that calls run(). It then posts a runnable to the activity's
 * data service, which refills the activity's member list in place and refreshes the adapter and
 * the empty text.
 */
package unnamed;

import android.view.View;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgMember;
import com.em.org.organization.OrgSelectMemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills OrgSelectMemActivity's list from the local store: in notice mode the organisation's
 * members but the user, all picked; in create and select mode the user's friends who are not
 * members yet, none picked. Rows are filed by letter; the empty text shows when there are none.
 */
public class LoadSelectMembersTask implements Runnable {

    private final OrgSelectMemActivity activity;

    public LoadSelectMembersTask(OrgSelectMemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Integer orgId = OrgSelectMemActivity.getOrgId(activity);
        String me = AppContext.me();
        List<AdapterModel> models = new ArrayList<AdapterModel>();
        OrgMemberDao memberDao = new OrgMemberDao();
        // Notice mode queries creators, then admins, then ordinary members; the sort below decides
        // the final order.
        if (OrgSelectMemActivity.TAG_NOTICE_SELECT.equals(OrgSelectMemActivity.getTag(activity))) {
            List<AdapterModel> all = new ArrayList<AdapterModel>();
            all.addAll(memberDao.queryMembers(orgId, OrgMember.ROLE_TYPE_CREATOR));
            all.addAll(memberDao.queryMembers(orgId, OrgMember.ROLE_TYPE_ADMIN));
            all.addAll(memberDao.queryMembers(orgId, OrgMember.ROLE_TYPE_COMM));
            for (AdapterModel model : all) {
                // Drops the current user; getMid() must not be null here or equals throws.
                if (!model.getMid().equals(me)) {
                    model.setType(MemberListAdapter.TYPE_PICKED);
                    models.add(model);
                }
            }
        } else {
            // A friend who already has a member row for this organisation is skipped, so each
            // friend costs one findMember lookup.
            for (AdapterModel model : new RelationDao().getFriendModels()) {
                if (memberDao.findMember(orgId, model.getMid()) == null) {
                    model.setType(MemberListAdapter.TYPE_NOT_PICKED);
                    models.add(model);
                }
            }
        }
        // Sorting happens before posting, so the posted step only copies rows.
        final List<AdapterModel> sorted = AdapterModel.sort(models);
        OrgSelectMemActivity.getDataService(activity).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                List<AdapterModel> members = OrgSelectMemActivity.getMembers(activity);
                // The activity keeps the same list object and its contents are replaced. With zero
                // rows, the empty text becomes visible.
                members.clear();
                members.addAll(sorted);
                OrgSelectMemActivity.getAdapter(activity).notifyDataSetChanged();
                OrgSelectMemActivity.getEmptyText(activity).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
