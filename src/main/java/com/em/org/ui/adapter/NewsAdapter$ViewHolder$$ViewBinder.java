/*
 * Binds the ten views of a news row holder and releases them. ButterKnife.bind on
 * NewsAdapter.ViewHolder goes through this class: bind finds each id in the row view and casts it
 * to the field type, while unbind nulls the same fields in the same order.
 */
package com.em.org.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.ui.widget.NoScrollGridView;

public class NewsAdapter$ViewHolder$$ViewBinder<T extends NewsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with an error naming the quoted field when the id is missing, so
    // the news row layout must contain all ten ids; castView likewise reports a view whose type
    // does not match its field.
    view = finder.findRequiredView(source, R.id.iv_person, "field 'ivPerson'");
    target.ivPerson = finder.castView(view, R.id.iv_person, "field 'ivPerson'");
    view = finder.findRequiredView(source, R.id.tv_person, "field 'tvPerson'");
    target.tvPerson = finder.castView(view, R.id.tv_person, "field 'tvPerson'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.iv_zan, "field 'ivZan'");
    target.ivZan = finder.castView(view, R.id.iv_zan, "field 'ivZan'");
    view = finder.findRequiredView(source, R.id.iv_poster, "field 'ivPoster'");
    target.ivPoster = finder.castView(view, R.id.iv_poster, "field 'ivPoster'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
    target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
    view = finder.findRequiredView(source, R.id.rl_more, "field 'rlMore'");
    target.rlMore = finder.castView(view, R.id.rl_more, "field 'rlMore'");
    // gvPic is cast to NoScrollGridView, so the gv_pic view in the layout must be that widget.
    view = finder.findRequiredView(source, R.id.gv_pic, "field 'gvPic'");
    target.gvPic = finder.castView(view, R.id.gv_pic, "field 'gvPic'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the holder outlive its views without keeping them.
    target.ivPerson = null;
    target.tvPerson = null;
    target.tvTime = null;
    target.tvContent = null;
    target.ivZan = null;
    target.ivPoster = null;
    target.tvTitle = null;
    target.tvReply = null;
    target.rlMore = null;
    target.gvPic = null;
  }
}
