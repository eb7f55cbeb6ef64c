package unnamed;

import com.em.org.widget.wheel.WheelView;

/** Told when a wheel's current item changes (from a drag, a tap or setCurrentItem). */
public interface WheelChangedListener {

    /**
     * oldValue and newValue are item indexes, not the items' shown values.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
