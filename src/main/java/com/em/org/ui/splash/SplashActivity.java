/*
 * Welcome screen with a three-page guide pager, parallax scrolling and a changing tip line, plus
 * login, register and two third-party login entries. Page changes update curPagePosition. On the
 * third page a button's action waits until that page's leave animation has played: a worker thread
 * sleeps and then posts the action back to the UI thread. On other pages the action runs at once.
 * A Trigger gates each click before any action is chosen, and returning to the activity while on
 * the third page replays that page's fade-in.
 */
package com.em.org.ui.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextSwitcher;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.ui.BaseActivity;
import com.em.org.ui.MainActivity;
import com.em.org.ui.adapter.FragmentAdapter;
import com.em.org.ui.login.LoginByPhoneActivity;
import com.em.org.ui.login.QQLoginActivity;
import com.em.org.ui.login.RegisterActivity;
import com.em.org.ui.widget.Trigger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Found with findViewById in onCreate; ButterKnife here binds only the click handler.
     */
    TextSwitcher mTextSwitcher;
    ViewPager mPager;
    CirclePageIndicator mPagerIndicator;
    FragmentAdapter mAdapter;

    /**
     * First parallax layer moves 1.5 page widths per unit of page position.
     */
    final float PARALLAX_COEFFICIENT = 1.5f;
    /**
     * Each further layer's offset is multiplied by this, so layers move 1.5, 0.75, 0.375 widths
     * and so on.
     */
    final float DISTANCE_COEFFICIENT = 0.5f;
    /**
     * Matches the index of thirdGuideFragment in the adapter, whose leave animation is played
     * before actions.
     */
    final int ANIM_PAGE_POSITION = 2; // 3rd fragment
    int curPagePosition = 0;

    /**
     * Held so the transformer can read the layer ids and the click path can drive the third page's
     * animations.
     */
    SecondGuideFragment secondGuideFragment = null;
    ThirdGuideFragment thirdGuideFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guide);
        // Attaches click to the four buttons through the generated binder.
        ButterKnife.bind(this);
        addActivity(this);
        mTextSwitcher = (TextSwitcher) findViewById(R.id.tip);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        secondGuideFragment = new SecondGuideFragment();
        thirdGuideFragment = new ThirdGuideFragment();
        mAdapter.addItem(new FirstGuideFragment())
                .addItem(secondGuideFragment)
                .addItem(thirdGuideFragment);

        mPager.setAdapter(mAdapter);
        mPagerIndicator.setViewPager(mPager);
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
        // Page changes arrive through the indicator, which becomes the pager's listener after
        // setViewPager.
        mPagerIndicator.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * An action is chosen only when toggle() returns true.
     */
    Trigger trigger = new Trigger();

    @OnClick({R.id.iv_qq_login, R.id.iv_wx_login, R.id.login, R.id.register})
    public void click(View v) {
        if (trigger.toggle()) {
            Runnable actionInMainThread = null;
            switch (v.getId()) {
                case R.id.login:
                    actionInMainThread = new Runnable() {
                        @Override
                        public void run() {
                            String userToken = AppPreference.getUserToken();
                            if (TextUtils.isEmpty(userToken)) {
                                startActivity(new Intent(SplashActivity.this, LoginByPhoneActivity.class));
                            }else {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            }
                        }
                    };
                    break;
                case R.id.register:
                    actionInMainThread = new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
                        }
                    };
                    break;
                case R.id.iv_qq_login:
                    actionInMainThread = new Runnable() {
                        @Override
                        public void run() {
                            showText("请求中...");
                            startActivity(new Intent(SplashActivity.this, QQLoginActivity.class));
                        }
                    };
                    break;
                case R.id.iv_wx_login:
                    // Checked before any animation, so a missing client returns at once with a
                    // message.
                    if (!isWXClientAvailable()){
                        showText("没有找到微信");
                        return;
                    }
                    actionInMainThread = new Runnable() {
                        @Override
                        public void run() {
                            showText("请求中...");
                            String APP_ID = "YOUR_WECHAT_APP_ID";
                            IWXAPI api = WXAPIFactory.createWXAPI(SplashActivity.this, APP_ID, true);
                            api.registerApp(APP_ID);
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "com.em.org";
                            api.sendReq(req);
                        }
                    };
                    break;
            }
            // On the third page the pictures fade out first and the action runs after the delay;
            // on any other page it runs immediately.
            if (ANIM_PAGE_POSITION == curPagePosition) {
                new ActionAfterAnim(actionInMainThread).execute();
            } else {
                actionInMainThread.run();
            }
        }
    }

    /**
     * Scans every installed package for the client's package name; a null list is treated as not
     * available.
     */
    public boolean isWXClientAvailable() {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Runs an action on the UI thread once the third page's leave animation has had time to
     * finish.
     */
    class ActionAfterAnim {
        private Runnable r;

        public ActionAfterAnim(Runnable r) {
            this.r = r;
        }

        public void execute() {

            // onLeave starts the fade-outs on the UI thread; the worker only waits getLeaveDelay
            // (500 ms, the same as the fade duration) before posting r back.
            thirdGuideFragment.onLeave();
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(thirdGuideFragment.getLeaveDelay());
                    } catch (InterruptedException e) {
                        // An interruption only ends the wait early; r is still posted.
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            r.run();
                        }
                    });

                }
            });
            t.start();

        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The leave animation left the third page's pictures hidden, so coming back to that page
        // restores them with a fade-in.
        if (ANIM_PAGE_POSITION == curPagePosition) {
            thirdGuideFragment.onBack();
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Tips are read when the listener is constructed; a page index beyond the array leaves the
         * text unchanged.
         */
        String[] mGuideTips = getResources().getStringArray(R.array.array_guide_tips);

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public GuidePageChangeListener() {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recorded for click and onResume, which use it to decide on the third-page
            // animations.
            curPagePosition = position;
            if (mGuideTips != null && mGuideTips.length > position) {
                mTextSwitcher.setText(mGuideTips[position]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class ParallaxTransformer implements ViewPager.PageTransformer {

        float parallaxCoefficient;
        float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View page, float position) {

            // Only pages whose root is tagged "flow" get parallax; others are left as the pager
            // draws them.
            if ("flow".equals(page.getTag())) {

                float scrollXOffset = page.getWidth() * parallaxCoefficient;

                // Layer ids always come from the second page, whichever tagged page is being
                // transformed. Ids not found in the page still shrink the offset for later layers.
                int[] layer = secondGuideFragment.getChildViewIds();
                for (int id : layer) {
                    View view = page.findViewById(id);
                    if (view != null) {
                        // Worked example: width 1000 and position -0.5 shift the first layer by
                        // -750, the second by -375 and the third by -187.5.
                        view.setTranslationX(scrollXOffset * position);
                    }
                    scrollXOffset *= distanceCoefficient;
                }
            }

        }
    }
}
