package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.http.ContactHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.organization.ApplyReasonActivity;

/**
 * Sends ApplyReasonActivity's friend request for the user it was opened for (the server keeps no
 * reason for it). On success the user is stored as a friend and the screen closes; a refusal is
 * shown and the screen stays.
 */
public class SendFriendRequestTask implements Runnable, BaseHttp.HttpCallback {

    private final ApplyReasonActivity activity;

    public SendFriendRequestTask(ApplyReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the user name is sent. No reason text goes with the request.
        new ContactHttp().add(ApplyReasonActivity.getUserName(activity), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("好友申请发送失败，请检查网络");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        JSONObject data = JSON.parseObject(result.getDataString());
        // The friend is stored only when the answer carries a "user". The toast and closing happen
        // either way.
        if (data != null && data.getString("user") != null) {
            // The signed-in user is both the relation's owner and the store's owner.
            new RelationDao().save(new User(AppContext.me(), data.getString("user"), data.getString("name"),
                    data.getString("profile"), User.ISREGIST_TYPE_YES, User.STATUS_FOBIDDEN_NO), AppContext.me());
            // Tells the friend list to reload.
            ConfigUtils.put("DAO_RELATION_UPDATE", Boolean.valueOf(true));
        }
        AppContext.getInstance().showToast("好友申请已发送");
        activity.finish();
    }
}
