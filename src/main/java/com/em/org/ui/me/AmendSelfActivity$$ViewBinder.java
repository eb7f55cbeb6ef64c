/*
 * Wires the views of AmendSelfActivity's edit-profile layout into the activity. bind looks up each
 * required view by id, casts it into the matching field and attaches debounced listeners that all
 * call target.click, and unbind nulls the seven fields. rl_intro gets both a field and a listener.
 * rl_profile, rl_birthday, tv_next and rl_gender get only a listener. bind has to run after the
 * layout is set, because findRequiredView throws when an id is missing from the source.
 */
package com.em.org.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class AmendSelfActivity$$ViewBinder<T extends AmendSelfActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when the view is absent, and this
    // same view object then receives the click listener.
    view = finder.findRequiredView(source, R.id.rl_intro, "field 'rlIntro' and method 'click'");
    target.rlIntro = finder.castView(view, R.id.rl_intro, "field 'rlIntro'");
    // A DebouncingOnClickListener ignores clicks that follow another in quick succession, so a
    // fast double tap on a row calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.iv_profile, "field 'ivProfile'");
    target.ivProfile = finder.castView(view, R.id.iv_profile, "field 'ivProfile'");
    view = finder.findRequiredView(source, R.id.et_school, "field 'etSchool'");
    target.etSchool = finder.castView(view, R.id.et_school, "field 'etSchool'");
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view = finder.findRequiredView(source, R.id.et_intro, "field 'etIntro'");
    target.etIntro = finder.castView(view, R.id.et_intro, "field 'etIntro'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    // Views bound only for the method get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_profile, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_birthday, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_gender, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the fields are cleared, and the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.rlIntro = null;
    target.etName = null;
    target.ivProfile = null;
    target.etSchool = null;
    target.tvBirthday = null;
    target.etIntro = null;
    target.tvGender = null;
  }
}
