/*
 * Shows one organization's home page: a banner header with name, avatar and member count above a
 * list of its activities, plus buttons that open the editing, chat, publishing, member, sharing
 * and unlinking screens. onCreate reads the "orgId" extra. initServices then builds the loaders
 * and the dialog that initListView needs. initListView adds the header, shows the loading dialog
 * and submits the org-info and member tasks to the shared executor. Those task objects are handed
 * this activity, and the static accessors give outside code access to its private fields. onResume
 * reacts to one-shot ConfigUtils flags set by other screens, clearing each flag before it reloads
 * data or counts.
 */
package com.em.org.organization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityListMem;
import com.em.org.activity.ActivityPublish;
import com.em.org.activity.ActivityRecord;
import com.em.org.entity.EventMessage;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.OrgMember;
import com.em.org.model.ActivityBrevVO;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.AvatarImageLoader;
import unnamed.ConfigUtils;
import unnamed.ChatMessageCounter;
import unnamed.Constants;
import unnamed.OrgMemberDao;
import unnamed.ApplyCounter;
import unnamed.OrgDataCache;
import unnamed.AppConfig;
import unnamed.ActivityHelper;
import unnamed.LoadOrgInfoTask;
import unnamed.RefreshOrgTask;
import unnamed.LoadOrgMembersTask;
import unnamed.OrgListScrollListener;
import unnamed.StatusBarHelper;
import unnamed.OrgActivityAdapter;
import unnamed.FileUtils;
import unnamed.ShareDialog;
import unnamed.LoadingDialog;
import unnamed.DataService;

public class OrgMainActivity extends Activity {

    /** 页面UI */

    @ViewInject(R.id.org_empty_view)
    private View emptyView;
    @ViewInject(R.id.org_name)
    private TextView nameText;
    @ViewInject(R.id.org_subtitle)
    private TextView subtitleText;
    @ViewInject(R.id.org_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.btn_nav_back)
    private ImageButton backButton;
    @ViewInject(R.id.org_header_container)
    private FrameLayout headerContainer;
    /**
     * Both bannerContainer and bannerLayout are sized to the screen width times 0.625 plus
     * statusBarHeight, so the banner keeps a 16:10 shape with the status bar strip added on top.
     */
    @ViewInject(R.id.org_banner_container)
    private FrameLayout bannerContainer;

    @ViewInject(R.id.org_profile_img)
    private RelativeLayout bannerLayout;
    @ViewInject(R.id.org_edit_ib)
    private ImageButton editButton;
    @ViewInject(R.id.org_count_text)
    private TextView countText;
    @ViewInject(R.id.org_activity_list)
    private ListView listView;
    @ViewInject(R.id.org_add_activity_view)
    private LinearLayout footerLayout;
    @ViewInject(R.id.layout_org_details)
    private RelativeLayout topLayout;
    @ViewInject(R.id.org_profile_img_img)
    private ImageView bannerView;
    @ViewInject(R.id.org_toolbar_title)
    private TextView titleText;
    @ViewInject(R.id.org_list_member_count)
    private TextView memberText;
    /**
     * updateUnreadBadge fills this with the group chat's unread count and hides it when the count
     * is zero.
     */
    @ViewInject(R.id.org_chat_unread)
    private TextView unreadBadge;

    /**
     * initListView builds this with its own new empty ArrayList, not with the activities field.
     */
    private OrgActivityAdapter adapter;

    private LoadingDialog loadingDialog;
    private AvatarImageLoader avatarLoader;
    private AvatarImageLoader posterLoader;
    private Window window;

    /** 页面数据 */
    private OrgInfo orgInfo;
    /**
     * Item clicks index into this list, so it has to hold the activities in the same order as the
     * adapter's rows; setActivities replaces it.
     */
    private List<ActivityBrevVO> activities;
    private DataService dataService;
    private OrgDataCache orgCache;
    private ExecutorService executor;
    /**
     * onWindowFocusChanged copies the banner height here; it stays 0 until the window first gains
     * or loses focus.
     */
    private int mainHeight = 0;
    private StatusBarHelper titleBar;

    /**
     * onCreate reads this from the "orgId" extra; DEFAULT_ID there makes the activity finish
     * without any setup.
     */
    private Integer orgId = Constants.DEFAULT_ID;
    /**
     * This stays DEFAULT_ID until setRole is called; the edit button passes it on to
     * OrgInfoActivity as the "role" extra.
     */
    private Integer role = Constants.DEFAULT_ID;
    private Integer pageSize = 5; // 默认的分页大小
    private Integer pageIndex = 1; // 默认的分页页码

