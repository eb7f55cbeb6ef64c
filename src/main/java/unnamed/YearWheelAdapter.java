package unnamed;

import android.content.Context;

import com.em.org.widget.wheel.AbstractWheelTextAdapter;

/**
 * The birthday picker's year wheel: the years from maxYear down to minYear (index 0 is maxYear),
 * each written with format (e.g. "%04d").
 */
public class YearWheelAdapter extends AbstractWheelTextAdapter {

    private final int maxYear;
    private final int minYear;
    private final String format;

    public YearWheelAdapter(Context context, int maxYear, int minYear, String format) {
        super(context);
        this.maxYear = maxYear;
        this.minYear = minYear;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: maxYear 100 and minYear 91 give 10 items.
        return maxYear - minYear + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Index 0 is maxYear and the last index is minYear. A null format prints the plain number.
        int value = maxYear - index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
