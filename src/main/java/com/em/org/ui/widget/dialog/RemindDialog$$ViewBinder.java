/*
 * Connects RemindDialog's annotated fields and handlers to the views of its layout;
 * ButterKnife.bind(this, dialog) in RemindDialog reaches bind here. bind looks up each id, stores
 * the cast view in the matching field and attaches listeners. All five repeat-type buttons forward
 * check changes to OnCheckedChanged, and the confirm and cancel views forward clicks to onClick.
 * unbind only clears the fields; the listeners already set stay on the views.
 */
package com.em.org.ui.widget.dialog;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class RemindDialog$$ViewBinder<T extends com.em.org.ui.widget.dialog.RemindDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object that is searched for the views, here the Dialog passed to
   * ButterKnife.bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted text names the
    // field and method the view was needed for, so the failure message points at the binding.
    view = finder.findRequiredView(source, R.id.rb_onetime, "field 'rbOnetime' and method 'OnCheckedChanged'");
    target.rbOnetime = finder.castView(view, R.id.rb_onetime, "field 'rbOnetime'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Every repeat-type button calls the same method with itself and its new state.
        // OnCheckedChanged must therefore tell the buttons apart by view id, and it also receives
        // unchecked events.
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_everyday, "field 'rbEveryday' and method 'OnCheckedChanged'");
    target.rbEveryday = finder.castView(view, R.id.rb_everyday, "field 'rbEveryday'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_week, "field 'rbWeek' and method 'OnCheckedChanged'");
    target.rbWeek = finder.castView(view, R.id.rb_week, "field 'rbWeek'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_month, "field 'rbMonth' and method 'OnCheckedChanged'");
    target.rbMonth = finder.castView(view, R.id.rb_month, "field 'rbMonth'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_year, "field 'rbYear' and method 'OnCheckedChanged'");
    target.rbYear = finder.castView(view, R.id.rb_year, "field 'rbYear'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    // The wheels and their row containers get fields only. Their wheel listeners are set by
    // RemindDialog itself in initWheelView.
    view = finder.findRequiredView(source, R.id.wv_year, "field 'wvYear'");
    target.wvYear = finder.castView(view, R.id.wv_year, "field 'wvYear'");
    view = finder.findRequiredView(source, R.id.wv_month, "field 'wvMonth'");
    target.wvMonth = finder.castView(view, R.id.wv_month, "field 'wvMonth'");
    view = finder.findRequiredView(source, R.id.wv_day, "field 'wvDay'");
    target.wvDay = finder.castView(view, R.id.wv_day, "field 'wvDay'");
    view = finder.findRequiredView(source, R.id.wv_weekday, "field 'wvWeekday'");
    target.wvWeekday = finder.castView(view, R.id.wv_weekday, "field 'wvWeekday'");
    view = finder.findRequiredView(source, R.id.wv_hour, "field 'wvHour'");
    target.wvHour = finder.castView(view, R.id.wv_hour, "field 'wvHour'");
    view = finder.findRequiredView(source, R.id.wv_minute, "field 'wvMinute'");
    target.wvMinute = finder.castView(view, R.id.wv_minute, "field 'wvMinute'");
    view = finder.findRequiredView(source, R.id.ll_year, "field 'llYear'");
    target.llYear = finder.castView(view, R.id.ll_year, "field 'llYear'");
    view = finder.findRequiredView(source, R.id.ll_month, "field 'llMonth'");
    target.llMonth = finder.castView(view, R.id.ll_month, "field 'llMonth'");
    view = finder.findRequiredView(source, R.id.ll_day, "field 'llDay'");
    target.llDay = finder.castView(view, R.id.ll_day, "field 'llDay'");
    view = finder.findRequiredView(source, R.id.ll_weekday, "field 'llWeekday'");
    target.llWeekday = finder.castView(view, R.id.ll_weekday, "field 'llWeekday'");
    view = finder.findRequiredView(source, R.id.ll_hour, "field 'llHour'");
    target.llHour = finder.castView(view, R.id.ll_hour, "field 'llHour'");
    view = finder.findRequiredView(source, R.id.ll_minute, "field 'llMinute'");
    target.llMinute = finder.castView(view, R.id.ll_minute, "field 'llMinute'");
    // tv_insure and tv_cancel get no field, only a click handler, so RemindDialog sees them only
    // as the View passed to onClick.
    view = finder.findRequiredView(source, R.id.tv_insure, "method 'onClick'");
    // ButterKnife's debouncing listener drops clicks that follow an earlier click too quickly,
    // which helps keep a double tap from confirming twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After unbind, RemindDialog methods that use these fields must not run. The listeners attached
   * in bind stay on the views and can still call into the target.
   */
  @Override public void unbind(T target) {
    target.rbOnetime = null;
    target.rbEveryday = null;
    target.rbWeek = null;
    target.rbMonth = null;
    target.rbYear = null;
    target.wvYear = null;
    target.wvMonth = null;
    target.wvDay = null;
    target.wvWeekday = null;
    target.wvHour = null;
    target.wvMinute = null;
    target.llYear = null;
    target.llMonth = null;
    target.llDay = null;
    target.llWeekday = null;
    target.llHour = null;
    target.llMinute = null;
  }
}
