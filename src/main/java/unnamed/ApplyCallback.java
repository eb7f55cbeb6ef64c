package unnamed;

import android.view.View;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.GroupApply;
import com.em.org.entity.OrgMember;
import com.em.org.entity.User;
import com.em.org.msg.OrgApplyInfoActivity;

/**
 * What OrgApplyInfoActivity does with the answer to agreeing to an application: on success the
 * stored application is marked agreed, the applicant becomes a member in the local rows (the
 * member lists reload) and the agree button goes; a refusal is shown.
 */
public class ApplyCallback {

    private final OrgApplyInfoActivity activity;

    public ApplyCallback(OrgApplyInfoActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Integer applyId, Integer orgId, User user, String gremark) {
        GroupApplyDao dao = new GroupApplyDao();
        // Every stored application is scanned. Only the one whose id equals applyId is marked; a
        // null applyId matches none.
        for (GroupApply apply : dao.getAll()) {
            if (apply.getId().equals(applyId)) {
                apply.setAccept(GroupApply.Type.TYPE_ACCEPTED);
                dao.save(apply);
            }
        }
        // Without a user no member row is written, but the application is still marked agreed.
        if (user != null) {
            new OrgMemberDao().save(new OrgMember(orgId, user.getUser(), OrgMember.ROLE_TYPE_COMM, gremark));
        }
        // Both flags are set, so the organisation's member list and the general member list each
        // reload.
        ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
        ConfigUtils.setFlag("DAO_MEMBER_UPDATE", true);
        activity.findViewById(R.id.org_apply_info_status).setVisibility(View.GONE);
        AppContext.getInstance().showToast("已同意申请");
    }

    public void onFailure(String message) {
        AppContext.getInstance().showToast(message);
    }
}
