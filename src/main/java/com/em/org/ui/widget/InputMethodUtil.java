/*
 * Puts a touch listener on a root view that hides the soft keyboard for whichever view holds focus
 * when a touch starts.
 */
package com.em.org.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper: a touch on the screen's root view (outside the inputs) closes the keyboard.
 */
public class InputMethodUtil {

    private InputMethodUtil() {
    }

    public static void initInputMethod(final Activity activity, View root) {
        if (root == null) {
            return;
        }
        // This replaces any touch listener already set on root.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide(activity);
                }
                // Returning false lets the touch carry on to the view's normal handling.
                return false;
            }
        });
    }

    private static void hide(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
