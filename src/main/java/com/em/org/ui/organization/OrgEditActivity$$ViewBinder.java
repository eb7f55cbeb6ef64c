/*
 * Binds the twelve views of the organization edit screen onto the activity's fields and clears
 * them again. bind looks up each id through the Finder with findRequiredView, which raises an
 * error when the view is missing, then casts it to the field's declared type. vLine and vBlank are
 * stored as plain Views with no cast. unbind nulls the same twelve fields so the activity stops
 * holding views after unbinding.
 */
package com.em.org.ui.organization;

import android.view.View;

import butterknife.ButterKnife;

import com.em.org.R;

public class OrgEditActivity$$ViewBinder<T extends com.em.org.ui.organization.OrgEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each lookup names the field in the error raised when its id
   * is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_description, "field 'etDescription'");
    target.etDescription = finder.castView(view, R.id.et_description, "field 'etDescription'");
    view = finder.findRequiredView(source, R.id.rl_description, "field 'rlDescription'");
    target.rlDescription = finder.castView(view, R.id.rl_description, "field 'rlDescription'");
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_pic, "field 'tvPic'");
    target.tvPic = finder.castView(view, R.id.tv_pic, "field 'tvPic'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    // No cast is needed because vLine is declared as a plain View.
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.ib_back, "field 'ibBack'");
    target.ibBack = finder.castView(view, R.id.ib_back, "field 'ibBack'");
    view = finder.findRequiredView(source, R.id.ib_share, "field 'ibShare'");
    target.ibShare = finder.castView(view, R.id.ib_share, "field 'ibShare'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
    view = finder.findRequiredView(source, R.id.tv_org_id, "field 'tvOrgId'");
    target.tvOrgId = finder.castView(view, R.id.tv_org_id, "field 'tvOrgId'");
    view = finder.findRequiredView(source, R.id.iv_barcode, "field 'ivBarcode'");
    target.ivBarcode = finder.castView(view, R.id.iv_barcode, "field 'ivBarcode'");
    view = finder.findRequiredView(source, R.id.v_blank, "field 'vBlank'");
    target.vBlank = view;
  }

  /**
   * Only the field references are cleared; listeners set by the activity stay on the views.
   */
  @Override public void unbind(T target) {
    target.etTitle = null;
    target.etDescription = null;
    target.rlDescription = null;
    target.ivPic = null;
    target.tvPic = null;
    target.vLine = null;
    target.ibBack = null;
    target.ibShare = null;
    target.tvEdit = null;
    target.tvOrgId = null;
    target.ivBarcode = null;
    target.vBlank = null;
  }
}
