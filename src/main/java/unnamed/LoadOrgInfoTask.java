/*
 * Turns the organisation id into a query key through the screen's cache and sends one request. The
 * answer is parsed by the same cache into an OrgInfo and a role. Before saving, that info is
 * merged with the copy in the local store, then written to the screen fields and header views. The
 * loading dialog is closed on every outcome, and the activity list is started only if the screen
 * has none yet.
 */
package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.OrgMainActivity;

import org.apache.commons.lang.StringUtils;

/**
 * OrgMainActivity's organisation load: asks the server for the organisation, keeps it (with the
 * background picked on this phone) and the user's role on the screen and in the local store, and
 * fills the header: name, description, logo and banner. The first load also starts the activity
 * list. An organisation the server no longer has closes the screen.
 */
public class LoadOrgInfoTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgMainActivity activity;

    public LoadOrgInfoTask(OrgMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Integer orgId = OrgMainActivity.getOrgId(activity);
        // The server is queried by the cache's key for the id, not by the raw id.
        new OrgHttp().queryByOrgId(OrgMainActivity.getOrgCache(activity).orgKey(orgId), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        OrgMainActivity.dismissLoadingDialog(activity);
        AppContext.getInstance().showToast("组织信息加载失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // Dismissed before the result is checked, so it closes on error answers too.
        OrgMainActivity.dismissLoadingDialog(activity);
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            // Only a missing organisation closes the screen; other errors leave it open with a
            // toast.
            if (result.getErrorId() == HttpResultModel.ORGANIZATION_NOT_EXIST) {
                activity.finish();
            }
            return;
        }
        OrgDataCache cache = OrgMainActivity.getOrgCache(activity);
        JSONObject data = JSON.parseObject(result.getDataString());
        OrgInfo orgInfo = cache.toOrgInfo(data);
        ImageHelper store = new ImageHelper();
        OrgInfo stored = store.getOrgInfo(orgInfo.getOrgId());
        // A stored background replaces the server's, because it is picked on this phone. With
        // nothing stored, the one from toOrgInfo stays.
        if (stored != null) {
            orgInfo.setBackground(stored.getBackground());
        }
        // Saved after the merge, so the local background survives each reload.
        store.saveOrgInfo(orgInfo);
        OrgMainActivity.setOrgInfo(activity, orgInfo);
        Integer role = cache.toRole(data.getString("role"));
        // A role the cache cannot map leaves the screen's previous role in place.
        if (role != null) {
            OrgMainActivity.setRole(activity, role);
        }

        OrgMainActivity.getNameText(activity).setText(orgInfo.getTitle());
        // A blank description shows the id instead, e.g. "ID 42" for org 42.
        OrgMainActivity.getSubtitleText(activity).setText(StringUtils.isBlank(orgInfo.getContent())
                ? "ID " + orgInfo.getOrgId() : orgInfo.getContent());
        if (!StringUtils.isBlank(orgInfo.getPoster())) {
            OrgMainActivity.getAvatarLoader(activity).display(OrgMainActivity.getAvatarView(activity),
                    orgInfo.getPoster());
        }
        // The banner falls back to the logo. With no background and a logo URL, both views show
        // the logo.
        String banner = StringUtils.isBlank(orgInfo.getBackground()) ? orgInfo.getPoster() : orgInfo.getBackground();
        if (!StringUtils.isBlank(banner)) {
            OrgMainActivity.getPosterLoader(activity).display(OrgMainActivity.getBannerView(activity), banner);
        }
        // The header becomes visible only after a successful answer.
        OrgMainActivity.getTopLayout(activity).setVisibility(View.VISIBLE);
        OrgMainActivity.refreshUnreadBadge(activity);

        // A reload while activities are already shown does not resubmit. A loaded but empty list
        // does submit again.
        if (OrgMainActivity.getActivities(activity).isEmpty()) {
            OrgMainActivity.getExecutor(activity).submit(new RefreshOrgTask(activity));
        }
    }
}
