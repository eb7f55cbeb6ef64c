/*
 * Binds the org creation form: it stores the avatar image and the two text fields in the activity.
 * It routes clicks from the avatar, the picture label and the description row to the activity's
 * click method.
 */
package com.em.org.ui.organization;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrgCreateActivity$$ViewBinder<T extends OrgCreateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_pic is both kept as a field and wired to click; tv_pic and rl_description below are only
    // wired to click.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'click'");
    target.ivPic = finder.<CircleImageView>castView(view, R.id.iv_pic, "field 'ivPic'");
    // ButterKnife's debouncing wrapper passes each accepted click to target.click with the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.<EditText>castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.et_description, "field 'etDescription'");
    target.etDescription = finder.<EditText>castView(view, R.id.et_description, "field 'etDescription'");
    view = finder.findRequiredView(source, R.id.tv_pic, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_description, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * Clears only the three fields; the click listeners set in bind remain on their views.
   */
  @Override
  public void unbind(T target) {
    target.ivPic = null;
    target.etTitle = null;
    target.etDescription = null;
  }
}
