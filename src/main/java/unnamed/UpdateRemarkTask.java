package unnamed;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.entity.User;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.HashMap;

/**
 * Saves my remark for the user of the card on the server (/auth/relation/remark). On success the
 * card shows the remark as the user's name and the stored friend gets it as its name
 * (LinkCardActivity.saveRelation, which also tells the friend list to reload). The waiting dialog
 * closes when the answer is in; a refusal or a failed request shows a toast.
 */
public class UpdateRemarkTask implements Runnable {

    private final LinkCardActivity activity;
    private final String remark;

    public UpdateRemarkTask(LinkCardActivity activity, String remark) {
        this.activity = activity;
        this.remark = remark;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The target is the card's user, by id.
        params.put("target", LinkCardActivity.getUserId(activity));
        params.put("remark", remark);
        // An anonymous callback takes the answer, so remark and activity are read from this task.
        new BaseHttp().post(BaseHttp.HTTP_URL.CONTACT_REMARK, JSON.toJSONString(params), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
                        // The waiting dialog closes on both outcomes, so it never stays open.
                        LinkCardActivity.getLoadingDialog(activity).dismiss();
                        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
                    }

                    @Override
                    public void onHttpResponse(String res, int ext) {
                        LinkCardActivity.getLoadingDialog(activity).dismiss();
                        HttpResultModel result = new HttpResultModel(res);
                        if (result.getErrorId() != HttpResultModel.SUCCESS) {
                            AppContext.getInstance().showToast(result.getMessage());
                            return;
                        }
                        String userId = LinkCardActivity.getUserId(activity);
                        // This sets the name that getDisplayName returns next, so it must run
                        // before that call.
                        LinkCardActivity.chooseDisplayName(activity, remark, null, userId);
                        String displayName = LinkCardActivity.getDisplayName(activity);
                        LinkCardActivity.getNameView(activity).setText(displayName);
                        // Both remark views get the new remark. One has the "备注：" label, the other
                        // shows the bare text.
                        LinkCardActivity.getRemarkView(activity).setText("备注：" + remark);
                        LinkCardActivity.getRemarkValueView(activity).setText(remark);
                        User user = LinkCardActivity.getUser(activity);
                        // Without a stored user the card still shows the remark, but nothing is
                        // saved locally and the friend list is not told.
                        if (user != null) {
                            user.setName(displayName);
                            LinkCardActivity.saveRelation(activity);
                        }
                        AppContext.getInstance().showToast("备注已修改");
                    }
                });
    }
}
