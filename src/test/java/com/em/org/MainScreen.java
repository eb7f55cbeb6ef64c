package com.em.org;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import unnamed.AppDataInitTask;

/** Test helper for the main screen: signs in as the app does, starts MainActivity, drives its views. */
public class MainScreen {

    /**
     * Registers and signs the phone in (TestServer.signIn), then loads the account's data as the
     * first-run guide does after a login (AppDataInitTask). Returns the session token.
     */
    public static String signInWithData(StubServer server, String phone) throws Exception {
        // Every account these tests sign in uses the same password.
        TestServer.signIn(server, phone, "secret1");
        AppDataInitTask init = new AppDataInitTask();
        // The task is run directly, then polled for up to 5 s (250 waits of 20 ms) until it
        // reports it has finished.
        init.getTask().run();
        for (int i = 0; i < 250 && !init.isFinished(); i++) {
            TestServer.settle(20);
        }
        assertTrue("the account's data did not load", init.isFinished());
        return AppPreference.getUserToken();
    }

    public static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the requests MainActivity sends on start time to answer before the caller checks
        // the views.
        TestServer.settle(1000);
        return main;
    }

    /** The fragment the main screen shows under its tab bar. */
    public static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Tab fragments can stay added to fl_main while hidden, so the one shown is the one
            // that is not hidden.
            if (fragment.getId() == R.id.fl_main && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The class name of the next screen the app started, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric removes the intent from its queue, so each started screen is seen once; null
        // when none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown view whose text is text, under root. */
    public static View text(View root, String text) {
        // Depth-first search; the first match in child order wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list, without its header and footer views. */
    public static int rows(ListView list) {
        // Only works on a list that has header or footer views, since only then is the adapter
        // wrapped.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list's "查看更多" footer (XListViewFooter), laid out or not. */
    public static View footer(ListView list) {
        // The footer is the adapter's last item; passing no convertView asks the adapter to build
        // or return it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Whether the list offers to load more: its footer shows its hint. */
    public static boolean offersMore(ListView list) {
        View hint = text(footer(list), "查看更多");
        // The hint's container is what hides, so its visibility is checked rather than the text
        // view's.
        return hint != null && ((View) hint.getParent()).getVisibility() == View.VISIBLE;
    }

    /** Draws frames for about millis ms, so views that move by scrolling (a drawer) get there. */
    public static void frames(View view, int millis) {
        // 16 ms per frame; 800 ms gives 50 frames, each also advancing the view's scroller.
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /** Drags a finger down the list by distance px and lifts it, as a pull to refresh. */
    public static void pull(ListView list, int distance) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves in 20 px steps: for distance 100 the finger passes y 10, 30, 50, 70, 90 and 110,
        // and is lifted at 110.
        for (int y = 10; y <= 10 + distance; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    /** Another user publishes a public activity (on the find page's "全部" list). */
    public static void publish(StubServer server, String token, String title) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("title", title);
        // A non-null data object means the server created the activity.
        assertNotNull(TestServer.post(server, "/auth/event/discover/create", token, body).getJSONObject("data"));
    }
}
