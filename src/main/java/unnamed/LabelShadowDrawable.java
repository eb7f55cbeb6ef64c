/*
 * Draws the shadow behind a Label as a filled rounded rectangle with a shadow layer, then draws
 * the same rectangle with the clear paint, so only the shadow around it stays. The paints' colour
 * and shadow are fixed when the drawable is made. Sizes are read from the label on every draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.em.org.floatbutton.Label;

/**
 * The shadow layer under a floating button's Label: the label's rounded rectangle drawn with a
 * soft shadow (the button's shadow radius and offset), its inside then cleared so only the shadow
 * around the background shows.
 */
public class LabelShadowDrawable extends Drawable {

    private final Label label;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelShadowDrawable(Label label, Object unused) {
        this.label = label;
        // Uses a software layer so the shadow layer is drawn for the round rectangle, which
        // hardware-accelerated canvases skip on older Android versions.
        label.setLayerType(Label.LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Label.getNormalColor(label));
        paint.setShadowLayer(Label.getShadowRadius(label), Label.getShadowDx(label),
                Label.getShadowDy(label), 0x66000000);
        erase.setXfermode(Label.getClearXfermode());
    }

    @Override
    public void draw(Canvas canvas) {
        int dx = Label.getShadowRadius(label) + Math.abs(Label.getShadowDx(label));
        int dy = Label.getShadowRadius(label) + Math.abs(Label.getShadowDy(label));
        // The rectangle starts inside the shadow room and is as wide as the cached width minus the
        // x offset. For example, radius 4, x offset 2 and width 100 give dx 6 and a right edge of
        // 104.
        RectF rect = new RectF(dx, dy, Label.getCachedWidth(label) + dx - Math.abs(Label.getShadowDx(label)),
                Label.getCachedHeight(label) + dy - Math.abs(Label.getShadowDy(label)));
        float radius = Label.getCornerRadius(label);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.drawRoundRect(rect, radius, radius, erase);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
