package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.em.org.entity.Dimension;
import com.em.org.find.PlatformSearchActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.ArrayList;

/**
 * One search of PlatformSearchActivity: asks the screen's LabelManager for the platforms
 * (dimensions) whose name holds the text (all of them for an empty text) and shows them; the
 * answer comes on the UI thread. Results of a search whose text is no longer the search box's are
 * dropped, so a slow earlier search does not replace a later one. A refusal or a failed connection
 * empties the list and says so in the status line.
 */
public class SearchTask implements Runnable, BaseHttp.HttpCallback {

    private final PlatformSearchActivity activity;
    private final String input;
    private final SparseArray<Dimension> array;

    public SearchTask(PlatformSearchActivity activity, String input, SparseArray<Dimension> array) {
        this.activity = activity;
        this.input = input;
        this.array = array;
    }

    @Override
    public void run() {
        // This task receives the answer as the callback. Ext 0 is passed back unused.
        PlatformSearchActivity.getSearchHelper(activity).searchDimensions(input, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        show(null);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            show(null);
            return;
        }
        show(PlatformSearchActivity.getSearchHelper(activity).toDimensions(result));
    }

    private void show(ArrayList<Dimension> found) {
        String current = PlatformSearchActivity.getSearchInput(activity).getText().toString();
        // Results are dropped if the screen is closing or the box no longer holds this search's
        // text. That way a slow earlier search never replaces a later one.
        if (activity.isFinishing() || !current.equals(input)) {
            return;
        }
        // Null means a refusal or a failed connection. It is shown as an empty list, and the
        // status line below then tells failure apart from no match.
        ArrayList<Dimension> dimensions = found == null ? new ArrayList<Dimension>() : found;
        // The shared array is filled from index 0 in result order.
        for (int i = 0; i < dimensions.size(); i++) {
            array.put(i, dimensions.get(i));
        }
        PlatformSearchActivity.setDimensions(activity, dimensions);
        PlatformSearchActivity.getAdapter(activity).setDimensions(array);
        TextView statusText = PlatformSearchActivity.getStatusText(activity);
        if (found == null) {
            statusText.setText("搜索失败，请检查网络后重试");
            statusText.setVisibility(View.VISIBLE);
        } else if (dimensions.isEmpty()) {
            statusText.setText("没有找到相关的平台");
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }
}
