package unnamed;

import android.widget.ListView;

import com.em.org.activity.ActivitySelectOrgMem;
import com.em.org.notice.ActivitySelMem;
import com.em.org.widget.SideBar;

/**
 * Side bar of ActivitySelectOrgMem and the notice ActivitySelMem: touching a letter scrolls the
 * member list to the first member filed under it.
 */
public class SideBarTouchListener implements SideBar.OnTouchingLetterChangedListener {

	private final ListView listView;

	/**
	 * Each screen hands over its member list once, when the listener is made. The list must exist
	 * by then.
	 */
	public SideBarTouchListener(ActivitySelectOrgMem activity) {
		this.listView = ActivitySelectOrgMem.getMemberListView(activity);
	}

	public SideBarTouchListener(ActivitySelMem activity) {
		this.listView = ActivitySelMem.getListView(activity);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		LetterChangedListener.scrollToLetter(listView, s);
	}
}
