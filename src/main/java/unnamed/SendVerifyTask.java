package unnamed;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.entity.User;
import com.em.org.friend.FriendVerifyActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.UserDetailResult;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;

/**
 * Accepts the friend request of a user: the signed-in account adds the user as a friend on the
 * server (/auth/relation/focus). On success the request is marked accepted, the user is stored as a
 * friend (name: my remark, else the nickname, else the phone number) and the friend list is told to
 * reload (DAO_RELATION_UPDATE); the verify screen then closes. A refusal or a failed request shows
 * a toast and leaves the screen open.
 */
public class SendVerifyTask implements Runnable {

    private final FriendVerifyActivity activity;
    private final String id;

    public SendVerifyTask(FriendVerifyActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("target", id);
        new BaseHttp().post(BaseHttp.HTTP_URL.CONTACT_ADD, JSON.toJSONString(params), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
                        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
                    }

                    @Override
                    public void onHttpResponse(String res, int ext) {
                        UserDetailResult result = JSON.parseObject(res, UserDetailResult.class);
                        if (result.getErrorId() != UserDetailResult.SUCCESS) {
                            AppContext.getInstance().showToast(result.getMessage());
                            return;
                        }
                        UserDetailResult.DataEntity data = result.getData();
                        String name = null;
                        String profile = null;
                        if (data != null) {
                            // The remark is used as it is; the nickname is decoded with
                            // StringEncoder first.
                            name = StringUtils.isBlank(data.getRemark()) ? StringEncoder.decode(data.getName())
                                    : data.getRemark();
                            profile = data.getProfile();
                        }
                        // This fallback covers a missing data entity as well as a blank remark and
                        // nickname. The name then becomes FileUtils.toPhoneNumber(id).
                        if (StringUtils.isBlank(name)) {
                            name = FileUtils.toPhoneNumber(id);
                        }
                        String me = AppContext.getCurrentUserId();
                        // Marks the request accepted, then stores the friend under the signed-in
                        // user.
                        new FriendApplyDao().accept(id);
                        new RelationDao().save(new User(me, id, name, profile, User.ISREGIST_TYPE_YES,
                                User.STATUS_FOBIDDEN_NO), me);
                        // Tells the friend list to reload.
                        ConfigUtils.put("DAO_RELATION_UPDATE", Boolean.valueOf(true));
                        AppContext.getInstance().showToast("已添加好友");
                        activity.finish();
                    }
                });
    }
}
