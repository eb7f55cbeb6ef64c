package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.User;
import com.em.org.friend.ContactActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Uploads the phone contacts the contact screen has not stored yet (the same ones it queued) to
 * /auth/relation/upload, and hands the answer to the screen as a SyncResult in a message
 * ContactActivity.MSG_UPLOAD_DONE through the app's data service. The users the server knows
 * come back under "register", marked as registered; a failed request gives the result the code
 * of HttpResultModel (400 when the server can't be reached).
 */
public class ContactSyncTask implements Runnable {

    private final ContactActivity activity;

    public ContactSyncTask(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<HashMap<String, String>> contacts = new ContactReader(activity)
                .readContacts(AppContext.getCurrentUserId());
        // These are the keys of contacts already stored with a User row.
        Set<String> stored = new ContactDao().getUserMap().keySet();
        JSONArray upload = new JSONArray();
        for (HashMap<String, String> contact : contacts) {
            String user = contact.get(ContactReader.CONTACT_USER);
            // A contact stored in Contact but without a User row is not in this set, so it is sent
            // again.
            if (!stored.contains(user)) {
                JSONObject item = new JSONObject();
                item.put("user", user);
                // The name is encoded here; the user key comes already encoded from ContactReader.
                item.put("name", StringEncoder.encode(contact.get(ContactReader.CONTACT_REMARK)));
                upload.add(item);
            }
        }
        // Even when nothing is new, an empty array is still posted.
        new BaseHttp().post(BaseHttp.HTTP_URL.CONTACT_UPLOAD, upload.toJSONString(), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
                        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
                        // Both callbacks deliver, so the screen gets exactly one result per run,
                        // failure included.
                        deliver(new SyncResult(HttpResultModel.SERVER_CONNECT_FAILURE));
                    }

                    @Override
                    public void onHttpResponse(String res, int ext) {
                        HttpResultModel model = new HttpResultModel(res);
                        SyncResult result = new SyncResult(model.getErrorId());
                        // On any code other than success, the result holds only the code and no
                        // "register" list.
                        if (model.getErrorId() == HttpResultModel.SUCCESS) {
                            result.putList("register", registered(model.getListString()));
                        } else {
                            AppContext.getInstance().showToast(model.getMessage());
                        }
                        deliver(result);
                    }
                });
    }

    /** The users of the answer's list as the table "User" keeps them: key, name, avatar, registered. */
    private static String registered(String list) {
        JSONArray users = new JSONArray();
        // A null list gives an empty array, so the value under "register" is at least "[]".
        JSONArray found = list == null ? null : JSON.parseArray(list);
        if (found != null) {
            for (int i = 0; i < found.size(); i++) {
                JSONObject item = found.getJSONObject(i);
                JSONObject user = new JSONObject();
                user.put("user", item.getString("user"));
                user.put("name", item.getString("name"));
                user.put("profile", item.getString("profile"));
                // Every returned user is marked registered and not forbidden, because the server
                // lists only the users it knows.
                user.put("isregist", User.ISREGIST_TYPE_YES);
                user.put("status", User.STATUS_FOBIDDEN_NO);
                users.add(user);
            }
        }
        return users.toJSONString();
    }

    private static void deliver(SyncResult result) {
        DataService service = AppContext.getInstance().getDataService();
        // The result travels as the message's obj, and every registered callback sees it on the
        // handler's thread.
        service.sendMessage(service.obtainMessage(ContactActivity.MSG_UPLOAD_DONE, result));
    }
}
