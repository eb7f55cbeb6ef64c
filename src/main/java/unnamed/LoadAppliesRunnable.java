package unnamed;

import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.FriendApply;
import com.em.org.friend.FriendNewActivity;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the friend requests of the signed-in account for the request list and shows them: the
 * list's adapter is filled in place (it holds the screen's own list), then the empty view is
 * updated. Each row: mid the applier's key, name the applier's name (the phone number when it has
 * none), profile the avatar, type the accept state (FriendApply.NOT_ACCEPT / ACCEPT), nameY the
 * reason, time the request time.
 */
public class LoadAppliesRunnable implements Runnable {

    /**
     * The screen that receives the list and the empty view.
     */
    private final FriendNewActivity activity;

    public LoadAppliesRunnable(FriendNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The rows are built here and handed to the adapter only inside the posted runnable, so
        // the adapter's data changes in a single step.
        final List<AdapterModel> models = new ArrayList<AdapterModel>();
        for (FriendApply apply : new FriendApplyDao().findAll()) {
            AdapterModel model = new AdapterModel();
            model.setMid(apply.getUser());
            // A null, empty or all-space applier name falls back to the applier's key shown as a
            // phone number.
            model.setName(StringUtils.isBlank(apply.getApplier())
                    ? FileUtils.toPhoneNumber(apply.getUser()) : apply.getApplier());
            model.setProfile(apply.getProfile());
            model.setType(apply.getAccept());
            model.setNameY(apply.getReason());
            model.setTime(apply.getAddtime());
            models.add(model);
        }
        AppContext.getInstance().getDataService().post(new Runnable() {
            @Override
            public void run() {
                ListView listView = (ListView) activity.findViewById(R.id.friend_apply_list);
                // With no list view, or one holding another adapter, the rows are dropped, but the
                // empty view below is still refreshed.
                if (listView != null && listView.getAdapter() instanceof FriendApplyAdapter) {
                    ((FriendApplyAdapter) listView.getAdapter()).setData(models);
                }
                // Runs on every load, so a load with no requests shows the empty view.
                FriendNewActivity.refreshEmptyView(activity);
            }
        });
    }
}
