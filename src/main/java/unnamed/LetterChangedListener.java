package unnamed;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.em.org.R;
import com.em.org.activity.ActivityCommentAbout;
import com.em.org.member.FilterMemActivity;
import com.em.org.widget.SideBar;

/**
 * Side bar of FilterMemActivity and ActivityCommentAbout: touching a letter scrolls the member
 * list to the first member filed under it (nothing happens when no member is).
 */
public class LetterChangedListener implements SideBar.OnTouchingLetterChangedListener {

	private final ListView listView;

	public LetterChangedListener(FilterMemActivity activity) {
		this.listView = FilterMemActivity.getListView(activity);
	}

	public LetterChangedListener(ActivityCommentAbout activity) {
		this.listView = (ListView) activity.findViewById(R.id.country_lvcountry);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		scrollToLetter(listView, s);
	}

	/** Scrolls list to the first row of the letter, found through its adapter's SectionIndexer. */
	static void scrollToLetter(ListView list, String letter) {
		if (list == null || letter == null || letter.length() == 0) {
			return;
		}
		ListAdapter adapter = list.getAdapter();
		int headers = 0;
		// Header rows come before the wrapped adapter's rows, so their count is added to the
		// position the indexer gives.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The letter's first character is passed as its char code, as the section number.
			int position = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
			// -1 means no member is filed under the letter, and the list stays where it is.
			if (position != -1) {
				list.setSelection(position + headers);
			}
		}
	}
}
