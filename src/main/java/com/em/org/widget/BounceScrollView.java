/*
 * ScrollView that lets its single child be dragged past the top or bottom edge and slides it back
 * when the finger lifts. onTouchEvent passes each event to handleTouchMove before normal
 * ScrollView handling. While the view sits at an edge, move events shift the child's layout by
 * half the finger travel, and on the first such shift the child's original bounds are saved in
 * originalRect. On release resetPosition restores those bounds with a short animation.
 * originalRect also serves as the moved flag: it is empty exactly when the child is not displaced.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 用于监听ScrollView的上下拉动而实现弹动的布局
 * 
 *
 */
public class BounceScrollView extends ScrollView {

    /**
     * 原始的位置
     */
    private Rect originalRect = new Rect();

    /**
     * 是否开始拉动
     */
    private boolean isPulling = false;

    /**
     * 上次移动时的Y值，用于在移动时计算位移
     */
    private float lastY;

    /**
     * ScrollView的子view，ScrollView只能有一个子view，所以这里的赋值在onFinishInflate()方法中，
     * ScrollView初始化完成时就被赋值
     */
    private View contentView;

    /**
     * Only the two-argument constructor is declared; contentView is found in onFinishInflate.
     */
    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // With no child, contentView stays null and onTouchEvent skips all bounce handling.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Bounce handling needs the child; without it events go straight to ScrollView.
        if (contentView != null) {
            // 处理拉动，手指松开时进行回弹动画
            handleTouchMove(ev);
        }
        // super still runs for every event, so normal scrolling works alongside the offset.
        return super.onTouchEvent(ev);
    }

    public void handleTouchMove(MotionEvent ev) {
        switch (ev.getAction()) {
            // 手指松开
            case MotionEvent.ACTION_UP:
                // 判断View是否已经被移动，如果被移动则通过动画进行复位，恢复成初始位置
                if (hasMoved()) {
                    resetPosition();
                }
                // Every gesture ends the pull, so the next one starts without a stale lastY.
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 上下移动的位移
                int deltaY;
                if (isPulling) {
                    // Positive when the finger moves up. For example, lastY 300 and a new Y of 340
                    // give -40, and the layout below shifts the child down by 20; the first move
                    // of a gesture yields 0 because lastY is stale.
                    deltaY = (int) (lastY - ev.getY());
                } else {
                    deltaY = 0;
                }
                // 更新"上次"的Y值
                lastY = ev.getY();
                // 判断View是否已经到达了边界

                if (isAtTopOrBottom()) {
                    // 如果为空
                    if (originalRect.isEmpty()) {
                        // 给原始位置变量赋值
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());

                    }

                    // 移动内部内容View
                    contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2, contentView.getRight(), contentView.getBottom() - deltaY / 2);
                }

                // Set after the first move so later moves measure their delta from the lastY just
                // stored.
                isPulling = true;

                break;

            // Every other action, including ACTION_DOWN, changes nothing here.
            default:
                break;
        }
    }

    /**
     * 回弹动画
     */
    public void resetPosition() {

        // 开启位移动画
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        // The layout jumps to originalRect immediately below; only the drawing is animated, over
        // 200 ms.
        anim.setDuration(200);
        // 开始移动动画
        contentView.startAnimation(anim);

        // 设置回到正常的布局位置
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

        // Clearing marks the child as not displaced, so the next edge pull captures fresh bounds.
        originalRect.setEmpty();

    }

    /**
     * 判断View是否已经移动
     */
    public boolean hasMoved() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断View是否到达边界
     */
    public boolean isAtTopOrBottom() {
        // offset is the largest possible scrollY. For example, a 1500-px child in a 1000-px view
        // gives 500, so scrollY 0 or 500 counts as an edge; if the child is shorter than the view,
        // offset is negative and only 0 matches.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        } else {
            return false;
        }
    }
}
