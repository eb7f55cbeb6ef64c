/*
 * A FrameLayout that takes over the given parent: it clears the parent's children, adds itself,
 * inflates the quit menu layout into itself and hands its quit row plus the parent to
 * MemberMenuController. The parent starts hidden; isContainerVisible and hide act on that parent,
 * and quit delegates to the controller.
 */
package com.em.org.organization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.em.org.R;

import unnamed.MemberMenuController;

public class QuitOrgDialog extends FrameLayout {

    private ViewGroup container;
    private MemberMenuController quitHelper;

    public boolean isContainerVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    public QuitOrgDialog(Context context, AttributeSet attrs, ViewGroup parent) {
        super(context, attrs);

        this.container = parent;
        // Any earlier children of the parent are dropped, so this view is its only child.
        this.container.removeAllViews();
        this.container.addView(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_org_menu_quit, null);
        LinearLayout quitLayout = (LinearLayout) view.findViewById(R.id.org_mem_menu_quit_org_layout);
        this.quitHelper = new MemberMenuController(quitLayout, parent);
        addView(view);

        setFocusable(true);
        parent.setVisibility(View.GONE);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void quit() {
        this.quitHelper.quit();
    }
}
