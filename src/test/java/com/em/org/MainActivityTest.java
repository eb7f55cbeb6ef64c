/*
 * Runs MainActivity under Robolectric against a StubServer that each test starts and stops, with
 * BaseHttp.URL pointed at it before any screen opens. Each test first seeds the server through the
 * MainScreen, TestServer and OrgSetup helpers: accounts, published items, organisations, follows
 * and applications. It then starts the screen and checks views, the next started activity or
 * service, and stored preferences. After steps that reach the server or post messages, the test
 * calls TestServer.settle before asserting, so results that arrive later are in place.
 */
package com.em.org;

import static com.em.org.MainScreen.frames;
import static com.em.org.MainScreen.nextIntent;
import static com.em.org.MainScreen.nextStarted;
import static com.em.org.MainScreen.rows;
import static com.em.org.MainScreen.shown;
import static com.em.org.MainScreen.signInWithData;
import static com.em.org.MainScreen.start;
import static com.em.org.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.fragment.EventFragment;
import com.em.org.fragment.FindFragment;
import com.em.org.fragment.LinkFragment;
import com.em.org.fragment.NavigationFragment;
import com.em.org.fragment.ScheduleFragment;
import com.em.org.friend.FriendNewActivity;
import com.em.org.http.BaseHttp;
import com.em.org.listview.XBaseListView;
import com.em.org.login.LoginActivity;
import com.em.org.msg.OrgApplyListActivity;
import com.em.org.points.MyPoints;
import com.em.org.set.AboutActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.set.SystemActivity;
import com.em.org.set.WebViewActivity;
import com.em.org.push.PushHelper;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.ApplyCounter;

