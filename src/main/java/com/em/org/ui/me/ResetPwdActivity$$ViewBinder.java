/*
 * Connects ResetPwdActivity's fields to its layout: bind finds each required view, casts the two
 * password fields and the done button into the target, and sends clicks from the done button and
 * both visibility buttons to target.onClick through debouncing listeners. unbind clears only the
 * three fields.
 */
package com.em.org.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field text if the id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.et_password_old, "field 'etPasswordOld'");
    target.etPasswordOld = finder.castView(view, R.id.et_password_old, "field 'etPasswordOld'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPasswordNew'");
    target.etPasswordNew = finder.castView(view, R.id.et_password, "field 'etPasswordNew'");
    view = finder.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClick'");
    target.btnDone = finder.castView(view, R.id.btn_done, "field 'btnDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pwd_visible_old, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pwd_visible, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The click listeners set in bind stay on their views; only the field references are dropped.
    target.etPasswordOld = null;
    target.etPasswordNew = null;
    target.btnDone = null;
  }
}
