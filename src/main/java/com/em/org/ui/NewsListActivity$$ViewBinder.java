/*
 * ButterKnife binder for NewsListActivity: bind looks up ll_menu and rv_news_list in the source
 * and casts them into the activity's fields, and unbind clears both.
 */
package com.em.org.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.em.org.R;

public class NewsListActivity$$ViewBinder<T extends NewsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, so both views
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.ll_menu, "field 'llMenu'");
    target.llMenu = finder.castView(view, R.id.ll_menu, "field 'llMenu'");
    view = finder.findRequiredView(source, R.id.rv_news_list, "field 'rvNewsList'");
    target.rvNewsList = finder.castView(view, R.id.rv_news_list, "field 'rvNewsList'");
  }

  @Override public void unbind(T target) {
    target.llMenu = null;
    target.rvNewsList = null;
  }
}
