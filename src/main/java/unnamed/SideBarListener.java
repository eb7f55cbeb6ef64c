package unnamed;

import android.view.View;
import android.widget.ListView;

import com.em.org.R;
import com.em.org.fragment.link.FriendFragment;
import com.em.org.widget.SideBar;

/** FriendFragment's side bar: touching a letter scrolls the friend list to its first friend under it. */
public class SideBarListener implements SideBar.OnTouchingLetterChangedListener {

    private final FriendFragment fragment;

    public SideBarListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // The fragment's view is null before it is created and after it is destroyed; a touch then
        // does nothing.
        View root = fragment.getView();
        if (root != null) {
            // The list is looked up on every touch, so a recreated view is found.
            LetterChangedListener.scrollToLetter((ListView) root.findViewById(R.id.list_view), letter);
        }
    }
}
