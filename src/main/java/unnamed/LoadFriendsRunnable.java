package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.User;
import com.em.org.fragment.link.FriendFragment;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.listview.XBaseListView;

/**
 * FriendFragment's reload: asks the server for the account's data (/auth/init/v2), makes the users
 * it lists the account's friends (stored with their name and avatar), then has the fragment show
 * them and ends the list's pull.
 */
public class LoadFriendsRunnable implements Runnable, BaseHttp.HttpCallback {

    private final FriendFragment fragment;

    public LoadFriendsRunnable(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new UserHttp().init(0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() == HttpResultModel.SUCCESS) {
            // Friends are stored even when the fragment has gone; only the refresh needs it
            // attached.
            saveFriends(result);
            if (fragment.isAdded()) {
                fragment.refreshIfRelationChanged();
            }
        } else {
            AppContext.getInstance().showToast(result.getMessage());
        }
        // The pull ends on success and on a server error alike.
        stopRefresh();
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败");
        stopRefresh();
    }

    /**
     * Makes the users of an /auth/init/v2 answer the account's friends (stored with their name, or
     * the account's remark for them, and avatar) and raises the flag that has FriendFragment show
     * them again.
     */
    static void saveFriends(HttpResultModel result) {
        String me = AppContext.me();
        // Without a "users" key the array is null: the account's friends are all removed and none
        // added.
        JSONArray array = JSON.parseArray(result.getByDataKey("users"));
        RelationDao relations = new RelationDao();
        SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
        // Delete and inserts commit together; an exception in the loop rolls back and keeps the
        // earlier friends.
        db.beginTransaction();
        try {
            // Only this account's rows are removed, so users no longer listed stop being friends
            // and other accounts keep theirs.
            db.delete("Friend", "me = ?", new String[]{me});
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject u = array.getJSONObject(i);
                    String remark = u.getString("remark");
                    // A non-empty remark wins over the user's own name.
                    String name = remark != null && remark.length() > 0 ? remark : u.getString("name");
                    // Every listed user is stored as registered and not forbidden.
                    relations.save(new User(me, u.getString("user"), name, u.getString("profile"),
                            User.ISREGIST_TYPE_YES, User.STATUS_FOBIDDEN_NO), me);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Raised after the commit, also for an empty list; an exception in the transaction skips
        // it.
        ConfigUtils.put("DAO_RELATION_UPDATE", true);
    }

    private void stopRefresh() {
        View root = fragment.getView();
        // The fragment has no view once its view is destroyed.
        if (root != null) {
            ((XBaseListView) root.findViewById(R.id.list_view)).stopRefresh();
        }
    }
}
