package unnamed;

import android.content.Context;

import com.em.org.widget.YearDateTimePicker;
import com.em.org.widget.wheel.AbstractWheelTextAdapter;

import java.util.List;

/** A wheel adapter of YearDateTimePicker (the picker it was built for) over a list of ready-made texts (years, days). */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {

    private final YearDateTimePicker picker;
    private final List<String> items;

    public ArrayWheelAdapter(YearDateTimePicker picker, Context context, List<String> items) {
        super(context);
        this.picker = picker;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index must be from 0 to size - 1; the text is shown exactly as given.
        return items.get(index);
    }
}
