package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Helpers for lists laid out inside a scrolling parent. */
public class ListUtils {

    /**
     * Sets the list's height to the sum of its rows and dividers, so the whole list shows without
     * scrolling itself. A list with no adapter is left as it is.
     */
    public static void adjustHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A null adapter returns before any rows are measured.
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A view is made for every row with no recycling, so this costs one inflate per row.
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED lets each row take its natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // The list must already have layout params, that is, be in a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers come only between rows. Example: three rows of 100 and a divider of 2 give 304.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
