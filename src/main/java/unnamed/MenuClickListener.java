package unnamed;

import android.view.View;

import com.em.org.floatbutton.FloatingActionMenu;
import com.em.org.fragment.ScheduleFragment;

/**
 * The "+" button of ScheduleFragment's floating menu: opens the menu with the dimming mask behind
 * it, or closes both.
 */
public class MenuClickListener implements View.OnClickListener {

    private final ScheduleFragment fragment;

    public MenuClickListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FloatingActionMenu menu = ScheduleFragment.getActionMenu(fragment);
        View mask = ScheduleFragment.getMenuMask(fragment);
        // The mask follows the menu on every tap: shown while it is open, hidden once closed. true
        // animates the change.
        if (menu.isOpened()) {
            menu.close(true);
            mask.setVisibility(View.GONE);
        } else {
            menu.open(true);
            mask.setVisibility(View.VISIBLE);
        }
    }
}
