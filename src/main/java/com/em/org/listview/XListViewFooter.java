/*
 * Builds the footer row in code rather than from a layout: an inner content row holds the spinner
 * and the hint. All margin and height changes go through content's LinearLayout.LayoutParams, so
 * content must stay a direct child of this layout. setState sets no field; it redraws on every
 * call, even for the same state.
 */
package com.em.org.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XBaseListView's load-more footer: a row with a hint ("查看更多", "松开载入更多") or a spinner
 * while loading; its bottom margin grows as the list is pulled up. hide() folds it away when
 * loading more is off. States: 0 normal, 1 release to load, 2 loading.
 */
public class XListViewFooter extends LinearLayout {

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This converts dp to pixels, e.g. 10 dp at density 2.0 gives 20 px of padding.
        float density = context.getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (24 * density);
        // The spinner is a 24 dp square, which is 48 px at density 2.0.
        content.addView(progressBar, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setPadding(padding, 0, 0, 0);
        content.addView(hintView);
        // Adding content here with this class's LayoutParams is what makes the casts in the margin
        // and height methods valid.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(0);
    }

    public void setState(int state) {
        // The spinner shows only while loading (state 2); states 0 and 1 show just the hint.
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
        case 1:
            hintView.setText("松开载入更多");
            break;
        case 2:
            hintView.setText("正在加载...");
            break;
        // Any value other than 1 or 2 falls back to the normal hint.
        default:
            hintView.setText("查看更多");
            break;
        }
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored, so the margin keeps its last value instead of going below
        // zero.
        if (height < 0) {
            return;
        }
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.bottomMargin = height;
        content.setLayoutParams(params);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /** Folds the footer to nothing. */
    public void hide() {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        // Zero height together with GONE takes the row out of the layout; show() undoes both.
        params.height = 0;
        content.setLayoutParams(params);
        content.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(params);
        content.setVisibility(View.VISIBLE);
    }
}
