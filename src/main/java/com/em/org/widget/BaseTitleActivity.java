/*
 * Activity base that wraps each subclass layout in a shared title-bar layout. setContentView
 * installs base_title, binds the title-bar views into the public fields, then inflates the
 * subclass layout into the fl_content frame. Each title-bar setter does not touch the views
 * directly; it wraps the change in a lambda handed to handler.post. The views therefore must be
 * bound by setContentView before any posted change runs, or the lambda dereferences a null field.
 * onCreate also records the activity as AppContext's current activity.
 */
package com.em.org.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.base.BaseActivity;

import unnamed.ActivityHelper;
import unnamed.DataService;

@SuppressLint("ResourceAsColor")
public abstract class BaseTitleActivity extends BaseActivity {

    /** 页面标题Layout */
    public ImageButton ibBack;
    public TextView tvTitle;

    public TextView tvNext;
    public ImageButton ibNext;
    public RelativeLayout rlTitleBar;
    public RelativeLayout rl_base_title;
    private FrameLayout flContent;

    /**
     * Read from the AppContext singleton in a field initializer, so AppContext.getInstance() must
     * already work when the activity object is constructed, before onCreate.
     */
    protected DataService handler = AppContext.getInstance().getHandler();

    public void setTitle(final String title) {
        handler.post(() -> tvTitle.setText(title));
    }

    /**
     * Swaps the right side to the image button; the visibility checks only skip calls that would
     * change nothing.
     */
    public void showRightIbWithouTv() {
        handler.post(() -> {
            if (tvNext.getVisibility() != View.GONE) {
                tvNext.setVisibility(View.GONE);
            }
            if (ibNext.getVisibility() != View.VISIBLE) {
                ibNext.setVisibility(View.VISIBLE);
            }
        });

    }

    public void disableLeftIb() {
        handler.post(() -> ibBack.setVisibility(View.GONE));
    }

    public void disableRightTv() {
        handler.post(() -> tvNext.setEnabled(false));
    }

    public void enableRightTv() {
        handler.post(() -> tvNext.setEnabled(true));
    }

    public void setRightTvText(final String str) {
        handler.post(() -> tvNext.setText(str));
    }

    /**
     * Unlike the one-argument overload, this one also forces tvNext visible.
     */
    public void setRightTvText(final String str, final int color) {
        handler.post(() -> {
            tvNext.setVisibility(View.VISIBLE);
            tvNext.setText(str);
            tvNext.setTextColor(color);
        });
    }

    /** Shows the right text with its own click listener. */
    public void setRightTvText(final String str, final View.OnClickListener listener) {
        // Hides ibNext first so the text and the image button never both show on the right.
        handler.post(() -> {
            ibNext.setVisibility(View.GONE);
            tvNext.setVisibility(View.VISIBLE);
            tvNext.setText(str);
            tvNext.setOnClickListener(listener);
        });
    }

    public void setRightIbIcon(final int iconId) {
        handler.post(() -> ibNext.setImageResource(iconId));
    }

    public void setTitleTvSize(final int size) {
        handler.post(() -> tvTitle.setTextSize(size));
    }

    public void setRightTvSize(final int size) {
        handler.post(() -> tvNext.setTextSize(size));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 将当前活动存入AppContext中，方便后期调用
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    public void setContentView(int contentLayoutId) {
        // ActivityHelper.setup runs before any layout is installed.
        ActivityHelper.setup(this);
        // The subclass's layout id is not installed directly; base_title becomes the window
        // content and the subclass layout is nested inside it below.
        super.setContentView(R.layout.base_title);

        ibBack = (ImageButton)findViewById(R.id.base_ibtn_back);
        tvTitle = (TextView)findViewById(R.id.base_title);
        flContent = (FrameLayout)findViewById(R.id.fl_content);
        rlTitleBar = (RelativeLayout)findViewById(R.id.rl_title_bar);
        tvNext = (TextView)findViewById(R.id.tv_next);
        ibNext = (ImageButton)findViewById(R.id.ib_next);
        rl_base_title = (RelativeLayout)findViewById(R.id.rl_base_title);
        // Passes a colour resource id, not an ARGB value, because setTitleBgColor feeds it to
        // setBackgroundResource.
        setTitleBgColor(R.color.base_action_bar_background);

        // 子类自己定义的布局
        View childView = layoutInflater.inflate(contentLayoutId, null);
        // Inflating with a null root drops the child root's layout_ attributes, so the child gets
        // FrameLayout's default params when added.
        flContent.addView(childView);
        // The back button simply finishes this activity.
        ibBack.setOnClickListener(v -> finish());
    }

    /**
     * The Integer is unboxed inside the posted lambda, so passing null throws there rather than at
     * this call.
     */
    public void setTitleBgColor(final Integer colorList) {
        handler.post(() -> rlTitleBar.setBackgroundResource(colorList));
    }

}
