package com.em.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.http.BaseHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import server.StubServer;

/**
 * The start: Robolectric plays the host. It starts the server stand-in, launches the manifest's
 * MAIN/LAUNCHER activity as Android would, follows every screen the code starts and prints each
 * one (its name and visible texts). Steps to drive the screens come from -Dsteps="a; b" or
 * -Dsteps.file=FILE, one per line or separated by ';':
 *   tap TEXT | tap #id      click the view showing TEXT, or the view with that resource id
 *   type #id TEXT           put TEXT into an edit text
 *   item #id N              click item N of a list or grid
 *   back                    press back on the current screen
 *   wait MS                 let MS milliseconds pass
 *   login PHONE PASSWORD    register PHONE on the server stand-in (with the code it hands out)
 *                           and sign it in: fills the login screen's fields and taps its button
 * Run it with: mvn -q test -Dtest=AppStart [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The intent each screen on the stack was started with, as its starter sent it. */
    private final Deque<Intent> startedWith = new ArrayDeque<>();
    private String lastShown = "";
    private String lastToast = null;
    private Dialog lastDialog = null;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        BaseHttp.URL = server.url();
        BaseHttp.PLACE_URL = server.url();
        System.out.println("server stand-in at " + server.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0);
            String name = found.get(0).activityInfo.name;
            System.out.println("launcher: " + name);
            open(launch.setClassName(RuntimeEnvironment.getApplication(), name));
            settle(3000);
            for (String step : steps()) {
                System.out.println("> " + step);
                run(step.trim().split("\\s+", 3), server);
                settle(3000);
            }
        } finally {
            server.stop();
        }
    }

    private List<String> steps() throws Exception {
        String text = System.getProperty("steps", "");
        String file = System.getProperty("steps.file");
        if (file != null && !file.isEmpty()) {
            text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
        }
        List<String> steps = new ArrayList<>();
        for (String step : text.split("[;\n]")) {
            if (!step.trim().isEmpty() && !step.trim().startsWith("#")) {
                steps.add(step.trim());
            }
        }
        return steps;
    }

    private void run(String[] step, StubServer server) throws Exception {
        Activity activity = current();
        switch (step[0]) {
            case "tap":
                click(find(root(), String.join(" ", rest(step, 1))));
                break;
            case "type":
                ((EditText) find(root(), step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(root(), step[1]);
                int position = Integer.parseInt(step[2]);
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                        position, list.getItemIdAtPosition(position));
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "page":
                ((android.support.v4.view.ViewPager) find(root(), step[1])).setCurrentItem(Integer.parseInt(step[2]), false);
                break;
            case "wait":
                settle(Long.parseLong(step[1]));
                break;
            case "login":
                String[] args = rest(step, 1);
                TestServer.register(server, args[0], args[1]);
                run(new String[] {"type", "#phone", args[0]}, server);
                run(new String[] {"type", "#password", args[1]}, server);
                run(new String[] {"tap", "#login"}, server);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step[0]);
        }
    }

    private static String[] rest(String[] step, int from) {
        String[] all = String.join(" ", step).split("\\s+");
        String[] rest = new String[all.length - from];
        System.arraycopy(all, from, rest, 0, rest.length);
        return rest;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private View find(View root, String what) {
        View view = what.startsWith("#") ? findById(root, what.substring(1)) : findByText(root, what);
        if (view == null) {
            throw new IllegalStateException("nothing shows " + what + " on " + describe());
        }
        return view;
    }

    private View findById(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private View findByText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    private static void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    private Activity current() {
        return screens.peek().get();
    }

    /** Starts the screen as Android does, with the intent passed through a Parcel. */
    private void open(Intent started) throws Exception {
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        screens.push(controller);
        startedWith.push(started);
        controller.setup();
    }

    /** Lets time pass and background work finish, following each screen the code opens. */
    private void settle(long millis) throws Exception {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("(leaves the app: " + next + ")");
                    continue;
                }
                open(next);
            }
            while (screens.size() > 1 && current().isFinishing()) {
                Activity done = current();
                Intent request = startedWith.pop();
                screens.pop().pause().stop().destroy();
                try {
                    shadowOf(current()).receiveResult(request, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing goes back
                }
                screens.peek().restart().resume();
            }
            if (screens.size() == 1 && current().isFinishing() && waited > 0) {
                break;
            }
            show();
        }
        show();
    }

    private void show() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != lastDialog) {
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + texts);
        }
        lastDialog = dialog != null && dialog.isShowing() ? dialog : null;
        String shown = describe();
        if (!shown.equals(lastShown)) {
            System.out.println("screen " + shown);
            lastShown = shown;
        }
    }

    private String describe() {
        Activity activity = current();
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
                + " " + texts;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint() == null ? "" : "(" + ((EditText) view).getHint() + ")";
            }
            if (text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
