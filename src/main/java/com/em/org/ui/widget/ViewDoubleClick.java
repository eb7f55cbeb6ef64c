package com.em.org.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义双击事件
 *
 */
public class ViewDoubleClick implements View.OnTouchListener {
    /**
     * Counts ACTION_DOWN events; a late second touch starts a new pair as its first touch.
     */
    int count = 0;
    long firstClick = 0;
    long secondClick = 0;

    private DoubleClickListener listener;

    public interface DoubleClickListener {
        void callback();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count == 1) {
                firstClick = System.currentTimeMillis();
            } else if (count == 2) {
                secondClick = System.currentTimeMillis();
                // In a pair more than 1000 ms apart, the later touch begins a new pair.
                if (secondClick - firstClick < 1000) {
                    if (listener != null) {
                        listener.callback();
                    }
                    count = 0;
                    firstClick = 0;
                } else {
                    count = 1;
                    firstClick = secondClick;
                }
                secondClick = 0;
            }
        }
        // Consuming every event means the view gets no click or long-click handling of its own.
        return true;
    }

    public void setCallback(DoubleClickListener listener) {
        this.listener = listener;
    }

}
