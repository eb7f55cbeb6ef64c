/*
 * Drives the side navigation drawer. Its header shows the signed-in user's avatar, name and motto,
 * and its items open profile, points, settings, help, about and a customer-service chat. The
 * profile is read as JSON from stored config under a key built from the current user id and parsed
 * with fastjson. It is drawn once in onCreateView and again on resume whenever the
 * DAO_MYSELF_UPDATE flag is set. The host must call setupDrawer before the open, close and lock
 * methods, which use the DrawerLayout it stores; only isDrawerOpen copes with that layout being
 * absent. The static drawerEnabled flag gates openDrawer and closeDrawer for all instances.
 */
package com.em.org.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.SelfInfo;
import com.em.org.login.LoginActivity;
import com.em.org.points.MyPoints;
import com.em.org.set.AboutActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.set.SystemActivity;
import com.em.org.set.WebViewActivity;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.apache.commons.lang.StringUtils;

import unnamed.AppConfig;
import unnamed.ConfigUtils;

public class NavigationFragment extends Fragment  {
    private DrawerLayout drawerLayout;
    private View drawerView;
    public Activity activity;

    /**
     * Static, so turning it off stops opening and closing on every instance; the lock mode methods
     * ignore it.
     */
    public static boolean drawerEnabled = true;
    private View contentView;

    @ViewInject(R.id.nav_header_container)
    private LinearLayout headerContainer;
    @ViewInject(R.id.nav_header_profile_container)
    private RelativeLayout avatarContainer;
    @ViewInject(R.id.nav_header_profile)
    private ImageView avatarImage;
    @ViewInject(R.id.nav_header_name)
    private TextView nameText;
    @ViewInject(R.id.nav_header_motto)
    private TextView mottoText;

