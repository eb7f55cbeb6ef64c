/*
 * Common base for the app's screens. onCreate sets a shared frame layout through Activity's own
 * setContentView, asks for a translucent status bar on API 19 and later, locks the screen to
 * portrait and takes the app-wide handler. The overridden setContentView then places each subclass
 * layout in that frame. Between onResume and onPause, a SnackBarRecv listens for the app's
 * snackbar broadcast and shows its message in white, with an optional action that opens
 * organization messages, the news list or a web page. The showText overloads post toasts through
 * the handler, and a static list lets one screen finish all registered activities.
 */
package com.em.org.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.THandler;
import com.em.org.ui.organization.OrgMsgActivity;
import com.em.org.ui.widget.WebViewActivity;

import java.util.LinkedList;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so every screen shares it. It is filled only by addActivity, and destroyActivities
     * finishes entries without removing them.
     */
    public static LinkedList<Activity> activities = new LinkedList<>();

    public Context context;
    protected THandler handler;
    protected LayoutInflater inflater;

    View vSnack;

    IntentFilter filter = null;
    SnackBarRecv snackBarRecv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super. calls Activity's method and bypasses the override below, which needs this base
        // layout to be present already.
        super.setContentView(R.layout.activity_base);
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the flag into the existing flags, so flags that are already set are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        inflater = getLayoutInflater();
        handler = AppContext.getInstance().getHandler();
    }

    @Override
    public void setContentView(int layoutId) {
        // Needs the base layout that onCreate set. Each call adds another full-size child to
        // fl_main, so calling it twice stacks two layouts. vSnack is set only here, so a snackbar
        // broadcast that arrives before this call has no anchor.
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_main);
        vSnack = findViewById(R.id.v_snack);
        // Inflated without a parent, the layout's root params are dropped and replaced by
        // MATCH_PARENT in both directions.
        View view = View.inflate(this, layoutId, null);
        flContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 输出toast
     *
     * @param text     提示文字
     * @param duration 视图显示的时长
     */
    protected void showText(final CharSequence text, final int duration) {
        // Posted to the shared handler, so the toast appears when that handler's thread runs the
        // task, not during this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    protected void showText(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    /**
     * 输出toast,可输出R值的toast
     *
     * @param resId    文字id
     * @param duration 时长
     */
    protected void showText(final int resId, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The int overload of makeText resolves resId as a string resource.
                Toast.makeText(context, resId, duration).show();
            }
        });
    }

    protected void showText(int resId) {
        showText(resId, Toast.LENGTH_SHORT);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void destroyActivities() {
        // Walks the list by index. Entries stay in the list after finish(), so a later call
        // finishes them again.
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity != null)
                activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter and the receiver are built once and reused on every resume.
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction(SnackBarRecv.SNACKBAR);
        }
        if (snackBarRecv == null)
            snackBarRecv = new SnackBarRecv();
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering
        // broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(snackBarRecv, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(snackBarRecv, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so only the foreground screen shows snackbars.
        // snackBarRecv is set by this point because onResume always runs before onPause.
        if (snackBarRecv != null) unregisterReceiver(snackBarRecv);
    }

    public class SnackBarRecv extends BroadcastReceiver {
        public static final String SNACKBAR = "com.em.org.snackbar";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The msg extra is required, because getWhiteText reads its length.
            final String msg = intent.getStringExtra("msg");
            final String action = intent.getStringExtra("action");
            final Snackbar snackbar = Snackbar.make(vSnack, getWhiteText(msg), Snackbar.LENGTH_LONG);
            // A missing or empty action shows the message without a button. "org" opens
            // organization messages, and a value starting with "https" also passes the "http"
            // prefix test.
            if (!TextUtils.isEmpty(action)) {
                View.OnClickListener onClickListener = null;
                if ("org".equals(action)) {//组织
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearOrgRedPoint();
                            startActivity(new Intent(BaseActivity.this, OrgMsgActivity.class));
                        }
                    };
                } else if ("event".equals(action)) {//事件
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearEventRedPoint();
                            startActivity(new Intent(BaseActivity.this, NewsListActivity.class));
                        }
                    };
                } else if (action.startsWith("http")) {//网址
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(BaseActivity.this, WebViewActivity.class)
                                    .putExtra("NAME", "").putExtra("LINK", action));
                        }
                    };
                }
                // An unrecognised action, such as "news", leaves the snackbar without a button.
                if (onClickListener != null)
                    snackbar.setAction("点击查看", onClickListener);
            }
            snackbar.show();
        }
    }

    private SpannableStringBuilder getWhiteText(String str) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str);
        // The span runs from 0 to the full length, so every character is white.
        spanBuilder.setSpan(colorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * 清除组织红点
     */
    private void clearOrgRedPoint() {
        AppPreference.removeVariable("REDPOINT_ORG");
        Message message = new Message();
        message.what = 10;
        // handleMessage is called directly instead of sending the message, so it runs at once on
        // the click's main thread rather than being queued.
        AppContext.getInstance().getHandler().handleMessage(message);
    }

    /**
     * 清除事件的红点
     */
    private void clearEventRedPoint() {
        AppPreference.removeVariable("REDPOINT_EVENT");
        Message message = new Message();
        message.what = 12;
        // Same steps as the organization case, with message code 12.
        AppContext.getInstance().getHandler().handleMessage(message);
    }
}
