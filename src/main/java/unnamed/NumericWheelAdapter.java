/*
 * Turns each wheel position into one integer: position i shows minValue + i, written with the
 * optional pattern.
 */
package unnamed;

import android.content.Context;

import com.em.org.widget.wheel.AbstractWheelTextAdapter;

/** A wheel adapter of the numbers minValue to maxValue, each written with format (e.g. "%02d时"). */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so 0 to 23 gives 24 rows; a maxValue below minValue gives zero or
        // fewer.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        // With no format the plain decimal is shown; with "%02d" the value 7 reads "07".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
