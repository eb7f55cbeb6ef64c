/*
 * Binds FindPwdActivity's fields and clicks. bind finds each required view in source and casts it
 * into its field. Clicks on six views go to the target's one onClick, which dispatches on view id:
 * the SMS text, the code and password fields, the next button, the voice text and the visibility
 * toggle. unbind nulls only the four fields, and the listeners stay set.
 */
package com.em.org.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class FindPwdActivity$$ViewBinder<T extends FindPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is missing, so every id here
    // must be present in the layout set on the activity.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_code_sms, "field 'tvCodeSms' and method 'onClick'");
    target.tvCodeSms = finder.castView(view, R.id.tv_code_sms, "field 'tvCodeSms'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    // The code and password fields get click listeners as well, so taps on them also reach onClick
    // with their own ids.
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'onClick'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword' and method 'onClick'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    // The voice text and the visibility toggle have no fields, so they are looked up only to
    // attach listeners.
    view = finder.findRequiredView(source, R.id.tv_code_voice, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pwd_visible, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Clears only the fields; the listeners set in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.tvCodeSms = null;
    target.etCode = null;
    target.etPassword = null;
  }
}
