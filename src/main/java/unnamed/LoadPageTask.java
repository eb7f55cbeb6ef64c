package unnamed;

import android.view.View;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.fragment.FindFragment;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.listview.XBaseListView;
import com.em.org.model.ActivityBrevVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads page `number` of a label's activities for FindFragment's page `index` and shows it in
 * place of what the page showed: the list stops refreshing, "load more" is offered while the
 * server has more, the hint shows when the page is empty. A failed call says so and leaves the
 * page as it was.
 */
public class LoadPageTask implements Runnable, BaseHttp.HttpCallback {

    protected final FindFragment fragment;
    protected final Integer labelId;
    protected final Integer number;
    protected final int index;

    public LoadPageTask(FindFragment fragment, Integer labelId, Integer number, int index) {
        this.fragment = fragment;
        this.labelId = labelId;
        this.number = number;
        this.index = index;
    }

    @Override
    public void run() {
        // The cache store makes the request and answers to this task.
        FindFragment.getCacheStore(fragment).loadActivities(FindFragment.getDimensionId(fragment), labelId,
                number, index, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // A refusal keeps the page's data and its list as they were, but still ends the loading
        // state.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            finish();
            return;
        }
        List<ActivityBrevVO> page = FindFragment.getCacheStore(fragment).toActivities(result);
        List<ActivityBrevVO> data = pageData();
        // Null when the pages were rebuilt while the request was out. The answer is dropped, but
        // finish still runs.
        if (data != null) {
            show(data, page);
            // hasMore is given the size after replacement, so "load more" follows what this page
            // now holds.
            listView().setPullLoadEnable(FindFragment.getCacheStore(fragment).hasMore(result, data.size()));
            TextView hint = (TextView) FindFragment.getPageHints(fragment).get(index);
            // The hint for page index shows or hides by the new row count.
            fragment.setHintVisibility(hint, data.size());
        }
        finish();
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败");
        finish();
    }

    /** Puts the loaded page into the page's data and its list. */
    protected void show(List<ActivityBrevVO> data, List<ActivityBrevVO> page) {
        // Replaces rather than appends: page `number` becomes all the page shows.
        data.clear();
        data.addAll(page);
        adapter().setActivities(data);
    }

    /** Ends the list's pull state and the loading view. */
    protected void finish() {
        XBaseListView listView = listView();
        if (listView != null) {
            listView.stopRefresh();
            // The refresh time is the local hour and minute, e.g. "09:05".
            listView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        }
        View loading = FindFragment.getLoadingView(fragment);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    /** The page's data list, or null when the pages were rebuilt meanwhile. */
    @SuppressWarnings("unchecked")
    protected List<ActivityBrevVO> pageData() {
        List pages = FindFragment.getPageData(fragment);
        // Both the null check and the bounds check are needed, because the pages can be rebuilt
        // while a request is out.
        return pages != null && index < pages.size() ? (List<ActivityBrevVO>) pages.get(index) : null;
    }

    protected ActivityListAdapter adapter() {
        // Not bounds checked. It is reached only from show, after pageData found index in range.
        return (ActivityListAdapter) FindFragment.getPageAdapters(fragment).get(index);
    }

    protected XBaseListView listView() {
        List lists = FindFragment.getPageListViews(fragment);
        return lists != null && index < lists.size() ? (XBaseListView) lists.get(index) : null;
    }
}
