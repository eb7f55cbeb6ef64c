package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.OrgMainActivity;

/**
 * OrgMainActivity's member load: asks the server for the organisation's members, stores them as
 * the local member rows (which the member list, the creator check and the activity screens read)
 * and shows how many there are.
 */
public class LoadOrgMembersTask implements Runnable, BaseHttp.HttpCallback {

    /**
     * Every step goes through this screen's static accessors, so this task reads the current org
     * id and cache on each call.
     */
    private final OrgMainActivity activity;

    public LoadOrgMembersTask(OrgMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Integer orgId = OrgMainActivity.getOrgId(activity);
        new OrgHttp().queryAllMem(OrgMainActivity.getOrgCache(activity).orgKey(orgId), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failed call only shows a toast; the stored member rows and both counts are left as
        // they were.
        AppContext.getInstance().showToast("成员加载失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // A refusal stores nothing, so the member list and the creator check keep reading the
        // earlier rows.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // Both texts use the count saveMembers returns for what it stored, e.g. 12 gives "成员 12"
        // and "12人".
        int count = OrgMainActivity.getOrgCache(activity).saveMembers(OrgMainActivity.getOrgId(activity), result);
        OrgMainActivity.getTitleText(activity).setText("成员 " + count);
        OrgMainActivity.getCountText(activity).setText(count + "人");
    }
}
