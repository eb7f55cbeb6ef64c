/*
 * EditText with a clear button taken from its right compound drawable. It attaches a
 * ClearFocusChangeListener and a ClearTextWatcher, each built with this view and a null second
 * argument, and starts with the button hidden. Lifting a finger inside the right drawable's area
 * empties the text. The clearShow flag is only stored here; the static accessors expose it to code
 * outside the class. Shake helpers build a cycling translate animation.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import unnamed.ClearFocusChangeListener;
import unnamed.ClearTextWatcher;

public class CleanableEditText extends EditText {

    // 用于保存清空按钮图标
    private Drawable clearDrawable;// 清空按钮的图标
    /**
     * Written by setClearShow and assignClearShow and read by isClearShowOf; the view itself never
     * consults it.
     */
    private boolean clearShow;// 是否显示清空按钮

    // 代码里new的时候会调用这个方法
    public CleanableEditText(Context context) {
        super(context);
        initClear();
    }

    // 有style的话仍然会调用这个构造方法
    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClear();
    }

    // 会调用这个构造方法
    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClear();
    }

    /**
     * Captures the right drawable from the attributes before hiding it; if none was set,
     * clearDrawable is null and showing the button leaves the slot empty.
     */
    private void initClear() {

        /*
         * 获得EditText左边、上边、右边、下边的图片，若没有则返回null
         */
        clearDrawable = getCompoundDrawables()[2];

        /*
         * 为清空按钮添加焦点改变事件和文本变化监听
         */
        setOnFocusChangeListener(new ClearFocusChangeListener(CleanableEditText.this, null));
        addTextChangedListener(new ClearTextWatcher(CleanableEditText.this, null));

        // 默认隐藏清空按钮
        setClearDrawableVisible(false);

    }

    // 监听触屏事件，判断当前触摸位置是否在x按钮上
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 判断触摸点是否在x按钮上面
                if (event.getX() > getWidth() - getTotalPaddingRight() && (event.getX() < getWidth() - getPaddingRight())) {
                    this.setText("");
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // 设置清空按钮是否可见
    public void setClearDrawableVisible(boolean isVisible) {
        // 如果要显示清空按钮则将其加上去，如果要隐藏则置空
        Drawable rightDrawable = isVisible ? clearDrawable : null;
        // Keeps the other three slots as they are; setCompoundDrawables uses the drawable's
        // current bounds.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    // 设置清空按钮是否可见，这样设置会在获取焦点和输入内容的事件里处理
    public void setClearShow(boolean clearShow) {
        this.clearShow = clearShow;
    }

    // 更新清空按钮
    public void setClearDrawable(Drawable clearDrawable) {

        // Takes effect only on the next setClearDrawableVisible(true); the slot shown now is not
        // changed.
        this.clearDrawable = clearDrawable;
    }

    // EditText错误晃动
    // 设置晃动
    public void setShakeAnimation() {

        this.setAnimation(createShakeAnimation(5));

    }

    // 创造晃动动画
    public Animation createShakeAnimation(int counts) {

        // Offsets reach 10 px on both X and Y, so the shake is diagonal; CycleInterpolator(counts)
        // repeats it counts times within 1000 ms, 200 ms per cycle for 5.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);

        return translateAnimation;

    }

    public static boolean isClearShowOf(CleanableEditText editText) {

        return editText.clearShow;

    }

    public static void assignClearShow(CleanableEditText editText, boolean b) {

        editText.clearShow = b;

    }

}
