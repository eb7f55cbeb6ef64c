package com.em.org;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;
import unnamed.ConfigUtils;

/**
 * The start: Robolectric plays the host. It starts the server stand-in, launches the manifest's
 * MAIN/LAUNCHER activity as Android would, follows every screen the code starts and prints each
 * one (its name and visible texts). Steps to drive the screens come from -Dsteps="a; b" or
 * -Dsteps.file=FILE, one per line or separated by ';':
 *   tap TEXT | tap #id      click the view showing TEXT, or the view with that resource id
 *   type #id TEXT           put TEXT into an edit text (or type HINT TEXT: the empty field showing HINT)
 *   item #id N              click item N of a list or grid
 *   page #id N              show page N of a view pager
 *   scroll #id N            scroll a list or grid so that item N is at its top
 *   code #id PHONE          type the SMS code the server stand-in last gave PHONE
 *   launch                  close every screen and start the launcher again (the next start)
 *   contact PHONE NAME      put a contact into the phone's contacts
 *   user PHONE PASSWORD     register another phone on the server stand-in
 *   org TITLE OWNER MEMBER… that phone (OWNER) creates an organisation with the MEMBER phones
 *   as PHONE PASSWORD       the app runs as that registered phone, as a login leaves it
 *   open CLASS key=V …      start a screen with extras (whole numbers, else text), as its callers do;
 *                           V = @TITLE is the id of the event titled TITLE on the server stand-in,
 *                           @org the organisation the last org step created, @event the event stored last
 *   alarm                   the clock moves to the next alarm set, and it goes off
 *   friend PHONE PHONE      the two registered phones follow each other (friends)
 *   join PHONE              that registered phone joins every activity it was invited to
 *   photos N                N pictures in the phone's album (the media store)
 *   pick N                  the gallery answers the last request that left the app with the first N pictures
 *   camera #id              the picture an image view shows is put before the camera (QR scanner)
 *   pull #id                pull the list down (to refresh it)
 *   shown #id               print whether the view is shown (a badge without text)
 *   cell #id N [#child]     tap the view of item N of a list or grid (built when not shown),
 *                           or the view #child inside it
 *   long #id N              long-press item N of a list or grid (or its row, when the row takes it)
 *   back                    press back on the current screen
 *   wait MS                 let MS milliseconds pass
 *   login PHONE PASSWORD    register PHONE on the server stand-in (with the code it hands out)
 *                           and sign it in: fills the login screen's fields and taps its button
 * Run it with: mvn -q test -Dtest=AppStart [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The top is the current screen. startedWith is pushed and popped with it, so the two stacks
     * stay aligned.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The intent each screen on the stack was started with, as its starter sent it. */
    private final Deque<Intent> startedWith = new ArrayDeque<>();
    private Intent launcher;
    /**
     * These keep what was printed last, so only changes are printed.
     */
    private String lastShown = "";
    private String lastToast = null;
    private Dialog lastDialog = null;
    /** Sessions of the phones registered by the steps, by phone number. */
    private final Map<String, String> tokens = new HashMap<>();
    /** The pictures `photos` put in the album, and the last request that left the app (a gallery's pick). */
    private List<String> album = new ArrayList<>();
    /**
     * The last intent with no component, which the next "pick" step answers.
     */
    private Intent outside;
    private String lastOrg;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // Place lookups go to the same server as everything else.
        BaseHttp.PLACE_URL = server.url();
        System.out.println("server stand-in at " + server.url());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0);
            // The first launcher activity found is used. A manifest without one throws here.
            String name = found.get(0).activityInfo.name;
            System.out.println("launcher: " + name);
            // setClassName also changes launch itself, which open needs because it reads the
            // component. A copy is kept for the "launch" step.
            launcher = new Intent(launch.setClassName(RuntimeEnvironment.getApplication(), name));
            open(launch);
            settle(3000);
            for (String step : steps()) {
                System.out.println("> " + step);
                // Split into at most 3 parts: the verb, the first argument and the rest of the
                // line with its spaces. "type #name Ann Lee" gives ["type", "#name", "Ann Lee"].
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
        // A steps file replaces -Dsteps completely.
        if (file != null && !file.isEmpty()) {
            text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
        }
        List<String> steps = new ArrayList<>();
        // Both ';' and newlines end a step, so no step text can hold a ';'. Blank lines and lines
        // starting with '#' are skipped.
        for (String step : text.split("[;\n]")) {
            if (!step.trim().isEmpty() && !step.trim().startsWith("#")) {
                steps.add(step.trim());
            }
        }
        return steps;
    }

    private void run(String[] step, StubServer server) throws Exception {
        // Read before the step runs, so it is the screen the step acts on.
        Activity activity = current();
        switch (step[0]) {
            case "tap":
                // rest splits the line again and joins it with single spaces, so "tap Sign  in"
                // looks for "Sign in".
                click(find(root(), String.join(" ", rest(step, 1))));
                break;
            case "type":
                ((EditText) find(root(), step[1])).setText(step.length > 2 ? step[2] : "");
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(root(), step[1]);
                int position = Integer.parseInt(step[2]);
                // getChildAt counts only the shown rows, hence the minus first visible position. A
                // row off screen gives a null view.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()),
                        position, list.getItemIdAtPosition(position));
                break;
            case "back":
                // A full press is a down followed by an up.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "page":
                ((android.support.v4.view.ViewPager) find(root(), step[1])).setCurrentItem(Integer.parseInt(step[2]), false);
                break;
            case "scroll":
                ((AdapterView<?>) find(root(), step[1])).setSelection(Integer.parseInt(step[2]));
                break;
            case "code":
                ((EditText) find(root(), step[1])).setText(server.lastCode(step[2]));
                break;
            case "launch":
                // Every screen is torn down from the top. startedWith is emptied with it, keeping
                // the stacks aligned.
                while (!screens.isEmpty()) {
                    screens.pop().pause().stop().destroy();
                }
                startedWith.clear();
                open(launcher);
                break;
            case "contact":
                // The phone comes first. Everything from the third word on is the name, so it may
                // hold spaces.
                com.em.org.friend.PhoneContacts.add(String.join(" ", rest(step, 2)), step[1]);
                break;
            case "alarm": {
                AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
                if (next == null) {
                    throw new IllegalStateException("no alarm is set");
                }
                // The clock never goes backwards: an alarm already due fires at the current time.
                SystemClock.setCurrentTimeMillis(Math.max(next.getTriggerAtMs(), System.currentTimeMillis()));
                shadowOf(alarms).fireAlarm(next);
                break;
            }
            case "friend": {
                Map<String, Object> body = new HashMap<>();
                // Each phone follows the other with its own token. The target phone is sent
                // through SecretUtil.encrypt, as the app sends it.
                body.put("target", SecretUtil.encrypt(step[2]));
                TestServer.post(server, "/auth/relation/focus", tokens.get(step[1]), body);
                body.put("target", SecretUtil.encrypt(step[1]));
                TestServer.post(server, "/auth/relation/focus", tokens.get(step[2]), body);
                break;
            }
            case "join": {
                com.alibaba.fastjson.JSONArray pushes = TestServer.post(server, "/auth/push/ask", tokens.get(step[1]),
                        new HashMap<>()).getJSONObject("data").getJSONArray("result");
                for (int i = 0; i < pushes.size(); i++) {
                    // Only EventInvite pushes are joined; other push types are skipped.
                    if ("EventInvite".equals(pushes.getJSONObject(i).getString("pushType"))) {
                        Map<String, Object> body = new HashMap<>();
                        body.put("eventId", pushes.getJSONObject(i).getString("eventId"));
                        TestServer.post(server, "/auth/event/private/addEvent", tokens.get(step[1]), body);
                    }
                }
                break;
            }
            case "photos":
                album = com.em.org.album.Album.pictures(Integer.parseInt(step[1]));
                break;
            case "pick": {
                // The phone's gallery answers the screen's last outside request with the first N pictures.
                android.content.ClipData clip = null;
                for (int i = 0; i < Integer.parseInt(step[1]); i++) {
                    android.net.Uri uri = android.net.Uri.fromFile(new java.io.File(album.get(i)));
                    if (clip == null) {
                        clip = android.content.ClipData.newRawUri("pictures", uri);
                    } else {
                        clip.addItem(new android.content.ClipData.Item(uri));
                    }
                }
                // The first picture is also the intent's data, for screens that read a single
                // result.
                Intent picked = new Intent().setData(clip.getItemAt(0).getUri());
                picked.setClipData(clip);
                // Paused around the result, as Android delivers a result to a screen that is not
                // yet resumed.
                screens.peek().pause();
                shadowOf(activity).receiveResult(outside, Activity.RESULT_OK, picked);
                screens.peek().resume();
                break;
            }
            case "camera": {
                android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                        ((android.widget.ImageView) find(root(), step[1])).getDrawable();
                // The shown bitmap is written as PNG to the capture screen's frame file in the
                // app's files dir.
                try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(activity.getFilesDir(),
                        com.jalranor.me.capture.CaptureActivity.FRAME_FILE))) {
                    shown.getBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            }
            case "pull":
                MainScreen.pull((android.widget.ListView) find(root(), step[1]), 400);
                break;
            case "shown":
                System.out.println("  " + step[1] + (find(root(), step[1]).isShown() ? " shown" : " not shown"));
                break;
            case "cell": {
                AdapterView<?> grid = (AdapterView<?>) find(root(), step[1]);
                // Splits the line again, so a "#child" after N lands in step[3]: "cell #grid 2
                // #btn" gives step[3] = "#btn".
                step = rest(step, 0);
                int n = Integer.parseInt(step[2]);
                View cell = grid.getChildAt(n - grid.getFirstVisiblePosition());
                if (cell == null) {
                    // A cell off screen is built from the adapter and never attached. Clicking it
                    // runs only the listeners the adapter set on it.
                    cell = grid.getAdapter().getView(n, null, (ViewGroup) grid);
                }
                (step.length > 3 ? find(cell, step[3]) : cell).performClick();
                break;
            }
            case "long": {
                AdapterView<?> held = (AdapterView<?>) find(root(), step[1]);
                int n = Integer.parseInt(step[2]);
                // With no item long-click listener the row itself takes the long press, so it must
                // be shown.
                if (held.getOnItemLongClickListener() == null) {
                    // the row takes the long press itself (scroll it into view first)
                    held.getChildAt(n - held.getFirstVisiblePosition()).performLongClick();
                    break;
                }
                held.getOnItemLongClickListener().onItemLongClick(held,
                        held.getChildAt(n - held.getFirstVisiblePosition()), n, held.getItemIdAtPosition(n));
                break;
            }
            case "wait":
                settle(Long.parseLong(step[1]));
                break;
            case "user":
                tokens.put(step[1], TestServer.register(server, step[1], step[2]));
                break;
            case "org": {
                String[] a = rest(step, 1);
                Map<String, Object> body = new HashMap<>();
                body.put("title", a[0]);
                // The id is read from data.orgId and kept for "@org".
                String orgId = TestServer.post(server, "/auth/org/create", tokens.get(a[1]), body)
                        .getJSONObject("data").getString("orgId");
                List<String> members = new ArrayList<>();
                // Member phones start at the third word, each encrypted as the app sends them.
                for (int i = 2; i < a.length; i++) {
                    members.add(SecretUtil.encrypt(a[i]));
                }
                lastOrg = orgId;
                // The same body, with the title still in it, is sent on to addMember.
                body.put("orgId", orgId);
                body.put("targets", members);
                TestServer.post(server, "/auth/org/addMember", tokens.get(a[1]), body);
                break;
            }
            case "as":
                // The phone must have been registered by "user" or "login" first; otherwise the
                // token written is null.
                AppPreference.writeUserToken(tokens.get(step[1]));
                ConfigUtils.put("STR_USER_PHONENUM", SecretUtil.encrypt(step[1]));
                ConfigUtils.put("STR_USER_PASSWORD", SecretUtil.encrypt(step[2]));
                break;
            case "open": {
                String[] a = rest(step, 1);
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), a[0]);
                for (int i = 1; i < a.length; i++) {
                    String[] pair = a[i].split("=", 2);
                    // "@org" is the last created organisation, "@event" the last stored event, and
                    // any other "@TITLE" is searched on the server.
                    if (pair[1].equals("@org")) {
                        pair[1] = lastOrg;
                    } else if (pair[1].equals("@event")) {
                        List<com.jalranor.me.database.Event> stored = new com.em.org.db.EventHelper().queryAll();
                        pair[1] = stored.get(stored.size() - 1).getEventId();
                    } else if (pair[1].startsWith("@")) {
                        pair[1] = eventId(server, pair[1].substring(1));
                    }
                    // Up to 9 digits always fits an int, so "orgId=42" goes as an int.
                    // "phone=13800000001" (11 digits) and other text go as strings.
                    if (pair[1].matches("-?\\d{1,9}")) {
                        intent.putExtra(pair[0], Integer.parseInt(pair[1]));
                    } else {
                        intent.putExtra(pair[0], pair[1]);
                    }
                }
                open(intent);
                break;
            }
            case "login":
                String[] args = rest(step, 1);
                // Registered first, so the server knows the password before the login button is
                // tapped.
                tokens.put(args[0], TestServer.register(server, args[0], args[1]));
                run(new String[] {"type", "#phone", args[0]}, server);
                run(new String[] {"type", "#password", args[1]}, server);
                run(new String[] {"tap", "#login"}, server);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step[0]);
        }
    }

    /** The id of the event titled TITLE on the server stand-in, as a registered phone that sees it finds it. */
    private String eventId(StubServer server, String title) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("search", title);
        // Searched with each registered phone's token in turn; the first exact title match wins.
        for (String token : tokens.values()) {
            for (Object item : TestServer.post(server, "/auth/event/search", token, body).getJSONObject("data").getJSONArray("result")) {
                if (title.equals(((com.alibaba.fastjson.JSONObject) item).getString("title"))) {
                    return ((com.alibaba.fastjson.JSONObject) item).getString("eventId");
                }
            }
        }
        throw new IllegalStateException("no event titled " + title);
    }

    private static String[] rest(String[] step, int from) {
        // Splits the whole line again, so from counts words of the full step: "org T 1 2" with
        // from 1 gives ["T", "1", "2"].
        String[] all = String.join(" ", step).split("\\s+");
        String[] rest = new String[all.length - from];
        System.arraycopy(all, from, rest, 0, rest.length);
        return rest;
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog still showing is searched instead of the screen under it.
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
        // An unknown id name gives 0, and then find throws with the screen's texts.
        return id == 0 ? null : root.findViewById(id);
    }

    private View findByText(View view, String text) {
        // Hidden views and everything under them never match. The search goes depth first and the
        // first match wins.
        if (!view.isShown()) {
            return null;
        }
        // A view matches by its text, by its hint when it is an empty edit text, or by its content
        // description.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                || view instanceof EditText && ((EditText) view).length() == 0 && text.equals(String.valueOf(((EditText) view).getHint()))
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

    /** Clicks the view, the row of a list it stands in, or the nearest parent that takes clicks. */
    private static void click(View view) {
        View target = view;
        // Climbs to the first clickable parent. Inside an AdapterView the row is clicked as an
        // item instead. If nothing is clickable, the view's own click runs.
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
    }

    private Activity current() {
        return screens.peek().get();
    }

    /** Starts the screen as Android does, with the intent passed through a Parcel. */
    private void open(Intent started) throws Exception {
        // The parcel round trip gives the screen a copy, as a device would, and fails on extras
        // that cannot be parcelled.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        int mode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // A singleTask (or clear-top) screen already on the stack gets the intent in onNewIntent.
            for (ActivityController<? extends Activity> held : screens) {
                if (held.get().getClass() == type && !held.get().isFinishing()) {
                    // Screens above the found one are dropped together with their intents.
                    while (screens.peek() != held) {
                        startedWith.pop();
                        screens.pop().pause().stop().destroy();
                    }
                    held.newIntent(intent).resume();
                    return;
                }
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!screens.isEmpty()) {
            // The current screen is paused before the new one is set up.
            screens.peek().pause();
        }
        screens.push(controller);
        // The intent is stored as its starter sent it, because receiveResult is later given that
        // request.
        startedWith.push(started);
        controller.setup();
    }

    /** Lets time pass and background work finish, following each screen the code opens. */
    private void settle(long millis) throws Exception {
        // Each round moves the main looper 50 ms. The 10 ms real sleep lets background threads
        // post back, so millis 3000 gives 61 rounds.
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An intent with no component leaves the app. It is kept for "pick" and not
                // opened.
                if (next.getComponent() == null) {
                    outside = next;
                    System.out.println("(leaves the app: " + next + ")");
                    continue;
                }
                open(next);
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("service " + service.getComponent().getClassName());
                // Each started service is created and given one start command, with flags 0 and
                // start id 1.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            // Finished screens above the bottom one are popped, and their result goes to the
            // screen below.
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
            // A finishing last screen ends the wait early, though never in the first round.
            if (screens.size() == 1 && current().isFinishing() && waited > 0) {
                break;
            }
            show();
        }
        show();
    }

    private void show() {
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one, so the same text twice
        // in a row prints once.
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
        // Cleared when no dialog is showing, so the same dialog shown again prints again.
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
        // INVISIBLE and GONE views are both skipped, together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                // An empty edit text is listed by its hint in parentheses; one with no hint adds
                // nothing.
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
