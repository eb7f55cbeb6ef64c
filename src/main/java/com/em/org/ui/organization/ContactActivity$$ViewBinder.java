/*
 * Connects ContactActivity to its layout. It stores the grid and the count label in rvLink and
 * tvLink, and it routes debounced taps on the mobile-contact row to the activity's click method.
 * Each id is required in the layout.
 */
package com.em.org.ui.organization;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class ContactActivity$$ViewBinder<T extends ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_link, "field 'rvLink'");
    target.rvLink = finder.castView(view, R.id.rv_link, "field 'rvLink'");
    view = finder.findRequiredView(source, R.id.tv_link, "field 'tvLink'");
    target.tvLink = finder.castView(view, R.id.tv_link, "field 'tvLink'");
    view = finder.findRequiredView(source, R.id.rl_mobile_contact, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the two fields are cleared; the row's click listener stays set.
   */
  @Override public void unbind(T target) {
    target.rvLink = null;
    target.tvLink = null;
  }
}
