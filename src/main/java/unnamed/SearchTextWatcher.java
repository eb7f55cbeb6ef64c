package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import com.em.org.R;
import com.em.org.find.PlatformSearchActivity;
import com.em.org.friend.ContactActivity;

/**
 * Searches again each time the text of a screen's search box changes.
 * <ul>
 * <li>Contact list (ContactActivity): shows the contacts whose name or number holds the text
 * (ContactActivity.filterModels); an empty box shows all.</li>
 * <li>Platform search (PlatformSearchActivity): runs the screen's search with the text.</li>
 * </ul>
 */
public class SearchTextWatcher implements TextWatcher {

    private ContactActivity contactActivity;
    private PlatformSearchActivity platformSearch;

    public SearchTextWatcher(ContactActivity activity) {
        this.contactActivity = activity;
    }

    public SearchTextWatcher(PlatformSearchActivity activity) {
        this.platformSearch = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // A set platformSearch means the platform constructor was used; otherwise contactActivity
        // is set.
        if (platformSearch != null) {
            // The text is passed untrimmed here. Only the contact filter below trims it.
            PlatformSearchActivity.runSearch(platformSearch, text);
            return;
        }
        ListView listView = (ListView) contactActivity.findViewById(R.id.contact_list);
        // If the list is missing or holds another adapter, nothing is filtered.
        if (listView != null && listView.getAdapter() instanceof ContactAdapter) {
            ((ContactAdapter) listView.getAdapter()).setData(contactActivity.filterModels(text.trim()));
        }
    }
}