    /**
     * Created in onCreate with the activity as context, which runs before onCreateView calls
     * refreshProfile.
     */
    private BitmapUtils imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        imageLoader = new BitmapUtils(activity);
    }

    public void refreshProfile() {
        // A blank or missing stored JSON leaves selfInfo null, and the header then keeps whatever
        // it showed before.
        SelfInfo selfInfo = null;
        String selfJson = ConfigUtils.getString("KEY_USER_" + AppContext.getCurrentUserId());
        if (!StringUtils.isBlank(selfJson)) {
            selfInfo = JSONObject.parseObject(selfJson, SelfInfo.class);
        }

        if (selfInfo != null) {
            // The same default avatar is shown while loading and when loading fails, so an
            // unreachable profile URL still shows a placeholder.
            imageLoader.configDefaultLoadingImage(R.drawable.avatar_member_default);
            imageLoader.configDefaultLoadFailedImage(R.drawable.avatar_member_default);
            // The cast requires the layout's avatar view to be a RoundImageView.
            RoundImageView roundAvatar = (RoundImageView) avatarImage;
            roundAvatar.setStroke();
            imageLoader.display(roundAvatar, selfInfo.getProfile());

            // A blank name or motto leaves the previous text in place instead of clearing it.
            if (!StringUtils.isBlank(selfInfo.getName())) {
                nameText.setText(selfInfo.getName());
            }

            if (!StringUtils.isBlank(selfInfo.getMotto())) {
                mottoText.setText(selfInfo.getMotto());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh profile
        if (ConfigUtils.isFlagSet("DAO_MYSELF_UPDATE")) {
            // Refresh runs before the flag is cleared, so if refreshProfile throws, the flag stays
            // set and the next resume tries again.
            refreshProfile();
            ConfigUtils.clearFlag("DAO_MYSELF_UPDATE");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_navigation, container, false);
        ViewUtils.inject(this, contentView);

        // Header width is the screen width minus the navWidth dimension; for example, a 1080 px
        // screen with a 180 px navWidth gives 900.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = (int) (AppContext.getInstance().getScreenWidth() - getResources().getDimension(R.dimen.navWidth));
        headerContainer.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams avatarParams = avatarContainer.getLayoutParams();
        avatarParams.width = layoutParams.width;
        // Keeps the avatar area at 16:9: a width of 900 gives 900 * 9 / 16 = 506.25, truncated to
        // 506 by the int cast.
        avatarParams.height = (int) (avatarParams.width * (9.0f / 16));
        avatarContainer.setLayoutParams(avatarParams);

        // The views were injected above, so the header fields exist when the profile is first
        // drawn.
        refreshProfile();

        return contentView;
    }

    @OnClick({R.id.nav_header_profile_container, R.id.nav_header_name,
            R.id.nav_header_info, R.id.nav_header_profile,
            R.id.nav_point, R.id.nav_set_service, R.id.nav_help,
            R.id.nav_set_version, R.id.nav_set_customer_service })
    public void handleClick(View view) {
        // Four header views share one case, so tapping anywhere on the header opens the profile
        // screen.
        switch (view.getId()) {
            case R.id.nav_header_profile_container:
            case R.id.nav_header_name:
            case R.id.nav_header_info:
            case R.id.nav_header_profile:
                // The target opens only when redirectIfNotLoggedIn returns false; help is the one
                // item here that skips this check.
                if (!LoginActivity.redirectIfNotLoggedIn(activity)) {
                    Intent infoIntent = new Intent(activity, MyInfoActivity.class);
                    startActivity(infoIntent);
                }
                break;

            case R.id.nav_point:
                if (!LoginActivity.redirectIfNotLoggedIn(activity)) {
                    startActivity(new Intent(activity, MyPoints.class));
                }
                break;

            case R.id.nav_set_service:
                if (!LoginActivity.redirectIfNotLoggedIn(activity)) {
                    Intent setIntent = new Intent(activity, SystemActivity.class);
                    startActivity(setIntent);
                }
                break;

            case R.id.nav_help:
                Intent helpIntent = new Intent(activity, WebViewActivity.class);
                // The help page address is built from the configured server base plus a fixed
                // path, and the title extra is shown by the web view screen.
                helpIntent.putExtra("url", AppConfig.serverUrl + "/sample-control-web/single/app/help");
                helpIntent.putExtra("title", "帮助");
                startActivity(helpIntent);
                break;

            case R.id.nav_set_customer_service:
                if (!LoginActivity.redirectIfNotLoggedIn(activity)) {
                    openChat();
                }
                break;

            case R.id.nav_set_version:
                if (!LoginActivity.redirectIfNotLoggedIn(activity)) {
                    Intent aboutIntent = new Intent(activity, AboutActivity.class);
                    startActivity(aboutIntent);
                }
                break;
        }
    }

    private void openChat() {
        // chatType 1, together with a fixed user name, id and avatar, opens the chat screen with
        // one preset contact rather than one chosen at runtime.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userName", "产品经理");
        intent.putExtra("userId", "10000000000");
        intent.putExtra("profile", "http://img.example/default/pic_-default_people@3x.png");

        startActivity(intent);
    }

    /**
     * Returns true if the drawer is currently open.
     */
    public boolean isDrawerOpen() {
        // Returns false before setupDrawer has run, because drawerLayout is still null then.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * @param fragmentId
     *            The android:id of this fragment in its activity's layout.
     * @param drawerLayout
     *            The DrawerLayout containing this fragment's UI.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity must be non-null, so this only works while attached; the view found by
        // fragmentId is what open, close and isDrawerOpen pass to the DrawerLayout.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    public void lockDrawer() {
        // Locked closed, the drawer cannot be swiped open; drawerLayout is used without a null
        // check, so setupDrawer must come first, as in the unlock, open and close methods.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void openDrawer() {
        if (drawerEnabled) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    public void closeDrawer() {
        if (drawerEnabled) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public ActionBar getActionBarCompat() {
        // The cast requires the host to be an AppCompatActivity (support 28's name for ActionBarActivity).
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

}
