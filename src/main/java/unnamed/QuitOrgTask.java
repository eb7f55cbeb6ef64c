package unnamed;

import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.OrgMember;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.OrgInfoActivity;

/**
 * OrgInfoActivity's quit: leaves the organisation on the server (the creator leaving dissolves
 * it). On success the organisation and its member rows leave the local store, the organisation
 * list reloads, and this screen closes (the home screen closes on its flag). A refusal is shown
 * and the quit flag is taken back, so the home screen stays.
 */
public class QuitOrgTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgInfoActivity activity;

    public QuitOrgTask(OrgInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OrgInfo orgInfo = OrgInfoActivity.getOrgInfo(activity);
        // The request uses orgKey of the id, not the raw organisation id.
        new OrgHttp().quit(new OrgDataCache().orgKey(orgInfo.getOrgId()), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // Both failure paths remove TAG_ORG_QUIT, so the home screen does not close on it.
        ConfigUtils.remove("TAG_ORG_QUIT");
        AppContext.getInstance().showToast("退出组织失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            ConfigUtils.remove("TAG_ORG_QUIT");
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        Integer orgId = OrgInfoActivity.getOrgInfo(activity).getOrgId();
        // The role is read before the member rows are removed below; afterwards the creator's row
        // would no longer be found.
        boolean creator = OrgMember.ROLE_TYPE_CREATOR.equals(new OrgMemberDao().queryRoleType(orgId));
        new ImageHelper().deleteOrgInfo(orgId);
        new OrgDataCache().removeMembers(orgId);
        // The flag makes the organisation list reload.
        ConfigUtils.setFlag("DAO_ORGINFO_UPDATE", true);
        AppContext.getInstance().showToast(creator ? "组织已解散" : "已退出组织");
        activity.finish();
    }
}
