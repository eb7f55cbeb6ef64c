package unnamed;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.em.org.model.Feedback;
import com.em.org.model.FeedbackItem;
import com.em.org.notice.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes FeedbackActivity's three pages again from its loaded feedback (run on the main thread):
 * the members are sorted into the tab lists by answer, and each list becomes a page (the first
 * those not yet answered, the second those attending, the third those absent). The lists are
 * refilled and the old pages replaced in this one run, so no shown list sees its data change
 * unnoticed. The title bar shows how many the page in view lists; the loading dialog closes.
 */
public class FeedbackRefreshRunnable implements Runnable {

    private final FeedbackActivity activity;

    public FeedbackRefreshRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<FeedbackItem> first = FeedbackActivity.getFirstTabItems(activity);
        ArrayList<FeedbackItem> second = FeedbackActivity.getSecondTabItems(activity);
        ArrayList<FeedbackItem> third = FeedbackActivity.getThirdTabItems(activity);
        // Cleared and refilled in the same run that builds the new pages, so each page gets the
        // lists as they now stand.
        first.clear();
        second.clear();
        third.clear();
        FeedbackItem[] result = FeedbackActivity.getFeedback(activity).getResult();
        if (result != null) {
            for (FeedbackItem item : result) {
                // A member without a status counts as not yet answered; any status other than
                // accept or absence also goes to the first page.
                int status = item.getStatus() == null ? Feedback.STATUS_UNRESPOND : item.getStatus();
                if (status == Feedback.STATUS_ACCEPT) {
                    second.add(item);
                } else if (status == Feedback.STATUS_ABSENCE) {
                    third.add(item);
                } else {
                    first.add(item);
                }
            }
        }

        List<View> pages = new ArrayList<View>();
        pages.add(FeedbackActivity.newListView(activity, first, Feedback.STATUS_UNRESPOND));
        pages.add(FeedbackActivity.newListView(activity, second, Feedback.STATUS_ACCEPT));
        pages.add(FeedbackActivity.newListView(activity, third, Feedback.STATUS_ABSENCE));
        // The pages are replaced before the adapter is set or notified, as the adapter reads them
        // through getPageViews on each call.
        FeedbackActivity.setPageViews(activity, pages);

        ViewPager viewPager = FeedbackActivity.getViewPager(activity);
        // The adapter is made only once and reads the page list anew each time, so later refreshes
        // only notify it.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return FeedbackActivity.getPageViews(activity).size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View page = (View) FeedbackActivity.getPageViews(activity).get(position);
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                // The pages are made anew on each refresh, so none of the shown ones stays.
                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            });
        } else {
            // Keeps the page in view (a new adapter would go back to the first page).
            viewPager.getAdapter().notifyDataSetChanged();
        }

        int page = viewPager.getCurrentItem();
        // Page 0 counts the unanswered, 1 those attending, any other those absent; on page 1 with
        // 3 attending the title reads "3人".
        int shown = page == 0 ? first.size() : page == 1 ? second.size() : third.size();
        activity.setRightTvText(shown + "人", Color.WHITE);
        // Also closes when the result is null and all three lists are empty.
        FeedbackActivity.getProgressDialog(activity).dismiss();
    }
}
