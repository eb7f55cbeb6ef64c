/*
 * Looks up each view of the registration screen in the given source, stores ten of them in the
 * fields of a RegisterActivity, and connects ten views to its single onClick(View) handler. bind
 * must run before the activity reads any of those fields, and unbind sets them back to null. Eight
 * views get both a field and a click listener, etName and etPhone only a field, and btn_next and
 * tv_protocal only a listener.
 */
package com.em.org.ui.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.em.org.R;

/**
 * Typed on T, so the same binder works for RegisterActivity and any subclass of it; castView
 * returns each view already typed for the field it is assigned to.
 */
@SuppressWarnings("unchecked")
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step fetches a view by id with findRequiredView, whose description string names the
     * field and method so a missing id fails with a message naming them. The one local view
     * variable is reused for every id, so each listener must be attached right after its own
     * lookup.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto' and method 'onClick'");
        target.ivPhoto = finder.castView(view, R.id.iv_photo, "field 'ivPhoto'");
        // DebouncingOnClickListener filters rapid repeat clicks and then calls doClick, which
        // hands the view to target.onClick. That method switches on the view id, so every listener
        // here can share it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // etName and etPhone are only stored as fields. They get no click listener and are read by
        // the activity's text watcher and register step.
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.tv_code_sms, "field 'tvCodeSms' and method 'onClick'");
        target.tvCodeSms = finder.castView(view, R.id.tv_code_sms, "field 'tvCodeSms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_code_voice, "field 'tvCodeVoice' and method 'onClick'");
        target.tvCodeVoice = finder.castView(view, R.id.tv_code_voice, "field 'tvCodeVoice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'onClick'");
        target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword' and method 'onClick'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_pwd_visible, "field 'btnPwdVisible' and method 'onClick'");
        target.btnPwdVisible = finder.castView(view, R.id.btn_pwd_visible, "field 'btnPwdVisible'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_photo, "field 'tvPhoto' and method 'onClick'");
        target.tvPhoto = finder.castView(view, R.id.tv_photo, "field 'tvPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onClick'");
        target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // btn_next and tv_protocal are looked up only to attach the click handler. No field holds
        // them, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_protocal, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the ten view fields set in bind. The click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.ivPhoto = null;
        target.etName = null;
        target.etPhone = null;
        target.tvCodeSms = null;
        target.tvCodeVoice = null;
        target.etCode = null;
        target.etPassword = null;
        target.btnPwdVisible = null;
        target.tvPhoto = null;
        target.tvGender = null;
    }
}
