package unnamed;

import android.view.View;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.model.ActivityBrevVO;
import com.em.org.organization.OrgMainActivity;

import java.util.List;

/**
 * Loads OrgMainActivity's activity list from the server: the first page anew (the screen's
 * refresh), or with more set the page after the screen's page index, added below the rows shown.
 * The screen's list and the adapter's rows are kept the same, and the count, the empty view and
 * the footer follow them.
 */
public class RefreshOrgTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgMainActivity activity;
    private final boolean more;
    private int page;

    public RefreshOrgTask(OrgMainActivity activity) {
        this(activity, false);
    }

    public RefreshOrgTask(OrgMainActivity activity, boolean more) {
        this.activity = activity;
        this.more = more;
    }

    @Override
    public void run() {
        // A refresh asks for page 1. With more set and index 2, page 3 is asked.
        page = more ? OrgMainActivity.getPageIndex(activity) + 1 : 1;
        Integer orgId = OrgMainActivity.getOrgId(activity);
        new OrgHttp().queryEvent(OrgMainActivity.getOrgCache(activity).orgKey(orgId), page, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failure leaves the list and the page index as they were.
        AppContext.getInstance().showToast("活动列表加载失败，请检查网络");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        List<ActivityBrevVO> rows = OrgMainActivity.getOrgCache(activity).toActivities(result);
        List<ActivityBrevVO> activities = OrgMainActivity.getActivities(activity);
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) {
            activities.clear();
        }
        // The index moves only when the page brought rows. With index 3 and an empty page 4, the
        // index stays 3, so page 4 is asked again.
        if (page == 1 || !rows.isEmpty()) {
            OrgMainActivity.setPageIndex(activity, page);
        }
        activities.addAll(rows);
        // The server's total is shown when present; otherwise the number of rows loaded is shown.
        String total = result.getByDataKey("total");

        OrgMainActivity.getAdapter(activity).setData(activities);
        OrgMainActivity.getMemberText(activity).setText("活动 " + (total != null ? total : activities.size()));
        OrgMainActivity.getEmptyView(activity).setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
        // The footer shows after every successful load.
        OrgMainActivity.getFooterLayout(activity).setVisibility(View.VISIBLE);
    }
}
