/*
 * Checks that SwipeAdapter.setDataList replaces the rows shown rather than adding to them. A
 * two-row adapter is attached to a RecyclerView inside an activity and then given a one-item list,
 * and after a forced layout the list must hold exactly one child.
 */
package com.em.org.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The swipe rows of a list: new data replaces the rows shown. */
@RunWith(RobolectricTestRunner.class)
public class SwipeAdapterTest {

    /**
     * The binding methods are left empty because only the number of rows laid out is checked.
     */
    static class Rows extends SwipeAdapter<String> {
        Rows(Context context, List<String> rows) {
            super(context, rows);
        }

        @Override
        public void setContentView(View contentView, int position, HorizontalScrollView scrollView) {
        }

        @Override
        public void setActionView(View actionView, int position, HorizontalScrollView scrollView) {
        }
    }

    @Test
    public void newDataReplacesTheRowsShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows(activity, Arrays.asList("a", "b"));
        list.setAdapter(rows);
        activity.setContentView(list);
        // Idling the main looper lets the attach and the first layout with two rows run before the
        // data changes.
        shadowOf(Looper.getMainLooper()).idle();

        rows.setDataList(Arrays.asList("c"));
        shadowOf(Looper.getMainLooper()).idle();
        // The layout is forced with a fixed size so that RecyclerView creates its children. At
        // 2000 pixels tall every row fits, so the child count equals the item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(1, list.getChildCount());
    }
}
