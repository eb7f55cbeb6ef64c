/*
 * Binds the nine views of one find-list row into a FindListAdapter.ViewHolder. Each id is looked
 * up as a required view in source, cast to the field's type and assigned, and the quoted field
 * name is used in the error if the view is missing. unbind nulls the same nine fields, so the
 * holder no longer keeps the row's views.
 */
package com.em.org.ui.find.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.em.org.R;

public class FindListAdapter$ViewHolder$$ViewBinder<T extends FindListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row view handed to ButterKnife.bind by the ViewHolder constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.civ_head, "field 'civHead'");
    target.civHead = finder.castView(view, R.id.civ_head, "field 'civHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_join_num, "field 'tvJoinNum'");
    target.tvJoinNum = finder.castView(view, R.id.tv_join_num, "field 'tvJoinNum'");
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tvLike'");
    target.tvLike = finder.castView(view, R.id.tv_like, "field 'tvLike'");
    view = finder.findRequiredView(source, R.id.tv_action_from, "field 'tvActionFrom'");
    target.tvActionFrom = finder.castView(view, R.id.tv_action_from, "field 'tvActionFrom'");
    view = finder.findRequiredView(source, R.id.ll_show_square, "field 'llShowSquare'");
    target.llShowSquare = finder.castView(view, R.id.ll_show_square, "field 'llShowSquare'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
  }

  /**
   * Clears every field bound above; the holder must not be used again until it is bound anew.
   */
  @Override public void unbind(T target) {
    target.civHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvJoinNum = null;
    target.tvLike = null;
    target.tvActionFrom = null;
    target.llShowSquare = null;
    target.ivPic = null;
  }
}
