/*
 * Wires CommentDialog's views to its fields and its clicks once the reply layout is inside the
 * given source. Each required view is looked up by id, cast to the field's type and stored on the
 * target. The gap view, the photo button and the reply button all send their clicks to the
 * target's single onClick. unbind sets the five fields back to null so the target stops holding
 * views, while the three click listeners stay on the views.
 */
package com.em.org.ui.widget.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class CommentDialog$$ViewBinder<T extends com.em.org.ui.widget.dialog.CommentDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from source, so the
   * layout must contain all six ids before bind runs.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_gap, "field 'vGap' and method 'onClick'");
    target.vGap = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled. With canComment in the dialog, a fast double tap on reply posts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_reply, "field 'etComment'");
    target.etComment = (EditText) finder.castView(view, R.id.et_reply, "field 'etComment'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.ll_photo_list, "field 'llPhotoList'");
    target.llPhotoList = (LinearLayout) finder.castView(view, R.id.ll_photo_list, "field 'llPhotoList'");
    view = finder.findRequiredView(source, R.id.rv_photo_list, "field 'rvPhotoList'");
    target.rvPhotoList = (RecyclerView) finder.castView(view, R.id.rv_photo_list, "field 'rvPhotoList'");
    // ib_photo and tv_reply have no field on the target; only their clicks are wired.
    view = finder.findRequiredView(source, R.id.ib_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_reply, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.vGap = null;
    target.etComment = null;
    target.tvCount = null;
    target.llPhotoList = null;
    target.rvPhotoList = null;
  }
}
