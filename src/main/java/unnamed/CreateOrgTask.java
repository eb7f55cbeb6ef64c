package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.OrgMember;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.CreateOrgActivity;
import com.em.org.organization.OrgSelectMemActivity;

/**
 * CreateOrgActivity's create step: sends the name and the uploaded logo (if any) to the server.
 * The new organisation is stored with the user as its creator, and the member picker opens in
 * create mode; a refusal is shown and the done button is turned on again.
 */
public class CreateOrgTask implements Runnable, BaseHttp.HttpCallback {

    private final CreateOrgActivity activity;

    public CreateOrgTask(CreateOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The name is trimmed, and a missing logo is sent as an empty string.
        String title = CreateOrgActivity.getNameEdit(activity).getText().toString().trim();
        String poster = CreateOrgActivity.getImagePath(activity);
        new OrgHttp().create(title, "", poster == null ? "" : poster, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("创建组织失败，请检查网络");
        // The done button is turned back on so the user can try again.
        activity.enableRightTv();
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            activity.enableRightTv();
            return;
        }
        OrgDataCache cache = new OrgDataCache();
        // The new organisation is read from the data part of the answer.
        OrgInfo orgInfo = cache.toOrgInfo(JSON.parseObject(result.getDataString()));
        new ImageHelper().saveOrgInfo(orgInfo);
        // The user is stored locally as the creator, with the current nickname.
        new OrgMemberDao().save(new OrgMember(orgInfo.getOrgId(), AppContext.me(),
                OrgMember.ROLE_TYPE_CREATOR, AppContext.getNickname()));
        // The flag is set only after the organisation and its creator are stored.
        ConfigUtils.setFlag("DAO_ORGINFO_UPDATE", true);
        AppContext.getInstance().showToast("组织创建成功");

        Intent intent = new Intent(activity, OrgSelectMemActivity.class);
        intent.putExtra("tag", OrgSelectMemActivity.TAG_CREATE);
        intent.putExtra("orgId", orgInfo.getOrgId());
        intent.putExtra("profile", orgInfo.getPoster());
        activity.startActivity(intent);
        // Finished here so that going back from the picker does not reopen the create form.
        activity.finish();
    }
}
