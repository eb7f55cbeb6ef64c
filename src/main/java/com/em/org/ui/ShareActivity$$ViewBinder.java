/*
 * Connects the share screen's layout to ShareActivity. bind looks up each required view in source
 * through the finder and stores the background layout and the contact action in the target's
 * fields. It routes clicks from seven views to the single target.onClick, which tells them apart
 * by view id.
 */
package com.em.org.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ShareActivity$$ViewBinder<T extends com.em.org.ui.ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the view is absent; the quoted text
    // names the field or method in that failure message.
    view = finder.findRequiredView(source, 2131624246, "field 'rlBg'");
    target.rlBg = finder.castView(view, 2131624246, "field 'rlBg'");
    view = finder.findRequiredView(source, 2131624250, "field 'tvActionContact' and method 'onClick'");
    target.tvActionContact = finder.castView(view, 2131624250, "field 'tvActionContact'");
    // The debouncing wrapper drops clicks that arrive while an earlier click is still being
    // handled, then forwards the clicked view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624247, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624248, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624252, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624253, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624249, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131624251, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two fields assigned in bind are cleared; the click listeners set on the views are
   * left in place.
   */
  @Override public void unbind(T target) {
    target.rlBg = null;
    target.tvActionContact = null;
  }
}
