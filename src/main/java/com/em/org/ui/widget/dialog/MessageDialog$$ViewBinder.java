/*
 * Binds MessageDialog's title and its five option views from a source by id, casting each view to
 * TextView and storing it on the target. The four duration options and cancel all send their
 * clicks to the target's one onClick. unbind sets the six fields back to null so the target no
 * longer keeps the views, while the click listeners stay set on the views.
 */
package com.em.org.ui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class MessageDialog$$ViewBinder<T extends com.em.org.ui.widget.dialog.MessageDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title is stored as a field only and gets no click listener.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // Each option id must exist in source; findRequiredView fails with the quoted description,
    // which names both the field and the method, when it does not.
    view = finder.findRequiredView(source, R.id.tv_minutes_thirty, "field 'tvMinutesThirty' and method 'onClick'");
    target.tvMinutesThirty = (TextView) finder.castView(view, R.id.tv_minutes_thirty, "field 'tvMinutesThirty'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap fires onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hour_two, "field 'tvHourTwo' and method 'onClick'");
    target.tvHourTwo = (TextView) finder.castView(view, R.id.tv_hour_two, "field 'tvHourTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hour_six, "field 'tvHourSix' and method 'onClick'");
    target.tvHourSix = (TextView) finder.castView(view, R.id.tv_hour_six, "field 'tvHourSix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hour_twelve, "field 'tvHourTwelve' and method 'onClick'");
    target.tvHourTwelve = (TextView) finder.castView(view, R.id.tv_hour_twelve, "field 'tvHourTwelve'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvMinutesThirty = null;
    target.tvHourTwo = null;
    target.tvHourSix = null;
    target.tvHourTwelve = null;
    target.tvCancel = null;
  }
}
