package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.em.org.friend.FriendSearchActivity;

/**
 * The search key of the keyboard (or Enter) in the friend search box starts the search.
 */
public class SearchEditorListener implements TextView.OnEditorActionListener {

    private final FriendSearchActivity activity;

    public SearchEditorListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event may be null for IME actions, so it is checked before use. Enter counts only on
        // key-down, so one press does not search twice.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The search's own result tells the system whether the action was handled.
            return activity.doSearch();
        }
        return false;
    }
}
