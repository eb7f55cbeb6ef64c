/*
 * Binds the three views of a photo row to a PhotoAdapter.ViewHolder by resource id and clears them
 * again. Bind looks up each view with findRequiredView and casts it into its holder field. Unbind
 * nulls the same three fields.
 */
package com.em.org.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.em.org.R;

public class PhotoAdapter$ViewHolder$$ViewBinder<T extends PhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is used only in the exception ButterKnife throws when the
        // id is missing from the row or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
        view = finder.findRequiredView(source, R.id.iv_profile, "field 'ivProfile'");
        target.ivProfile = finder.castView(view, R.id.iv_profile, "field 'ivProfile'");
        view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
        target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    }

    @Override public void unbind(T target) {
        target.rlContent = null;
        target.ivProfile = null;
        target.ivDelete = null;
    }
}