    /**
     * This is taken from ActivityHelper only when a StatusBarHelper was created; otherwise it is 0
     * and the banner gets no extra status bar strip.
     */
    private int statusBarHeight = 0;

    /** 异步任务 */
    Runnable loadOrgRunnable = new LoadOrgInfoTask(this);
    /**
     * Submitted only from onResume, together with loadOrgRunnable, when TAG_ORG_UPDATE is set.
     */
    Runnable refreshRunnable = new RefreshOrgTask(this);
    public Runnable loadMembersRunnable = new LoadOrgMembersTask(this);

    // 监听listview滑动事件
    AbsListView.OnScrollListener scrollListener = new OrgListScrollListener(this);

    /**
     * Each static accessor below reads or writes one private field of the given activity, so the
     * task and listener objects built with this activity can reach its views, services and page
     * data.
     */
    public static View getEmptyView(OrgMainActivity activity) {
        return activity.emptyView;
    }

    public static TextView getNameText(OrgMainActivity activity) {
        return activity.nameText;
    }

    public static TextView getSubtitleText(OrgMainActivity activity) {
        return activity.subtitleText;
    }

    public static ImageView getAvatarView(OrgMainActivity activity) {
        return activity.avatarView;
    }

    /**
     * Returns bannerContainer, the view that initListView and onResume resize and whose height
     * onWindowFocusChanged copies into mainHeight.
     */
    public static FrameLayout getHeaderContainer(OrgMainActivity activity) {
        return activity.bannerContainer;
    }

    public static int getMainHeight(OrgMainActivity activity) {
        return activity.mainHeight;
    }

    public static TextView getCountText(OrgMainActivity activity) {
        return activity.countText;
    }

    public static LinearLayout getFooterLayout(OrgMainActivity activity) {
        return activity.footerLayout;
    }

    public static RelativeLayout getTopLayout(OrgMainActivity activity) {
        return activity.topLayout;
    }

    public static ImageView getBannerView(OrgMainActivity activity) {
        return activity.bannerView;
    }

    public static TextView getTitleText(OrgMainActivity activity) {
        return activity.titleText;
    }

    public static TextView getMemberText(OrgMainActivity activity) {
        return activity.memberText;
    }

    public static OrgActivityAdapter getAdapter(OrgMainActivity activity) {
        return activity.adapter;
    }

    public static AvatarImageLoader getAvatarLoader(OrgMainActivity activity) {
        return activity.avatarLoader;
    }

    public static AvatarImageLoader getPosterLoader(OrgMainActivity activity) {
        return activity.posterLoader;
    }

    public static ExecutorService getExecutor(OrgMainActivity activity) {
        return activity.executor;
    }

    public static DataService getDataService(OrgMainActivity activity) {
        return activity.dataService;
    }

    public static OrgDataCache getOrgCache(OrgMainActivity activity) {
        return activity.orgCache;
    }

    public static void setOrgInfo(OrgMainActivity activity, OrgInfo o) {
        activity.orgInfo = o;
    }

    public static OrgInfo getOrgInfo(OrgMainActivity activity) {
        return activity.orgInfo;
    }

    public static Integer getOrgId(OrgMainActivity activity) {
        return activity.orgId;
    }

    public static void setRole(OrgMainActivity activity, Integer r) {
        activity.role = r;
    }

    public static Integer getRole(OrgMainActivity activity) {
        return activity.role;
    }

    public static Integer getPageSize(OrgMainActivity activity) {
        return activity.pageSize;
    }

    public static void setPageIndex(OrgMainActivity activity, Integer p) {
        activity.pageIndex = p;
    }

    public static Integer getPageIndex(OrgMainActivity activity) {
        return activity.pageIndex;
    }

    /**
     * The List is raw, but onActivityItemClick reads its elements as ActivityBrevVO, so any other
     * element type would fail there with a ClassCastException.
     */
    public static void setActivities(OrgMainActivity activity, List as) {
        activity.activities = as;
    }

    public static List getActivities(OrgMainActivity activity) {
        return activity.activities;
    }

    public static LoadingDialog getLoadingDialog(OrgMainActivity activity) {
        return activity.loadingDialog;
    }

    public static StatusBarHelper getTitleBar(OrgMainActivity activity) {
        return activity.titleBar;
    }

