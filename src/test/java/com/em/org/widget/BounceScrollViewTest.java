/*
 * Checks how BounceScrollView follows a pull at its top edge. A 2000-pixel child sits in a 100 by
 * 500 frame, and moves are fed straight to handleTouchMove so that only its own tracking of y is
 * tested, then the child's top is read.
 */
package com.em.org.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bounce of a scroll view pulled at its top edge. */
@RunWith(RobolectricTestRunner.class)
public class BounceScrollViewTest {

    /**
     * Builds an event at x 0 and the given y, with zero times and meta state.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 0, y, 0);
    }

    @Test
    public void aDragAtTheTopStartsFromItsOwnFirstMove() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BounceScrollView scroll = new BounceScrollView(activity, null);
        View content = new View(activity);
        scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        // Called by hand because the view is built in code, and only inflation would call it.
        scroll.onFinishInflate();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 500);

        // A drag in the middle of the content, away from both edges, moves nothing.
        scroll.scrollTo(0, 100);
        scroll.handleTouchMove(touch(MotionEvent.ACTION_MOVE, 400));
        scroll.handleTouchMove(touch(MotionEvent.ACTION_UP, 400));
        // After the earlier drag ended, the next move at the top must start a new drag. If the old
        // y of 400 were kept, the move to 100 would already be measured against it.
        scroll.scrollTo(0, 0);
        scroll.handleTouchMove(touch(MotionEvent.ACTION_MOVE, 100));
        assertEquals(0, content.getTop());
        scroll.handleTouchMove(touch(MotionEvent.ACTION_MOVE, 140));
        // The second move is 40 pixels below the first (140 - 100), and the content moves down by
        // half of that, 20.
        assertEquals(20, content.getTop());
    }
}
