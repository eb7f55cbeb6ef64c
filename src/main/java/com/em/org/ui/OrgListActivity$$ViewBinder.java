/*
 * ButterKnife binder that fills OrgListActivity's rv field from the view with id rv on bind and
 * sets it back to null on unbind.
 */
package com.em.org.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.em.org.R;

public class OrgListActivity$$ViewBinder<T extends OrgListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
  }

  @Override public void unbind(T target) {
    target.rv = null;
  }
}
