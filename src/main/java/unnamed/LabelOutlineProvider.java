package unnamed;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.em.org.floatbutton.Label;

/**
 * The outline of a floating button's Label: its background's rounded rectangle (inside the shadow
 * room), so the ripple is clipped to the label's shape.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LabelOutlineProvider extends ViewOutlineProvider {

    private final Label label;

    public LabelOutlineProvider(Label label) {
        this.label = label;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The outline is inset by the shadow's reach on each side. Example: radius 4 and offset -1
        // give an inset of 5.
        int dx = Label.getShadowRadius(label) + Math.abs(Label.getShadowDx(label));
        int dy = Label.getShadowRadius(label) + Math.abs(Label.getShadowDy(label));
        outline.setRoundRect(dx, dy, view.getWidth() - dx, view.getHeight() - dy,
                Label.getCornerRadius(label));
    }
}
