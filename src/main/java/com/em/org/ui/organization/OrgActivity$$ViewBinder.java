/*
 * Looks up the lv_event list view in the given source and stores it in the activity's lvEvent
 * field when ButterKnife.bind runs. unbind clears that field. findRequiredView makes binding fail
 * if the layout lacks that id.
 */
package com.em.org.ui.organization;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.em.org.R;

public class OrgActivity$$ViewBinder<T extends OrgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_event, "field 'lvEvent'");
    target.lvEvent = finder.castView(view, R.id.lv_event, "field 'lvEvent'");
  }

  @Override
  public void unbind(T target) {
    target.lvEvent = null;
  }
}
