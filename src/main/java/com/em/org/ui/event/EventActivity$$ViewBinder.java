/*
 * ButterKnife view binder for the event activity: bind finds the reply bar and the comment list by
 * id in the source, casts them and assigns them to the activity's package-visible fields, and
 * unbind sets both back to null.
 */
package com.em.org.ui.event;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.ui.widget.XListView;

public class EventActivity$$ViewBinder<T extends EventActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description if the id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.ll_reply, "field 'llReply'");
        target.llReply = finder.castView(view,R.id.ll_reply, "field 'llReply'");
        view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
        target.lvComment = finder.castView(view,R.id.lv_comment, "field 'lvComment'");
    }

    @Override
    public void unbind(T target) {
        target.llReply = null;
        target.lvComment = null;
    }
}
