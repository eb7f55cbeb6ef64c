package unnamed;

import android.widget.ListView;

import com.em.org.organization.OrgSelectMemActivity;
import com.em.org.widget.SideBar;

/**
 * Side bar of OrgSelectMemActivity: touching a letter scrolls the member list to the first member
 * filed under it.
 */
public class OrgSelectMemSideBarListener implements SideBar.OnTouchingLetterChangedListener {

    private final ListView listView;

    public OrgSelectMemSideBarListener(OrgSelectMemActivity activity) {
        // The list view is read once, so the listener must be made after the activity has its
        // list.
        this.listView = OrgSelectMemActivity.getListView(activity);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        LetterChangedListener.scrollToLetter(listView, s);
    }
}
