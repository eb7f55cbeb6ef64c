/*
 * Binds CommentActivity's views. The sent and received tab labels each get a field plus a
 * debounced listener that calls target.click. The pager, the cursor and the reply container are
 * stored as fields, and the back button gets only a listener. unbind clears the five fields but
 * leaves every listener attached.
 */
package com.em.org.ui.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'click'");
    target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_recv, "field 'tvRecv' and method 'click'");
    target.tvRecv = finder.castView(view, R.id.tv_recv, "field 'tvRecv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vp_comment, "field 'vpComment'");
    target.vpComment = finder.castView(view, R.id.vp_comment, "field 'vpComment'");
    // No castView here, because the field is declared as a plain View.
    target.vCursor = finder.findRequiredView(source, R.id.v_cursor, "field 'vCursor'");
    view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
    target.llReply = finder.castView(view, R.id.ll_reply, "field 'llReply'");
    // The back button has no field, so unbind does not touch its listener.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvSend = null;
    target.tvRecv = null;
    target.vpComment = null;
    target.vCursor = null;
    target.llReply = null;
  }
}
