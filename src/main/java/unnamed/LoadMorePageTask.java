package unnamed;

import com.em.org.fragment.FindFragment;
import com.em.org.listview.XBaseListView;
import com.em.org.model.ActivityBrevVO;

import java.util.List;

/**
 * Loads the next page (`number`) of a label's activities for FindFragment's page `index` and adds
 * it under what the page shows (dataList, the page's own data); see LoadPageTask.
 */
public class LoadMorePageTask extends LoadPageTask {

    private final List<ActivityBrevVO> dataList;

    public LoadMorePageTask(FindFragment fragment, Integer labelId, Integer number, int index,
            List<ActivityBrevVO> dataList) {
        super(fragment, labelId, number, index);
        this.dataList = dataList;
    }

    @Override
    protected List<ActivityBrevVO> pageData() {
        // The page's own list, so the rows added show on the page.
        return dataList;
    }

    @Override
    protected void show(List<ActivityBrevVO> data, List<ActivityBrevVO> page) {
        // The new page goes after what is shown, with no check for rows already there.
        data.addAll(page);
        adapter().setActivities(data);
    }

    @Override
    protected void finish() {
        // The list view may be gone; load-more is ended before the base finish.
        XBaseListView listView = listView();
        if (listView != null) {
            listView.stopLoadMore();
        }
        super.finish();
    }
}
