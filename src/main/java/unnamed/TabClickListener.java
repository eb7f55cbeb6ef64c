package unnamed;

import android.view.View;

import com.em.org.notice.FeedbackActivity;

/** A tab of FeedbackActivity: a tap shows its page of the pager. */
public class TabClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;
    private final int page;

    public TabClickListener(FeedbackActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The page is fixed when the listener is made, and each tab gets its own listener.
        FeedbackActivity.getViewPager(activity).setCurrentItem(page);
    }
}
