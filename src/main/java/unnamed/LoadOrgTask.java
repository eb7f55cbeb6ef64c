/*
 * Fills OrgApplyActivity's header in up to two passes. When an OrgInfo is already set, it is drawn
 * at once through the main handler. A server query is sent in every case, and a successful answer
 * replaces the activity's OrgInfo and draws again, so the second draw overwrites the first.
 */
package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.OrgApplyActivity;

import org.apache.commons.lang.StringUtils;

/**
 * OrgApplyActivity's load: shows the organisation it was given at once, then asks the server for
 * it (by the given organisation's id, or the id extra) and shows the answer: name, description
 * and logo. An organisation the server does not have closes the screen.
 */
public class LoadOrgTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgApplyActivity activity;

    public LoadOrgTask(OrgApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final OrgInfo given = OrgApplyActivity.getOrgInfo(activity);
        if (given != null) {
            OrgApplyActivity.getMainHandler(activity).post(new Runnable() {
                @Override
                public void run() {
                    show(given);
                }
            });
        }
        // The given organisation's id takes precedence over the id extra. With neither present,
        // orgId is null and is still passed to orgKey.
        Integer orgId = given != null ? given.getOrgId() : OrgApplyActivity.getOrgId(activity);
        new OrgHttp().queryByOrgId(new OrgDataCache().orgKey(orgId), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("组织信息加载失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            // Only a missing organisation closes the screen. Other errors leave whatever the first
            // pass drew.
            if (result.getErrorId() == HttpResultModel.ORGANIZATION_NOT_EXIST) {
                activity.finish();
            }
            return;
        }
        // The OrgInfo is stored before drawing, so later reads of the activity see the server's
        // version.
        OrgInfo orgInfo = new OrgDataCache().toOrgInfo(JSON.parseObject(result.getDataString()));
        OrgApplyActivity.setOrgInfo(activity, orgInfo);
        show(orgInfo);
    }

    private void show(OrgInfo orgInfo) {
        OrgApplyActivity.getNameText(activity).setText(orgInfo.getTitle());
        // A blank description falls back to the id; for example, orgId 42 with empty content shows
        // "ID 42".
        OrgApplyActivity.getDescText(activity).setText(StringUtils.isBlank(orgInfo.getContent())
                ? "ID " + orgInfo.getOrgId() : orgInfo.getContent());
        // The verified mark is hidden on every draw, whatever the organisation.
        OrgApplyActivity.getVerifiedIcon(activity).setVisibility(View.GONE);
        // Without a poster, the avatar view keeps whatever it showed before.
        if (!StringUtils.isBlank(orgInfo.getPoster())) {
            OrgApplyActivity.getBitmapUtils(activity).display(OrgApplyActivity.getAvatarView(activity),
                    orgInfo.getPoster());
        }
    }
}
