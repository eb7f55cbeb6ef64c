/*
 * Looks up the required gv_my view in source, casts it to the activity's gvMy field type and
 * stores it there; unbind sets that field back to null.
 */
package com.em.org.ui.find;

import android.view.View;

import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.ui.widget.NoScrollGridView;

public class SquareMyActivity$$ViewBinder<T extends SquareMyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_my, "field 'gvMy'");
    target.gvMy = finder.castView(view, R.id.gv_my, "field 'gvMy'");
  }

  @Override public void unbind(T target) {
    target.gvMy = null;
  }
}
