package unnamed;

import android.widget.AbsListView;

import com.em.org.organization.OrgMainActivity;

/**
 * OrgMainActivity's list scrolling: the status bar darkens as the banner scrolls away (fully once
 * the banner's height is scrolled), and reaching the last row asks for the next page of
 * activities, once for each number of rows shown.
 */
public class OrgListScrollListener implements AbsListView.OnScrollListener {

    private final OrgMainActivity activity;
    /**
     * -1 means nothing requested yet; it can never equal the row count, which is at least 1 here.
     */
    private int requestedAt = -1;

    public OrgListScrollListener(OrgMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int height = OrgMainActivity.getMainHeight(activity);
        // Guards the division: before layout the height can be 0.
        if (height > 0) {
            // Offset over banner height, capped at 1: 150px scrolled of a 300px banner gives 0.5.
            float alpha = Math.min(1.0F, (float) activity.getScrollOffset() / height);
            ActivityHelper.applyStatusBarColor(OrgMainActivity.getTitleBar(activity),
                    OrgMainActivity.getWindow(activity), alpha);
        }
        OrgActivityAdapter adapter = OrgMainActivity.getAdapter(activity);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // One request per row count: another is sent only after the list has grown, so a last page
        // that adds nothing stops further requests.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && requestedAt != adapter.getCount()) {
            requestedAt = adapter.getCount();
            OrgMainActivity.getExecutor(activity).submit(new RefreshOrgTask(activity, true));
        }
    }
}
