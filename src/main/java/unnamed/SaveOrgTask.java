/*
 * run() checks the title and calls OrgHttp.amend with this task as the callback. onHttpResponse
 * rebuilds an OrgInfo from the answer's data, adds the screen's background, saves it, sets both
 * update flags, then opens OrgInfoActivity with it and finishes the edit screen. A network failure
 * or a refused answer only shows a toast and leaves the screen open.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.OrgInfoActivity;
import com.em.org.organization.OrgInfoEditActivity;

import org.apache.commons.lang.StringUtils;

/**
 * OrgInfoEditActivity's save: sends the title, description and logo to the server (a blank title
 * is refused before anything is sent). The answer, with the background picked here, is stored
 * locally, the organisation's screens are told to reload, and the info screen opens again with
 * the new values.
 */
public class SaveOrgTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgInfoEditActivity activity;

    public SaveOrgTask(OrgInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String title = OrgInfoEditActivity.getTitleEdit(activity).getText().toString().trim();
        // Returns before any request. Nothing else on the screen is touched.
        if (StringUtils.isBlank(title)) {
            AppContext.getInstance().showToast("组织名称不能为空");
            return;
        }
        String content = OrgInfoEditActivity.getContentEdit(activity).getText().toString().trim();
        OrgInfo orgInfo = OrgInfoEditActivity.getOrgInfo(activity);
        String poster = OrgInfoEditActivity.getPosterUrl(activity);
        // The org id goes through OrgDataCache.orgKey rather than being sent raw. A null poster is
        // sent as "".
        new OrgHttp().amend(new OrgDataCache().orgKey(orgInfo.getOrgId()), title, content,
                poster == null ? "" : poster, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("保存失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // The stored and forwarded OrgInfo comes from the answer's data, not from the screen's
        // copy.
        OrgInfo orgInfo = new OrgDataCache().toOrgInfo(JSON.parseObject(result.getDataString()));
        // The background is not taken from the answer, so the path picked on this screen is set
        // before saving.
        orgInfo.setBackground(OrgInfoEditActivity.getBackgroundPath(activity));
        OrgInfoEditActivity.getImageHelper(activity).saveOrgInfo(orgInfo);
        ConfigUtils.setFlag("DAO_ORGINFO_UPDATE", true);
        ConfigUtils.setFlag("TAG_ORG_UPDATE", true);
        AppContext.getInstance().showToast("保存成功");

        // The info screen gets the rebuilt OrgInfo and the role this screen was given.
        Intent intent = new Intent(activity, OrgInfoActivity.class);
        intent.putExtra("role", OrgInfoEditActivity.getRole(activity));
        intent.putExtra("orgInfo", orgInfo);
        activity.startActivity(intent);
        activity.finish();
    }
}
