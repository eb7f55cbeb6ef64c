/*
 * Shows two comment pages, sent and received, in a ViewPager that serves the CommentFragment
 * instances held in fragmentList. Tapping a tab label switches pages, and onPageSelected recolors
 * the labels and slides the cursor view under the chosen tab. Replies go through CommentDialog:
 * reply opens it, and onCommentCallback refreshes both pages when a discussion id comes back. The
 * back key and activity results are passed to the dialog.
 */
package com.em.org.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.R;
import com.em.org.ui.BaseActivity;
import com.em.org.ui.SwipeBackLayout;
import com.em.org.ui.widget.dialog.CommentDialog;
import com.em.org.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页面
 */
public class CommentActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, CommentDialog.OnCommentCallback {

    SwipeBackLayout layout;

    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.tv_recv)
    TextView tvRecv;

    @Bind(R.id.vp_comment)
    ViewPager vpComment;

    @Bind(R.id.v_cursor)
    View vCursor;//游标

    @Bind(R.id.ll_reply)
    LinearLayout llReply;

    CommentDialog commentDialog;

    //游标长度
    int cursorWidth = 0;

    //当前Item
    int curItem = 0;

    //两种状态
    int activeColor = 0;
    int inactiveColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        commentDialog = new CommentDialog(this, llReply);
        commentDialog.setOnCommentCallback(this);
        commentDialog.hideMenu();

        initTab();
        initViewPager();



        // Wraps this activity in an inflated swipe-back container once the content view and pages
        // are set up.
        layout = (SwipeBackLayout) View.inflate(this, R.layout.activity_base_swipeback, null);
        layout.attachToActivity(this);
    }

    private void initTab() {

        // Each cursor is half of the screen width left after subtracting 48dp twice. For example,
        // a 1080px screen at 3x density gives (1080 - 288) / 2 = 396px.
        cursorWidth = (ScreenUtil.getScreenWidth(this) - ScreenUtil.dip2px(this, 48) * 2) / 2;

        // Changing the layout params' width takes effect on the cursor's next layout pass.
        vCursor.getLayoutParams().width = cursorWidth;

        activeColor = getResources().getColor(R.color.tab_active);
        inactiveColor = getResources().getColor(R.color.view_title);

    }

    /**
     * Index 0 is the sent page and index 1 the received page, and click, onPageSelected and
     * onCommentCallback all rely on that order.
     */
    List<CommentFragment> fragmentList = new ArrayList<>();

    private void initViewPager() {


        fragmentList.add(CommentFragment.newInstance(CommentFragment.SENT));
        fragmentList.add(CommentFragment.newInstance(CommentFragment.RECV));

        vpComment.setAdapter(new CommentAdapter(getSupportFragmentManager()));
        vpComment.addOnPageChangeListener(this);

        vpComment.setCurrentItem(0);


    }


    @OnClick({R.id.ib_back, R.id.tv_send, R.id.tv_recv})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_send:
                vpComment.setCurrentItem(0);
                break;
            case R.id.tv_recv:
                vpComment.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvSend.setTextColor(activeColor);
                tvRecv.setTextColor(inactiveColor);
                break;
            case 1:
                tvSend.setTextColor(inactiveColor);
                tvRecv.setTextColor(activeColor);
                break;

        }

        // Slides the cursor from the previous tab's offset to the new one. With a width of 396,
        // going from page 0 to page 1 moves x from 0 to 396. setFillAfter keeps the cursor there,
        // because its layout position never changes.
        Animation anim = new TranslateAnimation(curItem * cursorWidth, cursorWidth * position, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(300);
        vCursor.startAnimation(anim);
        // curItem has to be updated after the animation starts, so the next move begins from this
        // tab.
        curItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public class CommentAdapter extends FragmentPagerAdapter {

        public CommentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, which is why fragmentList is filled before the
            // adapter is set.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

    @Override
    public void onBackPressed() {
        // While the reply menu is showing, back only hides it.
        if (commentDialog != null && commentDialog.inShowing()) {
            commentDialog.hideMenu();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onCommentCallback(List<String> photos, String discussContent, String discussId) {

        // With an empty discussId nothing is refreshed, but the menu is still hidden below.
        if (!TextUtils.isEmpty(discussId)) {
            showText("评论完成");
            fragmentList.get(0).refresh();
            fragmentList.get(1).refresh();
        }


        commentDialog.hideMenu();

    }

    /**
     * Opens the reply input for the given event and discussion, and the outcome comes back through
     * onCommentCallback.
     */
    public void reply(String eventId, String discussId, String targetName) {
        commentDialog.showMenu(eventId, discussId, targetName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result goes to the comment dialog.
        commentDialog.onActivityResult(requestCode, resultCode, intent);
    }
}
