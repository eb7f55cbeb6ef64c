package com.em.org.widget.wheel;

import android.view.View;
import android.view.ViewGroup;

/** What a WheelView shows: a number of items and a row view for each. */
public interface WheelViewAdapter {

    /**
     * With 0, the wheel shows no rows and setCurrentItem does nothing.
     */
    int getItemsCount();

    /** The row view of item index; convertView is an old row that may be reused, or null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
