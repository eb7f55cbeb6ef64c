package unnamed;

import android.widget.ListView;

import com.em.org.R;
import com.em.org.activity.ActivitySelectMem;
import com.em.org.widget.SideBar;

/**
 * ActivitySelectMem's side bar: touching a letter scrolls the friend list to the first friend
 * filed under it.
 */
public class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {

	private final ListView listView;

	public SideBarLetterListener(ActivitySelectMem activity) {
		// The list is looked up once, here, so the activity's layout must already be set.
		this.listView = (ListView) activity.findViewById(R.id.member_lv);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		LetterChangedListener.scrollToLetter(listView, s);
	}
}
