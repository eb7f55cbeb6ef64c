/*
 * Binds OrgInviteMember's views with ButterKnife. The rv_member view goes into the rvMember field,
 * and taps on the tv_next and rl_share views both go to the same click method, which tells them
 * apart by view id.
 */
package com.em.org.ui.organization;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class OrgInviteMember$$ViewBinder<T extends OrgInviteMember> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_member, "field 'rvMember'");
    target.rvMember = finder.castView(view, R.id.rv_member, "field 'rvMember'");
    view = finder.findRequiredView(source, R.id.tv_next, "method 'click'");
    // DebouncingOnClickListener drops a tap that follows another too quickly, then passes the
    // tapped view on to click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_share, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the field is cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.rvMember = null;
  }
}
