package com.em.org;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Test helpers for driving screens: dialog buttons, waiting for background work. */
public class Screens {

    /** Taps the button showing this text on the dialog shown last. */
    public static void tapDialog(String text) {
        // Unlike OrgSetup.withText, visibility is not checked, so a hidden view with the text can
        // be tapped.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("the dialog shows no " + text);
        }
        button.performClick();
    }

    /** Lets background work and the server answer until done holds, for at most 10 s. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked before each 100 ms step. After 10000 ms this gives up without failing,
        // so the caller must assert afterwards.
        for (int waited = 0; waited < 10000 && !done.getAsBoolean(); waited += 100) {
            TestServer.settle(100);
        }
        // The extra 200 ms lets work started by the final state finish.
        TestServer.settle(200);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
