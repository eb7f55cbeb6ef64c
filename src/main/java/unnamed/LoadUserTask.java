package unnamed;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.User;
import com.em.org.friend.LinkCardActivity;
import com.lidroid.xutils.BitmapUtils;

import org.apache.commons.lang.StringUtils;

/**
 * First step of the user card: shows what the app has stored of the user (name and avatar) at once,
 * then has the card load the user's details from the server (LinkCardActivity.loadFriendDetail).
 * A card opened without a user closes with a toast.
 */
public class LoadUserTask implements Runnable {

    private final LinkCardActivity activity;

    public LoadUserTask(LinkCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final String userId = LinkCardActivity.getUserId(activity);
        // A blank id skips the store lookup.
        final User stored = StringUtils.isBlank(userId) ? null : new UserDao().findUser(userId);
        // The store is read before posting; every view change and the close happen in the posted
        // step.
        LinkCardActivity.getUserService(activity).post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isBlank(userId)) {
                    LinkCardActivity.getLoadingDialog(activity).dismiss();
                    AppContext.getInstance().showToast("用户不存在");
                    activity.finish();
                    return;
                }
                // The mobile line is formatted from the user id.
                LinkCardActivity.getMobileView(activity).setText(FileUtils.toPhoneNumber(userId));
                if (stored != null) {
                    LinkCardActivity.getNameView(activity).setText(stored.getShowName());
                    if (!StringUtils.isBlank(stored.getProfile())) {
                        new BitmapUtils(activity).display(activity.findViewById(R.id.card_avatar), stored.getProfile());
                    }
                }
                // The server load runs whether or not anything was stored.
                activity.loadFriendDetail();
            }
        });
    }
}
