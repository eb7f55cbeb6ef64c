package unnamed;

import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;

/**
 * Agrees to an application on the server: the applicant joins the organisation by application,
 * under the group remark it asked with. The answer goes to the callback (on the main thread).
 */
public class ApplySubmitTask implements Runnable, BaseHttp.HttpCallback {

    private final Integer applyId;
    private final Integer orgId;
    private final User user;
    private final String gremark;
    private final ApplyCallback callback;

    public ApplySubmitTask(Integer applyId, Integer orgId, User user, String gremark, ApplyCallback callback) {
        this.applyId = applyId;
        this.orgId = orgId;
        this.user = user;
        this.gremark = gremark;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The organisation goes by the key OrgDataCache gives for orgId, not by its local id. A
        // missing user sends a null account.
        new OrgHttp().accept(new OrgDataCache().orgKey(orgId), user == null ? null : user.getUser(),
                "UserApply", gremark, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        callback.onFailure("操作失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // The server's message goes to the callback, and nothing local changes.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            callback.onFailure(result.getMessage());
            return;
        }
        // All the request values go back, so the callback can mark the stored application and
        // write the member row.
        callback.onSuccess(applyId, orgId, user, gremark);
    }
}
