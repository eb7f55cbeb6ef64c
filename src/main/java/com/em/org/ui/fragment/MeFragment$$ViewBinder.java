/*
 * Connects MeFragment's layout to its fields and its click handler. bind looks up each view by id
 * in the source and casts it into the matching field. It also gives every clickable view a
 * listener that forwards to the single click method, which then branches on the view id. unbind
 * later clears the view fields. MeFragment reaches bind through ButterKnife.bind right after
 * inflating its layout, so no bound field may be read before that.
 */
package com.em.org.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so a layout missing any of
    // these views stops binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.lv_event, "field 'lvEvent'");
    target.lvEvent = finder.castView(view, R.id.lv_event, "field 'lvEvent'");
    // iv_profile is both a field and a click source, so the same view is stored and also given a
    // listener.
    view = finder.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'click'");
    target.ivProfile = finder.castView(view, R.id.iv_profile, "field 'ivProfile'");
    // The debouncing listener ignores clicks that follow too quickly, so a double tap does not run
    // click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_event, "field 'tvEvent'");
    target.tvEvent = finder.castView(view, R.id.tv_event, "field 'tvEvent'");
    view = finder.findRequiredView(source, R.id.tv_affect, "field 'tvAffect'");
    target.tvAffect = finder.castView(view, R.id.tv_affect, "field 'tvAffect'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
    view = finder.findRequiredView(source, R.id.ll_affect, "field 'llAffect'");
    target.llAffect = finder.castView(view, R.id.ll_affect, "field 'llAffect'");
    view = finder.findRequiredView(source, R.id.iv_affect, "field 'ivAffect'");
    target.ivAffect = finder.castView(view, R.id.iv_affect, "field 'ivAffect'");
    // The remaining ids are click-only: they get a listener but are stored in no field.
    view = finder.findRequiredView(source, R.id.btn_edit, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_set, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_list_comment, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_scan, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ib_barcode, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.lvEvent = null;
    target.ivProfile = null;
    target.tvEvent = null;
    target.tvAffect = null;
    target.tvSign = null;
    target.rlEmpty = null;
    target.llAffect = null;
    target.ivAffect = null;
  }
}
