package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.User;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.UserDetailResult;
import com.lidroid.xutils.BitmapUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Loads the user of the card from the server (/auth/relation/query) and shows it: the name shown is
 * my remark, else the nickname, else the phone number. What the card offers follows the relation:
 * a friend gets the remark and relation rows, the more button (remark, delete) and call and chat;
 * a registered user who is no friend gets add, call and chat; a number that is not registered can
 * only be called. A friend is stored as a friend (LinkCardActivity.saveRelation). The waiting
 * dialog closes when the answer is in; a refusal or a failed request shows a toast.
 */
public class FriendDetailTask implements Runnable {

    private final LinkCardActivity activity;

    public FriendDetailTask(LinkCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new UserHttp().queryUser(LinkCardActivity.getUserId(activity), 0, new BaseHttp.HttpCallback() {
            @Override
            public void onHttpFailure(int ext) {
                // The waiting dialog is closed on both paths, so it never stays up after the
                // answer.
                LinkCardActivity.getLoadingDialog(activity).dismiss();
                AppContext.getInstance().showToast("网络连接失败，请稍后再试");
            }

            @Override
            public void onHttpResponse(String res, int ext) {
                LinkCardActivity.getLoadingDialog(activity).dismiss();
                UserDetailResult result = JSON.parseObject(res, UserDetailResult.class);
                // A success with no data is handled like a refusal and shows the server's message.
                if (result.getErrorId() != UserDetailResult.SUCCESS || result.getData() == null) {
                    AppContext.getInstance().showToast(result.getMessage());
                    return;
                }
                show(result.getData());
            }
        });
    }

    private void show(UserDetailResult.DataEntity data) {
        String userId = LinkCardActivity.getUserId(activity);
        // The relation arrives as strings. Only "HasReg" counts as registered and only "Focus" as
        // a friend; anything else, null included, is false.
        boolean registered = "HasReg".equals(data.getRegisterType());
        boolean friend = "Focus".equals(data.getRelationType());
        // The nickname and motto are decoded with StringEncoder; the remark is shown as received.
        String nick = StringEncoder.decode(data.getName());
        String remark = data.getRemark();
        // A null profile becomes "", so the length check and the stored User never see null.
        String profile = data.getProfile() == null ? "" : data.getProfile();

        LinkCardActivity.chooseDisplayName(activity, remark, nick, userId);
        String displayName = LinkCardActivity.getDisplayName(activity);
        LinkCardActivity.getNameView(activity).setText(displayName);
        LinkCardActivity.getNickView(activity).setText(StringUtils.isBlank(nick) ? "" : "昵称：" + nick);
        // userId is the encoded phone, so it is decoded for display.
        LinkCardActivity.getMobileView(activity).setText(FileUtils.toPhoneNumber(userId));
        LinkCardActivity.getRemarkView(activity).setText(StringUtils.isBlank(remark) ? "" : "备注：" + remark);
        LinkCardActivity.getRemarkValueView(activity).setText(remark == null ? "" : remark);
        LinkCardActivity.getEmailView(activity).setText(StringEncoder.decode(data.getMotto()));
        LinkCardActivity.getDeleteValueView(activity).setText(friend ? "好友" : "");
        LinkCardActivity.setProfile(activity, profile);
        if (profile.length() > 0) {
            new BitmapUtils(activity).display(activity.findViewById(R.id.card_avatar), profile);
        }

        LinkCardActivity.getRemarkRow(activity).setVisibility(friend ? View.VISIBLE : View.GONE);
        LinkCardActivity.getDeleteRow(activity).setVisibility(friend ? View.VISIBLE : View.GONE);
        // Chat needs a registered account. Call stays visible for every number, registered or not.
        LinkCardActivity.getChatRow(activity).setVisibility(registered ? View.VISIBLE : View.GONE);
        LinkCardActivity.getCallRow(activity).setVisibility(View.VISIBLE);
        LinkCardActivity.getMoreButton(activity).setVisibility(friend ? View.VISIBLE : View.GONE);
        // The verify row is shown only for numbers that are not registered.
        LinkCardActivity.getVerifyRow(activity).setVisibility(!registered ? View.VISIBLE : View.GONE);
        LinkCardActivity.getMoreRow(activity).setVisibility(View.GONE);
        // Add is offered only to registered users who are not yet friends.
        LinkCardActivity.getShareRow(activity).setVisibility(registered && !friend ? View.VISIBLE : View.GONE);
        LinkCardActivity.getSendRow(activity).setVisibility(friend ? View.VISIBLE : View.GONE);

        // The User is always built as not forbidden, with the chosen display name.
        User user = new User(AppContext.getCurrentUserId(), userId, displayName, profile,
                registered ? User.ISREGIST_TYPE_YES : User.ISREGIST_TYPE_NO, User.STATUS_FOBIDDEN_NO);
        LinkCardActivity.setUser(activity, user);
        if (friend) {
            LinkCardActivity.saveRelation(activity);
        }
    }
}