    /**
     * This static one-argument form returns the Window that ActivityHelper gave onCreate; it does
     * not override Activity.getWindow().
     */
    public static Window getWindow(OrgMainActivity activity) {
        return activity.window;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar setup runs before setContentView, and statusBarHeight is read only when the
        // helper comes back non-null.
        ActivityHelper.initStatusBar(this);

        window = ActivityHelper.getActivityWindow(this);
        titleBar = ActivityHelper.createStatusBarHelper(this);
        if (titleBar != null) {
            statusBarHeight = ActivityHelper.statusBarHeight;
        }
        ActivityHelper.applyStatusBarColor(titleBar, window, 0.0F);

        setContentView(R.layout.activity_org_main);
        AppContext.getInstance().addActivity(this);
        // Resolves the @ViewInject fields and the @OnClick/@OnItemClick handlers against
        // activity_org_main.
        ViewUtils.inject(this);

        this.orgId = getIntent().getIntExtra("orgId", Constants.DEFAULT_ID);

        // With no valid id nothing is initialised, so the executor, adapter and loaders stay null.
        if (orgId == Constants.DEFAULT_ID) {
            finish();
        } else {
            initServices();
            initListView();
        }
    }

    /**
     * These objects must exist before initListView, which shows loadingDialog and submits tasks to
     * the executor. The two BitmapUtils differ only in their placeholder: the avatar loader shows
     * a default avatar while loading or on failure, and the poster loader shows a default detail
     * image.
     */
    public void initServices() {
        executor = AppContext.getInstance().getExecutor();
        dataService = AppContext.getInstance().getDataService();
        orgCache = new OrgDataCache();

        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.detail_default_avatar);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.detail_default_avatar);
        avatarLoader = new AvatarImageLoader(this, bitmapUtils);

        BitmapUtils bitmapUtils3 = new BitmapUtils(this);
        bitmapUtils3.configDefaultLoadingImage(R.drawable.img_default_details);
        bitmapUtils3.configDefaultLoadFailedImage(R.drawable.img_default_details);
        posterLoader = new AvatarImageLoader(this, bitmapUtils3);

        loadingDialog = LoadingDialog.create(this);
    }

    @SuppressLint("InflateParams")
    public void initListView() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent, hence the lint suppression, and added as the
        // list's header, so list position 0 is this header and activity rows start at 1.
        View listHeaderView = inflater.inflate(R.layout.activity_org_content, null);
        listHeaderView.setSelected(false);
        listView.setOnScrollListener(scrollListener);

        // A second injection pass, this time searching the header view, so annotated fields whose
        // ids are in activity_org_content get their views before bannerLayout is resized below.
        ViewUtils.inject(this, listHeaderView);

        ViewGroup.LayoutParams contentParams = bannerLayout.getLayoutParams();
        contentParams.width = AppContext.getInstance().getScreenWidth();
        // Example: a 1080 px wide screen gives 1080 × 0.625 = 675, and with a 63 px status bar the
        // banner ends up 738 px tall.
        contentParams.height = (int) (contentParams.width * 0.625F);

        // 加上状态栏高度
        contentParams.height += statusBarHeight;

        bannerLayout.setLayoutParams(contentParams);

        // bannerContainer gets the same width and height as bannerLayout.
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        params.width = AppContext.getInstance().getScreenWidth();
        params.height = (int) (params.width * 0.625F);

        // 加上状态栏高度
        params.height += statusBarHeight;

        bannerContainer.setLayoutParams(params);

        ActivityHelper.applyStatusBarPadding(titleBar, headerContainer);

        listView.addHeaderView(listHeaderView);
        listView.setSelectionAfterHeaderView();

        // The dialog is shown before the two loads start; dismissLoadingDialog is the static hook
        // for hiding it again.
        loadingDialog.show();
        executor.submit(loadOrgRunnable);
        executor.submit(loadMembersRunnable);

        activities = new ArrayList<>();
        adapter = new OrgActivityAdapter(this, new ArrayList<>());

        // Row images use a third BitmapUtils with memory and disk caching and a not-loaded
        // placeholder.
        BitmapUtils bitmapUtils1 = new BitmapUtils(this);
        bitmapUtils1.configDefaultLoadingImage(R.drawable.not_loaded);
        bitmapUtils1.configDefaultLoadFailedImage(R.drawable.not_loaded);
        bitmapUtils1.configMemoryCacheEnabled(true);
        bitmapUtils1.configDiskCacheEnabled(true);

        adapter.setBitmapUtils(bitmapUtils1);
        listView.setAdapter(adapter);
    }

    @OnItemClick(R.id.org_activity_list)
    public void onActivityItemClick(AdapterView<?> listView, View view, int position, long id) {
        // Position 0 is the header view, so it is ignored, and row positions are shifted down by
        // one: position 3 opens activities.get(2).
        if (position > 0) {
            ActivityBrevVO activity = activities.get(position - 1);
            Intent intent = new Intent(this, ActivityRecord.class);
            intent.putExtra("activityId", activity.getActivityId());
            startActivity(intent);
        }
    }

    /**
     * Static hooks like this one let code that holds only the activity reach its private helpers.
     */
    public static void refreshUnreadBadge(OrgMainActivity activity) {
        activity.updateUnreadBadge();
    }

    /**
     * Reads the unread count of the org's chat group through ChatMessageCounter. If orgInfo or the
     * returned EventMessage is null, the badge is left as it was. Example: 7 shows "7", 150 shows
     * "99+", and 0 hides the badge.
     */
    private void updateUnreadBadge() {
        if (orgInfo != null) {
            ChatMessageCounter chatDao = new ChatMessageCounter();
            EventMessage eventMessage = chatDao.getUnreadCount(orgInfo.getGroupId());
            if (eventMessage != null) {
                Integer count = eventMessage.getCount();
                if (count > 0) {
                    unreadBadge.setVisibility(View.VISIBLE);
                    if (count <= 99) {
                        unreadBadge.setText(String.valueOf(count));
                    } else {
                        unreadBadge.setText("99+");
                    }
                } else {
                    unreadBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void dismissLoadingDialog(OrgMainActivity activity) {
        activity.hideLoadingDialog();
    }

    /**
     * Checking isShowing first makes repeated calls harmless.
     */
    private void hideLoadingDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A mark of 0 shows the view; any other value, such as 1 or -1, hides it with GONE.
     */
    public void setViewVisible(TextView view, int mark) {
        if (mark == 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each block below handles a one-shot flag from ConfigUtils and clears it before acting,
        // so a flag set by another screen is acted on once.
        if (ConfigUtils.hasFlag("TAG_ORG_QUIT")) {
            ConfigUtils.setFlag("TAG_ORG_QUIT", false);
            // finish() only schedules closing, so the remaining checks still run in this call.
            this.finish();
        }

        if (ConfigUtils.hasFlag("DAO_ORGINFO_UPDATE")) {
            ConfigUtils.setFlag("DAO_ORGINFO_UPDATE", false);
            // 刷新组织信息
            executor.submit(loadOrgRunnable);
        }

        if (ConfigUtils.hasFlag("DAO_ORGMEMBER_UPDATE")) {
            ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", false);

            OrgMemberDao orgMemberDao = new OrgMemberDao();

            // Only the title text is refreshed here; the member list itself is not reloaded.
            titleText.setText("成员 " + orgMemberDao.countMembers(orgId));
        }

        if (ConfigUtils.hasFlag("TAG_ORG_UPDATE")) {
            ConfigUtils.setFlag("TAG_ORG_UPDATE", false);
            // An org update reloads the org info and also runs refreshRunnable.
            executor.submit(loadOrgRunnable);
            executor.submit(refreshRunnable);
        }

        if (ConfigUtils.hasFlag("TAG_ORG_HX_MSG_UPDATE")) {
            // This flag is removed rather than set to false; the chat button sets it, so coming
            // back from the chat refreshes the badge.
            ConfigUtils.removeFlag("TAG_ORG_HX_MSG_UPDATE");
            updateUnreadBadge();
        }

        // Recomputes the banner height from the width set in initListView; for example, a width of
        // 1080 gives 675 plus statusBarHeight.
        ViewGroup.LayoutParams params = bannerContainer.getLayoutParams();
        params.height = (int) (params.width * 0.625F);

        // 加上状态栏高度
        params.height += statusBarHeight;

        bannerContainer.setLayoutParams(params);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Captures the banner height once layout has happened, so getMainHeight reads a real
        // value; before this it is 0.
        ViewGroup.LayoutParams p = bannerContainer.getLayoutParams();
        this.mainHeight = p.height;
    }

    /**
     * This is false when the current user, AppContext.me(), has no local member record in this org.
     */
    public boolean isOrgCreator() {
        OrgMemberDao dao = new OrgMemberDao();
        OrgMember member = dao.getMember(orgId, AppContext.me());
        if (member == null) {
            return false;
        }
        // Only the creator role returns true; any other role gets false, and the unlink taps in
        // onClick then do nothing.
        return member.getRole() == OrgMember.ROLE_TYPE_CREATOR;
    }

    @OnClick({R.id.btn_nav_back, R.id.org_edit_ib, R.id.org_add_activity, R.id.org_add_activity_text, R.id.layout_org_details,
            R.id.org_member_lyt, R.id.org_toolbar_title, R.id.btn_nav_back, R.id.org_chat_lyt, R.id.org_unlink_lyt,
            R.id.org_list_member_count, R.id.org_share_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_back:
                this.finish();
                break;
            case R.id.org_share_ib:
                ShareDialog dialog = new ShareDialog(this);
                // The org id is encoded by FileUtils.encode and then URL-encoded into the orgId
                // query parameter of the share card address.
                String sid = String.valueOf(orgInfo.getOrgId());
                sid = FileUtils.encode(sid);
                String surl = AppConfig.serverUrl + "/ffzhong-control-web/share/card.html?" + "orgId=" + URLEncoder.encode(sid);
                dialog.share(surl, "分分钟发来组织名片，建立组织就这么简单", orgInfo.getTitle()+"_分享自@分分钟", orgInfo.getPoster());
                break;
            case R.id.org_edit_ib:
                Intent intent = new Intent(OrgMainActivity.this, OrgInfoActivity.class);
                // The editor receives the current role and the whole OrgInfo.
                intent.putExtra("role", role);
                intent.putExtra("orgInfo", orgInfo);
                startActivity(intent);
                break;
            case R.id.layout_org_details:
                Intent intent2 = new Intent(OrgMainActivity.this, OrgSelectMemActivity.class);
                // "noticselect" and "fromOrgMain" make OrgSelectMemActivity read fromName and
                // simply finish when back is pressed.
                intent2.putExtra("tag", "noticselect");
                intent2.putExtra("fromName", orgInfo.getTitle());
                intent2.putExtra("fromType", 2);
                intent2.putExtra("orgId", orgInfo.getOrgId());
                intent2.putExtra("fromId", orgInfo.getOrgId());
                intent2.putExtra("fromTag", "fromOrgMain");
                startActivity(intent2);
                break;
            case R.id.org_chat_lyt:
                if (orgInfo != null) {
                    ApplyCounter applyCounter = new ApplyCounter();
                    // Clears the group's ApplyCounter and sets TAG_ORG_HX_MSG_UPDATE, so onResume
                    // refreshes the unread badge after the chat closes.
                    applyCounter.clear(orgInfo.getGroupId());

                    ConfigUtils.setFlag("TAG_ORG_HX_MSG_UPDATE", true);

                    intent = new Intent(OrgMainActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("tag", 1);
                    intent.putExtra("data", orgInfo.getOrgId());
                    intent.putExtra("groupId", orgInfo.getGroupId());
                    startActivity(intent);
                }
                break;
            case R.id.org_add_activity:
            case R.id.org_add_activity_text:
                intent = new Intent(OrgMainActivity.this, ActivityPublish.class);
                intent.putExtra("orgId", orgInfo.getOrgId());
                intent.putExtra("orgName", orgInfo.getTitle());
                intent.putExtra("tag", "TAG_ACTIVITY_PUBLISH_FROM_ORG");
                startActivity(intent);
                break;
            case R.id.org_member_lyt:
            case R.id.org_toolbar_title:
                intent = new Intent(OrgMainActivity.this, ActivityListMem.class);
                intent.putExtra("tag", "org");
                // This uses the orgId field from the intent rather than orgInfo, so it has a value
                // even before orgInfo has loaded.
                intent.putExtra("data", orgId);
                startActivity(intent);
                break;
            case R.id.org_unlink_lyt:
            case R.id.org_list_member_count:
                // Only the creator may open the unlink screen; for anyone else the tap does
                // nothing.
                if (isOrgCreator()) {
                    Intent activityIntent = new Intent(getApplicationContext(), OrgUncorrelateActivity.class).putExtra("orgId", orgId);
                    startActivity(activityIntent);
                }
                break;
        }
    }

    /**
     * Estimates how far the list has scrolled in pixels, treating every row above the first
     * visible one as tall as that visible child. Example: first visible position 2, its top at -30
     * and a height of 200 give 30 + 400 = 430; an empty list gives 0.
     */
    public int getScrollOffset() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }
}
