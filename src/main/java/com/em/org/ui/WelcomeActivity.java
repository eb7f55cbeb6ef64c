/*
 * Launch screen that first captures an optional code from a VIEW intent and then runs an update
 * check. Once UpdateController calls back, it picks the next screen: SplashActivity after a
 * version change or without a stored token, otherwise MainActivity. The chosen screen opens after
 * a 1.5 second delay and this one finishes.
 */
package com.em.org.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.ui.splash.SplashActivity;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        initOpen();


    }

    private String code= "";
    public void initOpen(){

        Intent intent = getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            String path = uri == null ? null : uri.getPath();
            if(!TextUtils.isEmpty(path)){
                // Takes the last path segment; for example, "/event/abc" gives "abc", while a path
                // ending in "/" or with no slash leaves code empty.
                int index = path.lastIndexOf("/");
                if(index >= 0 && index != path.length()-1){
                    code = path.substring(path.lastIndexOf("/")+1);
                }
            }
        }

        UpdateController update = new UpdateController(this,updateCallback);
        update.check();

    }

    /**
     * init runs only through this callback, so when the user accepts an update download, the next
     * screen is not opened.
     */
    Runnable updateCallback = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    public void init() {
        final Intent intent = new Intent();
        final String token = AppPreference.getUserToken();
        boolean showActive = splash();
        if (showActive || TextUtils.isEmpty(token)) {
            intent.setClass(this, SplashActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
            if(!TextUtils.isEmpty(code)){
                // The code is stored only on the MainActivity path.
                AppPreference.writeStringVariable("EVENT_LATEST_CODE",code);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    /**
     * 判断是否需要运行初始化页面
     *
     * @return true，false
     */
    public boolean splash() {
        boolean changed = false;
        int curVersionCode = AppContext.getInstance().getAppVersion();
        int lastVersionCode = AppPreference.readIntVariable("STR_APP_VERSION_CODE");

        // A first run (stored value equal to DEFAULT_EXP_CODE) or an upgrade counts as changed.
        // The current version is then stored and STR_APP_INIT removed, so a second call in the
        // same launch returns false.
        changed = (lastVersionCode == AppVariables.DEFAULT_EXP_CODE || lastVersionCode < curVersionCode);
        if (changed) {
            AppPreference.writeIntVariable("STR_APP_VERSION_CODE", curVersionCode);
            AppPreference.removeVariable("STR_APP_INIT");
            changed = true;
        } else {
            changed = false;

        }

        return changed;
    }

}
