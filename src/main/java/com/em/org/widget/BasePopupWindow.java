/*
 * Abstract PopupWindow base that, when built from a content view with the one- or three-argument
 * constructor, keeps that view, gives the window a background drawable and then calls the subclass
 * hooks initView, initListener and initData in that order. Every other constructor only passes its
 * arguments to PopupWindow and leaves contentView null. Because the hooks run inside the
 * superclass constructor, a subclass's own field initializers have not run yet when the hooks
 * execute. The show helpers are thin wrappers over showAtLocation and showAsDropDown.
 */
package com.em.org.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import unnamed.PopupCallback;

/**
 * PopupWindow基类，提供了基本方法
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * Set only by the two content-view constructors; findViewById depends on it being non-null.
     */
    protected View contentView;
    /**
     * Stored by setCallback and never called in this class; subclasses read it.
     */
    protected PopupCallback callback;

    public BasePopupWindow() {
        super();
    }

    @SuppressLint("NewApi")
    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 设置内容View后依次调用initView()、initListener()、initData()
     */
    public BasePopupWindow(View contentView) {
        super(contentView);
        this.contentView = contentView;
        setContentView(contentView);
        // An empty BitmapDrawable gives the window a non-null background before the hooks run.
        setBackgroundDrawable(new BitmapDrawable());
        initView();
        initListener();
        initData();
    }

    /**
     * 设置内容View和宽高后依次调用initView()、initListener()、initData()
     */
    public BasePopupWindow(View contentView, int w, int h) {
        // Passes focusable true, while the one-argument form keeps PopupWindow's default; super
        // already installs the content view, so setContentView is not repeated here.
        super(contentView, w, h, true);
        this.contentView = contentView;
        setBackgroundDrawable(new BitmapDrawable());
        initView();
        initListener();
        initData();
    }

    /**
     * 获取contentView中的组件
     */
    public View findViewById(int resId) {
        // Searches only inside contentView, so it requires one of the two content-view
        // constructors; with any other constructor contentView is null and this throws
        // NullPointerException.
        return contentView.findViewById(resId);
    }

    /** 设置view组件 */
    public abstract void initView();

    /** 设置监听事件 */
    public abstract void initListener();

    /** 数据设置，也可在initView()里面设置 */
    public abstract void initData();

    /**
     * 在顶部水平居中显示
     * 
     * @param parent
     */
    public void showAtCenter(View parent) {
        // Zero x and y offsets place the window flush against the top edge, centred horizontally
        // in the parent's window.
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 在底部显示
     * 
     * @param parent
     */
    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在控件下面的显示
     * 
     * @param parent
     */
    public void showAsDropDown2(View parent) {
        // Anchors below parent with PopupWindow's default zero offsets.
        showAsDropDown(parent);
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

}
