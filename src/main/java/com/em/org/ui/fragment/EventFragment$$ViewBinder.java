/*
 * Binds the event screen's views for an EventFragment and wires its click handlers. bind looks up
 * each view by id in source, casts it and stores it in one of the fragment's package-visible
 * fields. For three ids it also sets a listener that forwards the click to the fragment's single
 * onClick. unbind clears the four stored references but leaves the listeners on the views.
 */
package com.em.org.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class EventFragment$$ViewBinder<T extends EventFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field or
    // method in that error. ib_news is both stored and clickable, so one lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.ib_news, "field 'ibNews' and method 'onClick'");
    target.ibNews = (ImageButton) finder.castView(view, R.id.ib_news, "field 'ibNews'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rv, "field 'gv'");
    target.gv = (RecyclerView) finder.castView(view, R.id.rv, "field 'gv'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.ll_blank, "field 'llBlank'");
    target.llBlank = (LinearLayout) finder.castView(view, R.id.ll_blank, "field 'llBlank'");
    // tv_whether and ib_add are only clicked, never stored, so they get no cast and no field.
    view = (View) finder.findRequiredView(source, R.id.tv_whether, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ib_add, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the stored fields are nulled, so the fragment must not touch them after unbind.
    target.ibNews = null;
    target.gv = null;
    target.tvDate = null;
    target.llBlank = null;
  }
}
