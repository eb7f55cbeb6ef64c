package unnamed;

import android.view.View;

import com.em.org.friend.FriendNewActivity;

/**
 * The delete button of the request list's delete dialog: removes the request of this user from the
 * store and reloads the list.
 */
public class DeleteApplyListener implements View.OnClickListener {

    private final FriendNewActivity activity;
    private final String uid;

    public DeleteApplyListener(FriendNewActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        // The stored request goes first, so the reload below no longer lists it.
        new FriendApplyDao().delete(uid);
        // Set only after the delete, to mark the stored requests as changed.
        ConfigUtils.put("DAO_FRIEND_APPLY_UPDATE", Boolean.valueOf(true));
        activity.loadApplies();
    }
}