/** The main screen: its start as a guest and signed in, tabs, drawer, badges and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new server for each test, so accounts and data from one test never reach the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // BaseHttp.URL is static, so this one assignment sends every request in the test to this
        // test's server.
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        // Stopped after every test, including failed ones, so the next @Before can start its own.
        server.stop();
    }

    @Test
    public void guestOpensOnTheFindTabAndIsSentToLoginForTheOthers() throws Exception {
        // Another account publishes two items; this test never signs in, so the screen starts as a
        // guest and the find list should show exactly these two.
        String other = TestServer.register(server, "13800000009", "secret9");
        MainScreen.publish(server, other, "读书会");
        MainScreen.publish(server, other, "羽毛球");

        MainActivity main = start();
        FindFragment find = (FindFragment) shown(main);
        assertEquals(2, rows((XBaseListView) FindFragment.getPageListViews(find).get(0)));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // A guest's drawer is locked closed, and no service is started, unlike the signed-in start
        // where LoginService is next.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedService());

        // Any tab other than find sends a guest to LoginActivity and finishes the main screen.
        main.findViewById(R.id.rb_link).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInOpensOnTheScheduleAtTodayAndSwitchesEachTab() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        ScheduleFragment schedule = (ScheduleFragment) shown(main);
        // Both the calendar pager and the schedule pager must open on the same page, 600.
        assertEquals(600, ScheduleFragment.getCalendarPager(schedule).getCurrentItem());
        assertEquals(600, ScheduleFragment.getSchedulePager(schedule).getCurrentItem());
        assertEquals(LoginService.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

        // tabs[i] and screens[i] pair up; the order ends on schedule, so the loop finishes on the
        // tab it started from.
        int[] tabs = {R.id.rb_find, R.id.rb_link, R.id.rb_event, R.id.rb_schedule};
        Class<?>[] screens = {FindFragment.class, LinkFragment.class, EventFragment.class, ScheduleFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestServer.settle(300);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
            // Only the tapped radio button is checked; each of the other three must read false.
            for (int tab : tabs) {
                assertEquals(tab == tabs[i], ((RadioButton) main.findViewById(tab)).isChecked());
            }
        }
        // Switching tabs only swaps fragments and starts no activity.
        assertEquals(null, nextStarted());
    }

    /** The drawer's views and clicks are injected by ViewUtils (@ViewInject, @OnClick). */
    @Test
    public void drawerShowsTheAccountAndOpensEachEntry() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        NavigationFragment navigation = main.getNavigationFragment();
        View drawerView = navigation.getView();
        // For phone 13800000001, signInWithData leads to the header name user0001.
        assertEquals("user0001", ((TextView) drawerView.findViewById(R.id.nav_header_name)).getText().toString());

        // The action bar's back button opens the drawer, and frames lets its animation run so
        // isDrawerOpen turns true.
        main.findViewById(R.id.actionbarBack).performClick();
        frames(main.findViewById(R.id.drawer_layout), 800);
        assertTrue(navigation.isDrawerOpen());

        // entries[i] must open screens[i].
        int[] entries = {R.id.nav_header_info, R.id.nav_point, R.id.nav_set_service, R.id.nav_set_version,
                R.id.nav_set_customer_service, R.id.nav_help};
        Class<?>[] screens = {MyInfoActivity.class, MyPoints.class, SystemActivity.class, AboutActivity.class,
                ChatActivity.class, WebViewActivity.class};
        Intent opened = null;
        for (int i = 0; i < entries.length; i++) {
            drawerView.findViewById(entries[i]).performClick();
            opened = nextIntent();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // getActivityInfo throws if the target activity is not declared in the manifest, so
            // each entry is also checked to be launchable.
            main.getPackageManager().getActivityInfo(opened.getComponent(), 0);
        }
        // After the loop, opened holds the last intent, the help page's WebViewActivity with its
        // url and title extras.
        assertTrue(opened.getStringExtra("url").endsWith("/sample-control-web/single/app/help"));
        assertEquals("帮助", opened.getStringExtra("title"));
    }

    /**
     * Another user's friend request and application to join reach the main screen through the push
     * cycle. The message list's item click is injected by ViewUtils (@OnItemClick).
     */
    @Test
    public void badgesCountWhatTheServerSendsAndGoWhenRead() throws Exception {
        String token = signInWithData(server, "13800000001");
        MainActivity main = start();
        View friendBadge = main.findViewById(R.id.tv_friend_badge);
        View eventBadge = main.findViewById(R.id.tv_event_badge);
        assertEquals(View.GONE, friendBadge.getVisibility());
        assertEquals(View.GONE, eventBadge.getVisibility());
        String other = TestServer.register(server, "13800000002", "secret2");
        String orgId = OrgSetup.createOrg(server, token, "读书会").getString("orgId");
        // The other account follows 13800000001, whose phone is sent encrypted, and then applies
        // to join its organisation, so one friend badge and one event badge are expected.
        TestServer.post(server, "/auth/relation/focus", other, OrgSetup.body("target", SecretUtil.encrypt("13800000001")));
        TestServer.post(server, "/auth/org/apply", other, OrgSetup.body("orgId", orgId, "message", "我想一起读书"));
        // Setting PushHelper.instance to null makes getInstance build a new helper, and notifyDrag
        // starts a push cycle that fetches what the server now holds.
        PushHelper.instance = null;
        PushHelper.getInstance().notifyDrag();
        TestServer.settle(2000);
        assertEquals(View.VISIBLE, friendBadge.getVisibility());
        assertEquals(View.VISIBLE, eventBadge.getVisibility());

        main.findViewById(R.id.rb_event).performClick();
        TestServer.settle(300);
        XBaseListView messages = (XBaseListView) main.findViewById(R.id.message_list);
        // The event tab lists one row, which opens OrgApplyListActivity and brings ApplyCounter's
        // count to 0.
        assertEquals(1, rows(messages));
        messages.performItemClick(messages.getChildAt(1), 1, 1);
        assertEquals(OrgApplyListActivity.class.getName(), nextStarted());
        assertEquals(0, new ApplyCounter().getCount());
        // 1004 is posted to the DataService, which hands it to every registered callback; only the
        // event badge goes, and the friend badge stays until 1001.
        AppContext.getInstance().getDataService().sendEmptyMessage(1004);
        TestServer.settle(100);
        assertEquals(View.GONE, eventBadge.getVisibility());
        assertEquals(View.VISIBLE, friendBadge.getVisibility());

        main.findViewById(R.id.rb_link).performClick();
        TestServer.settle(300);
        main.findViewById(R.id.recent_read_new_friend_item).performClick();
        assertEquals(FriendNewActivity.class.getName(), nextStarted());
        AppContext.getInstance().getDataService().sendEmptyMessage(1001);
        TestServer.settle(100);
        assertEquals(View.GONE, friendBadge.getVisibility());

        // A main screen that was closed no longer takes the messages.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // The friend count is raised only after this second screen is destroyed, so a 1001 would
        // show its badge if it still got messages.
        closed.pause().stop().destroy();
        AppPreference.incrIntVariable("STR_FRIEND_APPLY_CNT");
        AppContext.getInstance().getDataService().sendEmptyMessage(1001);
        TestServer.settle(100);
        assertEquals(View.GONE, closed.get().findViewById(R.id.tv_friend_badge).getVisibility());
    }

    @Test
    public void logoutFromSettingsLandsOnLogin() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        // Settings are opened from the drawer entry, and the SystemActivity is built from the
        // intent that entry started.
        main.getNavigationFragment().getView().findViewById(R.id.nav_set_service).performClick();
        Intent settings = nextIntent();
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class, settings).setup().get();

        system.findViewById(R.id.system_logout).performClick();
        // Cancelling the dialog starts nothing; only the second tap, confirmed with 退出登录, logs
        // out.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals(null, nextStarted());
        system.findViewById(R.id.system_logout).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录").performClick();
        TestServer.settle(1000);

        assertEquals(LoginActivity.class.getName(), nextStarted());
        // After logout the stored token is empty, and both the main screen and settings are
        // finishing.
        assertEquals("", AppPreference.getUserToken());
        assertTrue(main.isFinishing());
        assertTrue(system.isFinishing());
    }

    /** The chat reports the account signed in on another device: the main screen signs out. */
    @Test
    public void signedInElsewhereLogsOutEvenWhenTheServerIsUnreachable() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        // Nothing listens on port 1, so the logout request fails; the sign-out must still finish.
        BaseHttp.URL = "http://127.0.0.1:1";
        main.logoutSignedInElsewhere();
        TestServer.settle(1500);

        assertEquals("此账号在其他设备登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertEquals("", AppPreference.getUserToken());
        // The static drawerEnabled flag is cleared along with the token.
        assertFalse(NavigationFragment.drawerEnabled);
        assertTrue(main.isFinishing());
    }
}
