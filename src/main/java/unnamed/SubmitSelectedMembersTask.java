/*
 * Finishes OrgSelectMemActivity's pick by its tag. Notice mode hands every row to sendNotice on
 * the data service. Otherwise run gathers the picked ids, with their names in the names field, and
 * asks the server to invite them, and the callback stores the members the server returns. Every
 * path that does not go to a notice ends in openNewOrg, which opens the organisation's home only
 * in create mode.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgMember;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.notice.SendNoticeActivity;
import com.em.org.organization.OrgMainActivity;
import com.em.org.organization.OrgSelectMemActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OrgSelectMemActivity's done step. In notice mode the rows go on to SendNoticeActivity as the
 * notice's receivers (at least one must be picked). In create and select mode the picked friends
 * are added to the organisation on the server and stored as its members (the member lists reload);
 * after creating, the new organisation's home opens.
 */
public class SubmitSelectedMembersTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgSelectMemActivity activity;
    private final Integer orgId;
    /**
     * Picked member id to name, filled by run and read when the server's answer is stored.
     */
    private final Map<String, String> names = new HashMap<String, String>();

    public SubmitSelectedMembersTask(OrgSelectMemActivity activity, Integer orgId) {
        this.activity = activity;
        this.orgId = orgId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        final List<AdapterModel> models = OrgSelectMemActivity.getMembers(activity);
        final String tag = OrgSelectMemActivity.getTag(activity);
        // The notice page is built on the data service, and no server call is made in this mode.
        if (OrgSelectMemActivity.TAG_NOTICE_SELECT.equals(tag)) {
            OrgSelectMemActivity.getDataService(activity).post(new Runnable() {
                @Override
                public void run() {
                    sendNotice(models, tag);
                }
            });
            return;
        }
        // The linked set drops a member picked twice and keeps the list's order.
        Set<String> targets = new LinkedHashSet<String>();
        for (AdapterModel model : models) {
            // The null check keeps the type from being unboxed when a row has none.
            if (model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED) {
                targets.add(model.getMid());
                names.put(model.getMid(), model.getName());
            }
        }
        // With nobody picked, no request is sent; only openNewOrg runs.
        if (targets.isEmpty()) {
            OrgSelectMemActivity.getDataService(activity).post(new Runnable() {
                @Override
                public void run() {
                    openNewOrg();
                }
            });
            return;
        }
        new OrgHttp().inviteMem(new OrgDataCache().orgKey(orgId), targets, 0, this);
    }

    private void sendNotice(List<AdapterModel> models, String tag) {
        ArrayList<MemberInfo> targets = new ArrayList<MemberInfo>();
        int picked = 0;
        for (AdapterModel model : models) {
            // Every row is passed on with type 2; status 1 marks a picked row and 2 the rest, so
            // three rows with one picked give statuses 1, 2, 2.
            MemberInfo member = new MemberInfo();
            member.type = 2;
            member.mid = model.getMid();
            member.name = model.getName();
            member.profile = model.getProfile();
            if (model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED) {
                member.status = 1;
                picked++;
            } else {
                member.status = 2;
            }
            targets.add(member);
        }
        // When nothing is picked, a toast is shown and the notice page does not open.
        if (picked == 0) {
            AppContext.getInstance().showToast("请至少选取1位成员");
            return;
        }
        Intent intent = new Intent(activity, SendNoticeActivity.class);
        intent.putExtra("fromId", orgId);
        intent.putExtra("fromType", 2);
        intent.putExtra("fromName", OrgSelectMemActivity.getFromName(activity));
        intent.putExtra("profile", OrgSelectMemActivity.getProfile(activity));
        intent.putExtra("targets", targets);
        intent.putExtra("fromTag", tag);
        activity.startActivity(intent);
    }

    /** After creating, the new organisation's home opens. */
    private void openNewOrg() {
        // Only the create tag opens the home; select mode opens nothing.
        if (OrgSelectMemActivity.TAG_CREATE.equals(OrgSelectMemActivity.getTag(activity))) {
            activity.startActivity(new Intent(activity, OrgMainActivity.class).putExtra("orgId", orgId));
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("添加成员失败，请检查网络");
        // A failed invite still leads on to the new organisation in create mode.
        openNewOrg();
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
        } else {
            // The result string is read as an array of the user ids the server added; a null array
            // counts as none.
            JSONArray added = JSON.parseArray(result.getResultString());
            OrgMemberDao dao = new OrgMemberDao();
            int count = added == null ? 0 : added.size();
            for (int i = 0; i < count; i++) {
                String user = added.getString(i);
                // Each added id is stored as a plain member, named from the names kept in run
                // (null for an id not picked here).
                dao.save(new OrgMember(orgId, user, OrgMember.ROLE_TYPE_COMM, names.get(user)));
            }
            ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
            ConfigUtils.setFlag("DAO_MEMBER_UPDATE", true);
            AppContext.getInstance().showToast("已添加" + count + "位成员");
        }
        // Reached after both an error and a success.
        openNewOrg();
    }
}
