package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.model.ActivityBrevVO;
import com.em.org.organization.OrgUncorrelateActivity;

/**
 * Unlinks one activity (by its index in OrgUncorrelateActivity's list) from the organisation on
 * the server. On success the row leaves the list and the organisation's home reloads its
 * activities when it is shown again; a refusal is shown and the row stays.
 */
public class UnlinkActivityTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgUncorrelateActivity activity;
    private final int index;
    /**
     * Kept from run, so the answer removes this very object even if list positions have shifted
     * meanwhile.
     */
    private ActivityBrevVO target;

    public UnlinkActivityTask(OrgUncorrelateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // The index is read when the task runs, not when it is made. An index outside the list
        // throws.
        target = (ActivityBrevVO) OrgUncorrelateActivity.getActivities(activity).get(index);
        OrgDataCache cache = new OrgDataCache();
        new OrgHttp().unlink(cache.orgKey(OrgUncorrelateActivity.getOrgId(activity)),
                cache.eventKey(target.getActivityId()), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // The row stays, because nothing has changed on the server.
        AppContext.getInstance().showToast("解除关联失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // Removed by object, not by index.
        OrgUncorrelateActivity.getActivities(activity).remove(target);
        OrgUncorrelateActivity.getAdapter(activity).notifyDataSetChanged();
        LoadUncorrelateTask.showEmptyText(activity);
        // Tells the organisation's home to reload its activities when it is shown again.
        ConfigUtils.setFlag("TAG_ORG_UPDATE", true);
        AppContext.getInstance().showToast("已解除关联");
    }
}
