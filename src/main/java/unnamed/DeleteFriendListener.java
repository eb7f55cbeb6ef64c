package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.HashMap;

/**
 * The delete button of the card's delete dialog: removes the user from my friends on the server
 * (/auth/relation/remove), then from the stored friends of the signed-in account, tells the friend
 * list to reload (DAO_RELATION_UPDATE) and closes the card. A refusal or a failed request shows a
 * toast and keeps the friend.
 */
public class DeleteFriendListener implements View.OnClickListener {

    private final LinkCardActivity activity;

    public DeleteFriendListener(LinkCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog closes before the request; the loading dialog stays until either
        // callback dismisses it.
        LinkCardActivity.getDeleteDialog(activity).dismiss();
        LinkCardActivity.getLoadingDialog(activity).show();
        // Read once here, so the callback deletes the same user the request named.
        final String userId = LinkCardActivity.getUserId(activity);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("target", userId);
        new BaseHttp().post(BaseHttp.HTTP_URL.CONTACT_DEL, JSON.toJSONString(params), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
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
                        // The local row goes only after the server confirmed; a refusal returns
                        // above and the friend stays stored.
                        SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
                        FriendDao.createTable(db);
                        // Only the row of the signed-in account and this user goes; friends stored
                        // for other accounts stay.
                        db.delete("Friend", "me = ? AND user = ?",
                                new String[]{AppContext.getCurrentUserId(), userId});
                        ConfigUtils.put("DAO_RELATION_UPDATE", Boolean.valueOf(true));
                        AppContext.getInstance().showToast("已删除好友");
                        // The card closes, since it would show someone who is no longer a friend.
                        activity.finish();
                    }
                });
    }
}
