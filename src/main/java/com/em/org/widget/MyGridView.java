/*
 * A GridView that lays out every row at full height and swallows move gestures, so it can sit
 * inside a scrolling parent without scrolling itself.
 */
package com.em.org.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView 
extends GridView{

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}
	
    /**
     * 设置不滚动
     */
    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, because its top two
        // bits hold the mode; with AT_MOST the grid may grow tall enough for all rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true consumes every move event before the grid sees it, so it never
			// scrolls, while down and up still reach the superclass and taps still work.
			return true;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
    	
    	return super.dispatchTouchEvent(event);
    }
}
