/*
 * Shows four guide pages while first-run data initialization runs in the background. onCreate
 * binds views and creates the app-key folders, then builds the pages, indicator dots, pager
 * adapter and page listener, sets TAG_APPDATA_INIT to false and submits the AppDataInitTask.
 * Tapping the start button shows a non-cancelable loading dialog and schedules an
 * InitCheckRunnable every second; checkTaskFinished posts an InitFinishedRunnable through the
 * DataService once the task reports finished. The static getters and setCurrentPage give the pager
 * helpers access to private state.
 */
package com.em.org.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ConfigUtils;
import unnamed.AppDataInitTask;
import unnamed.InitFinishedRunnable;
import unnamed.InitCheckRunnable;
import unnamed.GuidePageChangeListener;
import unnamed.GuidePagerAdapter;
import unnamed.ActivityHelper;
import unnamed.FileUtils;
import unnamed.StoragePaths;
import unnamed.LoadingDialog;

public class SplashActivity extends Activity {

    /**
     * Top-level member functions & fields
     */

    private LayoutInflater inflater;
    @ViewInject(R.id.gPage)
    private ViewPager viewPager;

    public static ViewPager getViewPager(SplashActivity splashActivity) {
        return splashActivity.viewPager;
    }

    @ViewInject(R.id.startBtn)
    private Button startButton;
    /**
     * Read once at construction and used as the base name for the folders built in initData.
     */
    private String appKey = AppContext.getAppKey();

    /**
     * Page components related fields
     */

    private List<View> pageViews;

    public static List<View> getPageViews(SplashActivity splashActivity) {
        return splashActivity.pageViews;
    }

    private List<Integer> pageImageIds;

    public static List<Integer> getPageImageIds(SplashActivity splashActivity) {
        return splashActivity.pageImageIds;
    }

    /**
     * Index of the current guide page, starting at 0 and changed from outside through
     * setCurrentPage.
     */
    private int currentPage = 0;

    public static void setCurrentPage(SplashActivity splashActivity, int currentPage) {
        splashActivity.currentPage = currentPage;
    }

    public static int getCurrentPage(SplashActivity splashActivity) {
        return splashActivity.currentPage;
    }

    /**
     * Indicators related fields
     */

    @ViewInject(R.id.anim_indicator_layout)
    private LinearLayout indicatorLayout;

    /**
     * Maps page indexes 0 to 3 to their indicator views, so a page number finds its dot directly.
     */
    private HashMap<Integer, View> indicatorViews;

    public static HashMap getIndicatorViews(SplashActivity splashActivity) {
        return splashActivity.indicatorViews;
    }

    /**
     * Dialogs
     */

    private LoadingDialog progressDialog;

    public static LoadingDialog getProgressDialog(
            SplashActivity splashActivity) {
        return splashActivity.progressDialog;
    }

    /**
     * Asynchronous components
     */

    private AppDataInitTask initTask = new AppDataInitTask();

    private ExecutorService executor;

    private PagerAdapter pagerAdapter;

    /**
     * Single-thread scheduler used only for the repeating completion check started in
     * onStartClick.
     */
    public ScheduledExecutorService timer = Executors
            .newScheduledThreadPool(1);

    /**
     * Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.add(this);
        setContentView(R.layout.activity_page_guide);
        ViewUtils.inject(this);
        initData();
        initViews();
        MainActivity.initTestin();
    }

    private void initData() {
        // 页面布局加载
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigned here because initViews submits the init task to this executor.
        executor = AppContext.getInstance().getExecutor();
        // 文件夹处理
        StoragePaths storagePaths = new StoragePaths();
        String filefolder = FileUtils.toFolderName(appKey);
        storagePaths.createFolder(filefolder);
        storagePaths.createSubFolders(filefolder);
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        bitmapUtils = new BitmapUtils(this);
        // Caps decoded bitmaps at half the screen width in both directions; a 1080-pixel-wide
        // screen gives 540 by 540.
        int bmpMaxSize = AppContext.getInstance().getScreenWidth()/2;
        bitmapUtils.configDefaultBitmapMaxSize(bmpMaxSize, bmpMaxSize);
        pageViews = new ArrayList<View>();
        pageImageIds = new ArrayList<Integer>();
        pageImageIds.add(R.drawable.guide1);
        pageImageIds.add(R.drawable.guide2);
        pageImageIds.add(R.drawable.guide3);
        pageImageIds.add(R.drawable.guide4);

        // 初始化引导页面
        View pageView1 = inflater.inflate(R.layout.item_guide, null);
        pageViews.add(pageView1);
        View pageView2 = inflater.inflate(R.layout.item_guide, null);
        pageViews.add(pageView2);
        View pageView3 = inflater.inflate(R.layout.item_guide, null);
        pageViews.add(pageView3);
        View pageView4 = inflater.inflate(R.layout.item_guide, null);
        // Injecting with the fourth page as the root binds startButton to the button inside that
        // page, so that page's copy is the one made visible.
        ViewUtils.inject(this, pageView4);
        pageViews.add(pageView4);
        startButton.setVisibility(View.VISIBLE);

        // 初始化指示点
        indicatorViews = new HashMap<>();
        // These lookups search the activity layout, so the dots sit outside the pager pages.
        indicatorViews.put(0, findViewById(R.id.image1));
        indicatorViews.put(1, findViewById(R.id.image2));
        indicatorViews.put(2, findViewById(R.id.image3));
        indicatorViews.put(3, findViewById(R.id.image4));

        // 初始化Adapter
        pagerAdapter = new GuidePagerAdapter(this, null);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this, null));

        // 初始化进度条
        progressDialog = LoadingDialog.create(this);
        progressDialog.setLoadingText("同步数据中");

        // 标记数据尚未初始化
        ConfigUtils.putBoolean("TAG_APPDATA_INIT", false);
        // 初始化任务
        executor.submit(initTask.getTask());
    }

    /**
     * Intended for repeated calls: when the task is done it posts InitFinishedRunnable to the
     * DataService and returns true; otherwise it posts nothing and returns false.
     */
    public boolean checkTaskFinished() {
        if (initTask.isFinished()) {
            AppContext.getInstance().getDataService().post(new InitFinishedRunnable(this));
        }
        return initTask.isFinished();
    }

    @OnClick(R.id.startBtn)
    public void onStartClick(View v) {
        // 显示进度条
        progressDialog.show();
        // Made non-cancelable so the dialog stays up while the data syncs.
        progressDialog.setCancelable(false);
        // An initial delay of 0 and a period of 1000 ms run the first check at once and then one
        // every second.
        timer.scheduleAtFixedRate(new InitCheckRunnable(this),
                0L, 1000L,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Bitmap related fields & methods
     */

    private BitmapUtils bitmapUtils;

    public static Bitmap getPageBitmap(SplashActivity splashActivity, int res) {
        return splashActivity.decodeSampledBitmap(res);
    }

    /**
     * @param res 图片资源ID
     * @return 返回处理后的Bitmap
     */
    private Bitmap decodeSampledBitmap(int res) {
        // Decodes at half width and height in RGB_565, which uses 2 bytes per pixel: a 1080 by
        // 1920 image becomes 540 by 960, about 1 MB, instead of about 8 MB at full size in
        // ARGB_8888.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;

        return BitmapFactory.decodeStream(getResources().openRawResource(res), null, options);
    }

}
