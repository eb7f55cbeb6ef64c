/*
 * Connects AlarmActivity's layout to its fields and its click handler. bind looks up each view by
 * id and stores cardview, tv_content and tv_time in the target. It gives cardview, v_bg,
 * btn_close, rl_bg and btn_enter a debouncing listener that calls target.click. unbind clears only
 * the three fields, so the listeners stay on their views.
 */
package com.em.org.service;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class AlarmActivity$$ViewBinder<T extends AlarmActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the layout. cardview
    // is both stored in a field and made clickable.
    view = finder.findRequiredView(source, R.id.cardview, "field 'cardView' and method 'click'");
    target.cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    // castView converts the View to the field's TextView type and reports the description if the
    // type does not match.
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    // v_bg, btn_close, rl_bg and btn_enter get no field; only their listeners refer to the target.
    view = finder.findRequiredView(source, R.id.v_bg, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bg, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_enter, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cardView = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
