/*
 * Connects the LinkFragment layout to its three view fields and its click method. bind finds each
 * required id in the source and casts the first three into the target's fields. It gives four
 * buttons a debouncing listener that calls target.click, and unbind nulls the three fields.
 */
package com.em.org.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class LinkFragment$$ViewBinder<T extends com.em.org.ui.fragment.LinkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_red_point, "field 'rl_red_point'");
    target.rl_red_point = finder.castView(view, R.id.rl_red_point, "field 'rl_red_point'");
    view = finder.findRequiredView(source, R.id.elv_org, "field 'elvOrg'");
    target.elvOrg = finder.castView(view, R.id.elv_org, "field 'elvOrg'");
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'rlEmpty'");
    target.rlEmpty = finder.castView(view, R.id.rl_empty, "field 'rlEmpty'");
    // These four ids have no field and are bound only for clicks; a missing id fails the bind with
    // the "method 'click'" description.
    view = finder.findRequiredView(source, R.id.rl_create_org, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_add, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_org_message, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_relation, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Listeners set in bind stay attached; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.rl_red_point = null;
    target.elvOrg = null;
    target.rlEmpty = null;
  }
}
