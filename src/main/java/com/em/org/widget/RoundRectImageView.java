package com.em.org.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RoundRectImageView extends ImageView {
	private Paint paint = new Paint();

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Bitmap toBitmap(Drawable d) {
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, getWidth());
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, getHeight());
		Bitmap b = Bitmap.createBitmap(w, h, d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return b;
	}

	/**
	 * 重写绘制函数
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// Re-measures with unspecified specs on every draw; the cropping below still reads
		// getWidth and getHeight, not the measured size.
		measure(0, 0);
		if (d != null) {
			// 获取缩放后(剪切后)的bitmap
			// 缩放大小
			int width = 0;
			int height = 0;
			// 目标大小
			int desWidth = 0;
			int desHeight = 0;
			// 开始复制位置
			int startX = 0;
			int startY = 0;
			Bitmap bm = toBitmap(d);
			// The RGB_565 copy drops any alpha in the drawable, so transparent areas turn opaque
			// before rounding.
			Bitmap src = bm.copy(Bitmap.Config.RGB_565, true);
			width = src.getWidth();
			height = src.getHeight();
			desWidth = getWidth();// 控件的大小
			desHeight = getHeight();
			// When the view is not square, cropping follows width; a view wider than the image
			// keeps the image's full width and trims height centrally, or trims width centrally
			// when the view is relatively taller than the image.
			if (desHeight != desWidth) {// 如果宽度不等于高度
				if (desWidth >= width) {
					// 倍数
					float mul = desWidth / (float) width;
					// 取高度
					int h = (int) (desHeight / mul);
					// Example: view 200x100, image 100x300: mul is 2, h is 50, startY is
					// (300-50)/2 = 125.
					if (h > height) {
						int w = (int) (height * desWidth / (float) desHeight);
						startX = (width - w) / 2;
						width = w;
					} else {
						startY = (height - h) / 2;// 开始截取的高度位置
						height = h;
					}
				} else { // (desWidth < width)
					// The view size is used as the crop size from the top-left corner; an image
					// shorter than the view is cropped to the view's aspect ratio instead.
					height = Math.min(desHeight, height);
					width = Math.max(1, desWidth * height / desHeight);
				}
			} else {
				// In this branch the view is square, so a non-square image is cropped centrally
				// to a square.
				if (width == height) { // 图片为正方形
					// 不剪切
				} else {
					if (height == width) {// 如果高等宽,
						// 不剪切
					} else {
						if (height > width) {
							startY = (height - width) / 2;
							height = width;
						} else {
							startX = (width - height) / 2;
							width = height;
						}
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(src, startX, startY, width, height);
			// Corners are rounded in bitmap pixels, so after scaling to the view the visible
			// radius changes with the scale factor.
			bitmap = roundBitmap(bitmap, 8);
			Rect src2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dst = new Rect(0, 0, desWidth, desHeight);
			// roundBitmap leaves the shared paint with an SRC_IN xfermode and anti-alias; the
			// reset keeps that mode out of this final draw.
			paint.reset();
			canvas.drawBitmap(bitmap, src2, dst, paint);
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * 根据原始Bitmap来创建一个圆角Bitmap
	 * 
	 * @param bmp
	 * @param radius
	 * @return 圆角Bitmap
	 */
	private Bitmap roundBitmap(Bitmap bmp, float radius) {
		// 创建Bitmap对象（矩形）
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		// 创建Canvas 画布
		Canvas canvas = new Canvas(output);
		// 创建矩形，RectF 带小数点的值
		Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		RectF rectF = new RectF(src);
		// 绘制圆角矩形
		paint.setAntiAlias(true);
		// Fills the output fully transparent so SRC_IN keeps source pixels only where the rounded
		// rectangle was drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		bmp.getWidth();
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// 模式交叉处理 (显示重叠部分)
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, src, src, paint);

		return output;
	}

}
