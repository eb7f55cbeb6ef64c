/*
 * Binds the name and link EditTexts of EventAddSceneActivity by resource id and nulls them on
 * unbind. A missing id or wrong view type makes ButterKnife throw, with the quoted field
 * description in the message.
 */
package com.em.org.ui.event;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.em.org.R;

public class EventAddSceneActivity$$ViewBinder<T extends EventAddSceneActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.et_link, "field 'etLink'");
        target.etLink = finder.castView(view, R.id.et_link, "field 'etLink'");
    }

    @Override public void unbind(T target) {
        target.etName = null;
        target.etLink = null;
    }
}
