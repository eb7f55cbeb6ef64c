/*
 * Wires the views of EventEditActivity's layout into its fields and sends their clicks to its
 * single onClick method. bind looks up each required view in source by resource id and casts it
 * into the matching field. For clickable ids it also installs a debouncing listener that passes
 * the clicked view to target.onClick, which then switches on the view id. Three ids get a listener
 * but no field. unbind nulls every field that bind assigned, so the activity drops its view
 * references; the listeners stay attached to the views.
 */
package com.em.org.ui.event;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

public class EventEditActivity$$ViewBinder<T extends com.em.org.ui.event.EventEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing, and the quoted description names the field or
   * method in the error, so every id here must exist in the layout behind source; castView checks
   * each view against the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is stored in its field, or given its
    // listener, before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
    // The id tv_info_time fills the field tvInfoRemind, so id and field names differ here, and
    // likewise for tv_action_time and tvActionRemind.
    view = finder.findRequiredView(source, R.id.tv_info_time, "field 'tvInfoRemind' and method 'onClick'");
    target.tvInfoRemind = finder.castView(view, R.id.tv_info_time, "field 'tvInfoRemind'");
    // Each clickable view gets its own DebouncingOnClickListener, which drops a click that arrives
    // too soon after another debounced click, so fast double taps do not reach onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_info_address, "field 'tvInfoAddress' and method 'onClick'");
    target.tvInfoAddress = finder.castView(view, R.id.tv_info_address, "field 'tvInfoAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_info_content, "field 'tvInfoContent' and method 'onClick'");
    target.tvInfoContent = finder.castView(view, R.id.tv_info_content, "field 'tvInfoContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // castView casts to whatever type the activity declares for ivActionProfile, which is a
    // TextView, so the layout view with this id must be one.
    view = finder.findRequiredView(source, R.id.iv_action_profile, "field 'ivActionProfile' and method 'onClick'");
    target.ivActionProfile = finder.castView(view, R.id.iv_action_profile, "field 'ivActionProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_profile, "field 'llProfile'");
    target.llProfile = finder.castView(view, R.id.ll_profile, "field 'llProfile'");
    view = finder.findRequiredView(source, R.id.iv_profile, "field 'ivProfile' and method 'onClick'");
    target.ivProfile = finder.castView(view, R.id.iv_profile, "field 'ivProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_action_time, "field 'tvActionRemind' and method 'onClick'");
    target.tvActionRemind = finder.castView(view, R.id.tv_action_time, "field 'tvActionRemind'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_action_address, "field 'tvActionAddress' and method 'onClick'");
    target.tvActionAddress = finder.castView(view, R.id.tv_action_address, "field 'tvActionAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_action_content, "field 'tvActionContent' and method 'onClick'");
    target.tvActionContent = finder.castView(view, R.id.tv_action_content, "field 'tvActionContent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_square_name, "field 'llSquareName'");
    target.llSquareName = finder.castView(view, R.id.ll_square_name, "field 'llSquareName'");
    view = finder.findRequiredView(source, R.id.square_group, "field 'squareGroup'");
    target.squareGroup = finder.castView(view, R.id.square_group, "field 'squareGroup'");
    view = finder.findRequiredView(source, R.id.ll_org_menu, "field 'llOrgMenu'");
    target.llOrgMenu = finder.castView(view, R.id.ll_org_menu, "field 'llOrgMenu'");
    view = finder.findRequiredView(source, R.id.tv_org_name, "field 'tvOrgName' and method 'onClick'");
    target.tvOrgName = finder.castView(view, R.id.tv_org_name, "field 'tvOrgName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_org_name, "field 'llOrgName'");
    target.llOrgName = finder.castView(view, R.id.ll_org_name, "field 'llOrgName'");
    view = finder.findRequiredView(source, R.id.tv_action_message, "field 'tvActionMessage' and method 'onClick'");
    target.tvActionMessage = finder.castView(view, R.id.tv_action_message, "field 'tvActionMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_info_message, "field 'tvInfoMessage' and method 'onClick'");
    target.tvInfoMessage = finder.castView(view, R.id.tv_info_message, "field 'tvInfoMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_shadow, "field 'rlShadow'");
    target.rlShadow = finder.castView(view, R.id.rl_shadow, "field 'rlShadow'");
    // tv_next, iv_add and tv_new_square are looked up only to attach a click listener; the
    // activity keeps no field for them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_next, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_add, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_new_square, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the eighteen fields assigned in bind, in the same order; the click listeners
   * set in bind stay on the views and still hold target.
   */
  @Override public void unbind(T target) {
    target.etTitle = null;
    target.tvInfoRemind = null;
    target.tvInfoAddress = null;
    target.tvInfoContent = null;
    target.ivActionProfile = null;
    target.llProfile = null;
    target.ivProfile = null;
    target.tvActionRemind = null;
    target.tvActionAddress = null;
    target.tvActionContent = null;
    target.llSquareName = null;
    target.squareGroup = null;
    target.llOrgMenu = null;
    target.tvOrgName = null;
    target.llOrgName = null;
    target.tvActionMessage = null;
    target.tvInfoMessage = null;
    target.rlShadow = null;
  }
}
