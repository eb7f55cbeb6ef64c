/*
 * Adds a title bar, with a back button, a title and right-side controls, above the base frame. Its
 * setContentView puts activity_base_title into the base frame, finds the bar views, places the
 * subclass layout in fl_content and attaches a SwipeBackLayout. The setters post their changes
 * through the shared handler, so they take effect later and need setContentView to have run first.
 * tvNext and ibNext share the right slot, and a setter that shows one of them hides the other.
 */
package com.em.org.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.R;

@SuppressLint("ResourceAsColor")
public abstract class BaseTitleActivity extends BaseActivity {

    private RelativeLayout rlTitle;
    public View vShadow;
    private ImageButton ibBack;
    private TextView tvTitle;
    public TextView tvNext;
    public ImageButton ibNext;
    public Button bGo;
    private FrameLayout flContent;

    /**
     * Null until setContentView inflates and attaches it.
     */
    protected SwipeBackLayout layout;

    public void setTitle(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(msg);
            }
        });
    }

    /**
     * A null listener keeps whatever listener ibNext already had.
     */
    public void setRightBtn(final int resId, final View.OnClickListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvNext.setVisibility(View.GONE);
                ibNext.setImageResource(resId);
                ibNext.setVisibility(View.VISIBLE);
                if (listener != null)
                    ibNext.setOnClickListener(listener);
            }
        });
    }

    /**
     * Disables only the title-bar back button; the system back key is not affected.
     */
    public void disableLeftIb() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ibBack.setEnabled(false);
            }
        });
    }

    /**
     * Sets both enabled and clickable; enableRightTv reverses both.
     */
    public void disableRightTv() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvNext.setEnabled(false);
                tvNext.setClickable(false);
            }
        });
    }

    public void enableRightTv() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvNext.setEnabled(true);
                tvNext.setClickable(true);
            }
        });
    }

    public void setRightTvText(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ibNext.setVisibility(View.GONE);
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(msg);
            }
        });
    }

    /**
     * background is a drawable resource id applied to tvNext.
     */
    public void setRightTvText(final String msg, final int background) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ibNext.setVisibility(View.GONE);
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(msg);
                tvNext.setBackgroundResource(background);
            }
        });
    }

    public void setRightTvText(final String msg, final View.OnClickListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ibNext.setVisibility(View.GONE);
                tvNext.setVisibility(View.VISIBLE);
                tvNext.setText(msg);
                if (listener != null)
                    tvNext.setOnClickListener(listener);
            }
        });
    }

    /**
     * bGo is separate from the right slot, so showing it leaves tvNext and ibNext as they are.
     */
    public void setBtnGo(final String txt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bGo.setText(txt);
                bGo.setVisibility(View.VISIBLE);
            }
        });
    }

    public void enableBtnGo(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bGo.setEnabled(enable);
            }
        });
    }

    /**
     * Like setRightBtn, but keeps ibNext's current listener.
     */
    public void setRightIbIcon(final int rid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ibNext.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
                ibNext.setImageResource(rid);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public void setContentView(int layoutResID) {
        // Calls BaseActivity's version, which puts the title frame into fl_main. It must run first
        // because the lookups below search that frame.
        super.setContentView(R.layout.activity_base_title);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title_bg);
        vShadow = findViewById(R.id.v_shadow);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        ibNext = (ImageButton) findViewById(R.id.ib_next);
        bGo = (Button) findViewById(R.id.btn_next);
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        inflater = getLayoutInflater();
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        // Inflated without a parent, the root params are dropped. addView without params then
        // gives FrameLayout's default of match_parent in both directions.
        View childContentView = inflater.inflate(layoutResID, null);
        flContent.addView(childContentView);

        // Inflated on its own and attached last, once the title bar and the content are in place.
        layout = (SwipeBackLayout) inflater.inflate(R.layout.activity_base_swipeback, null);
        layout.attachToActivity(this);
    }

    /**
     * 设置标题栏背景色
     *
     * @param resid
     */
    public void setTitleBgColor(final Integer resid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // resid is a color resource id. It is unboxed, so a null fails when the posted
                // task runs.
                rlTitle.setBackgroundColor(getResources().getColor(resid));
            }
        });
    }

    /**
     * 去掉阴影
     */
    public void removeShadow() {
        // Runs directly rather than posted, so it must be called on the UI thread after
        // setContentView. A setTitleBgColor still pending in the handler runs afterwards and
        // replaces colorPrimary.
        rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        vShadow.setVisibility(View.GONE);
    }
}
