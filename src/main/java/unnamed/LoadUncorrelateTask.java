/*
 * Fetches the organisation's activity pages one after another. Each successful answer is appended
 * to a private buffer, and while more remain, the callback requests the next page. Only when the
 * last page arrives is the screen's list replaced with the buffer and the adapter and empty text
 * updated. A failure or server error stops the chain and leaves the screen's list as it was.
 */
package unnamed;

import android.view.View;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.model.ActivityBrevVO;
import com.em.org.organization.OrgUncorrelateActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads all of the organisation's activities for OrgUncorrelateActivity, page after page, into the
 * screen's list; the empty text shows only while there are none.
 */
public class LoadUncorrelateTask implements Runnable, BaseHttp.HttpCallback {

    private final OrgUncorrelateActivity activity;
    private final OrgDataCache cache = new OrgDataCache();
    /**
     * Lives across callbacks so each page adds to the earlier ones; neither it nor page is reset.
     */
    private final List<ActivityBrevVO> loaded = new ArrayList<ActivityBrevVO>();
    private int page = 1;

    public LoadUncorrelateTask(OrgUncorrelateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        request();
    }

    private void request() {
        Integer orgId = OrgUncorrelateActivity.getOrgId(activity);
        new OrgHttp().queryEvent(cache.orgKey(orgId), page, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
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
        List<ActivityBrevVO> rows = cache.toActivities(result);
        loaded.addAll(rows);
        String total = result.getByDataKey("total");
        // Continues while the last page was non-empty and fewer rows than total are held. For
        // example, total 45 with pages of 20 requests pages 1, 2 and 3, then stops at 45. An empty
        // page or a missing total ends the chain, so it cannot loop endlessly.
        if (!rows.isEmpty() && total != null && loaded.size() < Integer.parseInt(total)) {
            page++;
            request();
            return;
        }
        List<ActivityBrevVO> activities = OrgUncorrelateActivity.getActivities(activity);
        activities.clear();
        activities.addAll(loaded);
        OrgUncorrelateActivity.getAdapter(activity).notifyDataSetChanged();
        showEmptyText(activity);
    }

    /** Shows the screen's empty text while its list is empty. */
    static void showEmptyText(OrgUncorrelateActivity activity) {
        View emptyText = activity.findViewById(R.id.org_count_text);
        emptyText.setVisibility(OrgUncorrelateActivity.getActivities(activity).isEmpty() ? View.VISIBLE : View.GONE);
    }
}
