/*
 * Crop overlay that dims everything outside a centred square and strokes a border around that
 * square. On each draw the square's side is the view width minus twice horizontalPadding, and the
 * vertical margin is derived so the square sits centred. Four filled rectangles cover the left,
 * right, top and bottom margins before the border is drawn.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 垂直方向与View的边距
     */
    private int verticalPadding;
    /**
     * 绘制的矩形的宽度
     */
    private int clipSize;
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框的宽度 单位dp
     */
    private int borderWidth = 1;
    /**
     * One Paint is reused for both the fill and the stroke by switching its style and colour.
     */
    private Paint paint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 将dp转化为px
        borderWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 边框和预览矩形框重合，这样选择框的有效区域就等于clip的图片的大小
        clipSize = getWidth() - horizontalPadding * 2;
        // Recomputed on every draw. For example, a 1080x1920 view with padding 40 gives clipSize
        // 1000 and verticalPadding 460.
        verticalPadding = (getHeight() - clipSize) / 2;

        // Translucent black for the dimmed margins.
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // 绘制左边1
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        // 绘制右边2
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        // 绘制上边3
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, paint);
        // 绘制下边4
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(), paint);

        // 绘制边框5
        paint.setColor(borderColor);
        // The stroke is centred on the square's edge, half inside it and half over the dimmed
        // area.
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);
    }

    /**
     * Does not invalidate; the new padding appears on the next draw.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }
}
