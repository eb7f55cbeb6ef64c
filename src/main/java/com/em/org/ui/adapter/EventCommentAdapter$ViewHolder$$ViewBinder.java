/*
 * Binds the seven views of an event-comment row holder and clears them again. ButterKnife.bind on
 * EventCommentAdapter.ViewHolder goes through this class: bind looks up each id in the row view
 * and casts it to the field's type, and unbind sets the same fields back to null.
 */
package com.em.org.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.ui.widget.NoScrollGridView;
import com.em.org.ui.widget.ReplyTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class EventCommentAdapter$ViewHolder$$ViewBinder<T extends EventCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the layout lacks the id, so
    // every id bound here must exist in the comment row layout.
    view = finder.findRequiredView(source, R.id.civ_head, "field 'civHead'");
    target.civHead = finder.castView(view, R.id.civ_head, "field 'civHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rtv_content, "field 'rtvContent'");
    target.rtvContent = finder.castView(view, R.id.rtv_content, "field 'rtvContent'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.gv_pic, "field 'gvPic'");
    target.gvPic = finder.castView(view, R.id.gv_pic, "field 'gvPic'");
    view = finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_root, "field 'llRoot'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to the row's views.
    target.civHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.rtvContent = null;
    target.ivPic = null;
    target.gvPic = null;
    target.llRoot = null;
  }
}
