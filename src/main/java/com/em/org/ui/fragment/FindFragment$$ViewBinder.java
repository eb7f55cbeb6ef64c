/*
 * Wires the FindFragment layout to its fields and click handler. bind looks up each required view
 * in the source and casts it into the matching field of the target. It also gives the three tabs
 * and the add button a debouncing listener that forwards to target.onClick. unbind nulls the five
 * view fields again.
 */
package com.em.org.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class FindFragment$$ViewBinder<T extends com.em.org.ui.fragment.FindFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so every one of these
    // ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
    view = finder.findRequiredView(source, R.id.iv_cursor, "field 'ivCursor'");
    target.ivCursor = finder.castView(view, R.id.iv_cursor, "field 'ivCursor'");
    view = finder.findRequiredView(source, R.id.tab_action_keep, "field 'tabActionKeep' and method 'onClick'");
    target.tabActionKeep = finder.castView(view, R.id.tab_action_keep, "field 'tabActionKeep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_action_near, "field 'tabActionNear' and method 'onClick'");
    target.tabActionNear = finder.castView(view, R.id.tab_action_near, "field 'tabActionNear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_action_all, "field 'tabActionAll' and method 'onClick'");
    target.tabActionAll = finder.castView(view, R.id.tab_action_all, "field 'tabActionAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The add button has no field and only gets the click listener, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.rl_action_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.vpContent = null;
    target.ivCursor = null;
    target.tabActionKeep = null;
    target.tabActionNear = null;
    target.tabActionAll = null;
  }
}
