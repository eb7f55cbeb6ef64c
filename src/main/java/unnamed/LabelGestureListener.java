package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.em.org.floatbutton.FloatingActionButton;
import com.em.org.floatbutton.Label;

/**
 * Touches on a floating button's Label act on the button: a press shows both pressed, a tap clicks
 * the button (the label itself sets both back to normal when the finger lifts).
 */
public class LabelGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Label label;

    public LabelGestureListener(Label label) {
        this.label = label;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        label.setPressedState();
        // A label with no button only changes its own pressed state.
        FloatingActionButton button = Label.getFloatingActionButton(label);
        if (button != null) {
            button.onActionDown();
        }
        // SimpleOnGestureListener.onDown returns false.
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        label.setNormalState();
        FloatingActionButton button = Label.getFloatingActionButton(label);
        if (button != null) {
            button.performClick();
        }
        return super.onSingleTapUp(e);
    }
}
