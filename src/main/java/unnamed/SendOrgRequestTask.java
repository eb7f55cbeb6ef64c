package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.organization.ApplyReasonActivity;

/**
 * Sends ApplyReasonActivity's request to join an organisation, with the reason typed; the
 * organisation's admins are told by the server. On success the screen closes; a refusal (for
 * instance when the user is a member already) is shown and the screen stays.
 */
public class SendOrgRequestTask implements Runnable, BaseHttp.HttpCallback {

    private final ApplyReasonActivity activity;

    public SendOrgRequestTask(ApplyReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The reason is trimmed and sent even when empty.
        String reason = ApplyReasonActivity.getReasonEdit(activity).getText().toString().trim();
        Integer orgId = ApplyReasonActivity.getOrgId(activity);
        // The server is sent the organisation's key from OrgDataCache, not its numeric id.
        new OrgHttp().apply(new OrgDataCache().orgKey(orgId), reason, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("申请发送失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        AppContext.getInstance().showToast("申请已发送，请等待管理员同意");
        // The screen closes only on success.
        activity.finish();
    }
}
