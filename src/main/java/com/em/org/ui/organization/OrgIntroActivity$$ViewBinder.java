/*
 * Binds the organization card's image, title and description views to the activity's fields and
 * wires btn_apply to the activity's click method. The click passes through a
 * DebouncingOnClickListener, which drops repeat clicks arriving before the next frame. unbind
 * clears the three fields but leaves the button listener in place.
 */
package com.em.org.ui.organization;

import android.view.View;

import butterknife.ButterKnife;

import com.em.org.R;

public class OrgIntroActivity$$ViewBinder<T extends com.em.org.ui.organization.OrgIntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    // The layout id tv_org_title feeds the field named tvTitle.
    view = finder.findRequiredView(source, R.id.tv_org_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_org_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    // The button has no field; only its click listener is set.
    view = finder.findRequiredView(source, R.id.btn_apply, "method 'click'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.ivPic = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
