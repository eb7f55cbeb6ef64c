/*
 * Wires BindPhoneActivity's layout to its fields and to its click handler. bind looks up each
 * required view in source and casts it into the matching field. Clicks from the SMS button, the
 * voice-code text and the next button all go to the target's single onClick, which tells them
 * apart by view id. unbind clears only the fields, and the listeners stay on the views.
 */
package com.em.org.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;
import com.em.org.ui.widget.TimerButton;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_code_sms, "field 'btnCode' and method 'onClick'");
    target.btnCode = finder.castView(view, R.id.btn_code_sms, "field 'btnCode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_code_voice, "field 'tvVoice' and method 'onClick'");
    target.tvVoice = finder.castView(view, R.id.tv_code_voice, "field 'tvVoice'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    // The next button has no field, so it is looked up only to attach the listener and is not
    // touched in unbind.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvDate = null;
    target.etPhone = null;
    target.etCode = null;
    target.btnCode = null;
    target.tvVoice = null;
  }
}
