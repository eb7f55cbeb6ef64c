/*
 * Crop container that stacks a full-size ClipBorderView overlay on a ClipZoomImageView and gives
 * both the same horizontal padding, so the overlay square matches the image's clip area. The
 * constructor creates both children but attaches neither; setmZoomImageView replaces the image
 * view and adds both. getClippedBitmap delegates to the image view's clip().
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 截图View
 * 
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * 截图的移动View
     */
    private ClipZoomImageView zoomImageView;
    /**
     * 边框View
     */
    private ClipImageBorderView borderView;

    /**
     * 水平边距
     */
    private int horizontalPadding = 0;

    /**
     * 布局
     */
    ViewGroup.LayoutParams layoutParams;
    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);        

        // 计算padding的px
        horizontalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }
    
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Stored and handed on to the children.
        this.horizontalPadding = mHorizontalPadding;
        // Passes the value through as given, with no dp conversion, unlike the constructor.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);

    }

    /**
     * 获取剪切后的bitmap
     */
    public Bitmap getClippedBitmap() {
        return zoomImageView.clip();
    }

    public ClipZoomImageView getZoomImageView() {
        return zoomImageView;
    }

    public void setmZoomImageView(ClipZoomImageView mZoomImageView) {
        this.zoomImageView = mZoomImageView;

        // Clears the old children so replacing the image view does not stack copies; the border is
        // added second so it draws above the image.
        this.removeAllViews();

        addView(zoomImageView, layoutParams);
        addView(borderView, layoutParams);

    }

}
