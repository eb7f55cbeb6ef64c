/*
 * Binds RecvApplyActivity's five views (accept button, avatar, name, tip and description) by id
 * into its fields with ButterKnife. findRequiredView reports an error when the layout lacks one of
 * these ids, and castView converts each view to its field's type.
 */
package com.em.org.ui.organization;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.em.org.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecvApplyActivity$$ViewBinder<T extends RecvApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_accept, "field 'btnAccept'");
    target.btnAccept = finder.castView(view, R.id.btn_accept, "field 'btnAccept'");
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
  }

  /**
   * Clears every bound field so the activity no longer refers to its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnAccept = null;
    target.ivHeader = null;
    target.tvName = null;
    target.tvTip = null;
    target.tvDescription = null;
  }
}
