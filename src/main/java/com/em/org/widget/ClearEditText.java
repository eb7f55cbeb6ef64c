/*
 * EditText that is its own TextWatcher and focus listener, and shows a clear button on the right
 * only while it has focus and contains text. The button is the right compound drawable from the
 * attributes, or delete_gray if none is set. A tap released over the button calls setText(""),
 * which fires onTextChanged with empty text and hides the button again. A static helper builds a
 * horizontal shake animation.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.em.org.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    // 用于保存清空按钮图标
    private Drawable clearDrawable;// 清空按钮的图标

    // 代码里new的时候会调用这个方法
    public ClearEditText(Context context) {
        // Chains through the two-argument form, so code-created fields also get the platform
        // editTextStyle defaults.
        this(context, null);
    }

    // 有style的话仍然会调用这个构造方法
    public ClearEditText(Context context, AttributeSet attrs) {
        this(context,attrs, android.R.attr.editTextStyle);
    }

    // 会调用这个构造方法
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearDrawable();
    }
    
    /**
     * The drawable is fixed and sized before hiding it, and the listeners are registered last.
     */
    private void initClearDrawable() {
       
        /*
         * 获得EditText左边、上边、右边、下边的图片，若没有则返回null
         */
        clearDrawable = getCompoundDrawables()[2];        
        
        // 没有设置右侧图片时使用默认的清空图标
        if(clearDrawable == null){
            // Fallback icon; setCompoundDrawables needs explicit bounds, so the next step sizes
            // the drawable from its intrinsic size.
            clearDrawable = getResources().getDrawable(R.drawable.delete_gray);
        }
        
        // 用于获得drawable.xml文件定义的图片的宽度和高度
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());        
        
        // 默认隐藏清空按钮
        setClearVisible(false);
        
        // 为文本框设置焦点改变事件，用来获取焦点
        setOnFocusChangeListener(this);
        
        // 监听文本框是否有字符输入
        addTextChangedListener(this);

    }

    // 监听触屏事件，判断当前触摸位置是否在x按钮上
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // A tap is checked only while the button is shown in the right slot.
        if(getCompoundDrawables()[2]!=null){
            
            if(event.getAction() == MotionEvent.ACTION_UP){
                
                // 判断触摸点是否在x按钮上面
                boolean touchable = event.getX()>getWidth()-getPaddingRight()-clearDrawable.getIntrinsicWidth()
                        && (event.getX()<getWidth()-getPaddingRight());
                
                // The zone is the icon's width just inside the right padding. For example, width
                // 400, padding 10 and a 40-px icon accept x between 350 and 390; drawable padding
                // is not counted.
                if(touchable)
                    this.setText("");
            }
        }
        
        // super still handles the touch, so focus and cursor placement happen as usual.
        return super.onTouchEvent(event);
    }
    
    // 当ClearEditText焦点发生变化时，设置清空按钮是否可见
    @Override
    public void onFocusChange(View v,boolean hasFocus){
        
        // On focus gain the button appears only if there is text; on focus loss it always hides.
        if(hasFocus){
            boolean visible = getText().length()>0?true:false;
            setClearVisible(visible);
        }else{
            setClearVisible(false);
        }
    }
    
    // 设置清空按钮是否可见
    protected void setClearVisible(boolean isVisible){
        
        // 如果要显示清空按钮则将其加上去，如果要隐藏则置空
        Drawable rightDrawable = isVisible? clearDrawable:null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);        
    }


    // 当监听到文本发生变化时,判断edittext中的内容是否为空，不为空的话就显示清空按钮，否则不显示(不可见)
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs with or without focus, so a non-empty setText on an unfocused field also shows the
        // button.
        setClearVisible(s.length()>0? true:false);
    }

    /**
     * Required by TextWatcher; no work is needed before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher; onTextChanged already handles visibility.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    // EditText错误晃动
    // 设置晃动
    public void setShakeAnimation(){
        
        this.setAnimation(createShakeAnimation(5));
    
    }

    // 创造晃动动画
    public static Animation createShakeAnimation(int counts){
        
        // Moves along X only, up to 10 px, repeated counts times over 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);        
        
        return translateAnimation;
        
    }
}
