package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.OrgInfo;
import com.em.org.fragment.link.OrgFragment;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.listview.XBaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * OrgFragment's reload: asks the server for the account's data (/auth/init/v2), makes its
 * organisations the stored ones, then has the fragment show them and ends the list's pull.
 */
public class LoadOrgsRunnable implements Runnable, BaseHttp.HttpCallback {

    private final OrgFragment fragment;

    public LoadOrgsRunnable(OrgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The whole account data is asked for, but only its organisations are used here.
        new UserHttp().init(0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() == HttpResultModel.SUCCESS) {
            saveOrgs(result);
            // The answer may arrive after the fragment was detached. The organisations are still
            // saved, but only an attached fragment is refreshed.
            if (fragment.isAdded()) {
                fragment.refreshIfOrgChanged();
            }
        } else {
            AppContext.getInstance().showToast(result.getMessage());
        }
        // The pull ends on every outcome, refused answers included.
        stopRefresh();
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败");
        stopRefresh();
    }

    /**
     * Makes the organisations of an /auth/init/v2 answer the account's stored ones and raises the
     * flag that has OrgFragment show them again.
     */
    static void saveOrgs(HttpResultModel result) {
        JSONArray array = JSON.parseArray(result.getByDataKey("orgs"));
        List<OrgInfo> orgs = new ArrayList<OrgInfo>();
        OrgDataCache cache = new OrgDataCache();
        // Without an "orgs" array, replaceOrgs gets an empty list.
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                orgs.add(cache.toOrgInfo(array.getJSONObject(i)));
            }
        }
        new OrgRepository().replaceOrgs(orgs);
        // The flag is raised only after the rows are replaced, so a fragment that sees it reads
        // the new ones.
        ConfigUtils.put("DAO_ORGINFO_UPDATE", true);
    }

    private void stopRefresh() {
        // getView is null once the fragment's view is gone. Then there is no list to stop.
        View root = fragment.getView();
        if (root != null) {
            ((XBaseListView) root.findViewById(R.id.org_list_view)).stopRefresh();
        }
    }
}
