/*
 * Divides its height into 27 equal slots, one per entry of LETTERS; onDraw paints each letter in
 * its slot and onTouchEvent maps the finger's y to a slot index. choose holds the touched index,
 * or -1 with no finger down, and is shared by both: touch updates it and invalidates, draw colours
 * and bolds that letter.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index at the side of a sorted list: A to Z and "#" from top to bottom. Touching or
 * sliding over it tells the listener the letter under the finger (once per new letter) and
 * highlights that letter while the finger is down.
 */
public class SideBar extends View {

    /** Told the letter under the finger whenever it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener listener;
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height == 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        paint.setAntiAlias(true);
        // Text size is 80% of the slot height or of the width, whichever is smaller, so letters
        // fit both ways.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // Baseline sits 80% down the slot: with a 540px view, slots are 20px and "C" (i=2)
            // draws at y=56.
            float y = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Slot index from y: at y=270 on a 540px view, 270 / 540 * 27 = 13.5, truncated to 13,
        // which is "N"; an index outside 0..26 is ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            invalidate();
            break;
        default:
            setBackgroundColor(Color.parseColor("#22000000"));
            // Only a change of slot notifies the listener, so holding or sliding within one letter
            // reports it once.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                invalidate();
            }
            break;
        }
        return true;
    }
}
