package com.em.org.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.em.org.AppContext;
import com.em.org.R;

import java.util.LinkedList;

/** Base of the screens that have a title bar (both versions' screens build on it). */
public abstract class BaseActivity extends FragmentActivity {

    /** Screens that asked to be closed together (after a sign-in or a sign-out). */
    private static final LinkedList<Activity> activities = new LinkedList<>();

    protected Context context;
    protected LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        layoutInflater = getLayoutInflater();
    }

    protected void showText(CharSequence text) {
        AppContext.getInstance().showText(text);
    }

    public void addActivity(Activity activity) {
        // Adds to the static list shared by all screens, not to AppContext.activities.
        activities.add(activity);
    }

    public void destroyActivities() {
        // Finishes every screen added so far, this one too if it was added. It then empties the
        // list so a later call does not finish them again.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** The screen's go button (R.id.btn_next in its layout): sets its text and shows it. */
    public void setBtnGo(final String text) {
        // The view work runs later, inside the posted task. A layout without R.id.btn_next fails
        // there with a NullPointerException, not in this method.
        AppContext.getInstance().getHandler().post(() -> {
            Button go = (Button) findViewById(R.id.btn_next);
            go.setText(text);
            go.setVisibility(View.VISIBLE);
        });
    }

    public void enableBtnGo(final boolean enable) {
        AppContext.getInstance().getHandler().post(() -> findViewById(R.id.btn_next).setEnabled(enable));
    }
}
