package unnamed;

import android.content.Intent;

import com.em.org.activity.ActivitySelectOrgMem;

/**
 * ActivitySelectOrgMem's back button: the picks the page came with go back unchanged to
 * ActivitySelectMem, action "quit".
 */
public class BackTask implements Runnable {

	private final ActivitySelectOrgMem page;

	public BackTask(ActivitySelectOrgMem page) {
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// Posted to the data service, so the result is set and the page closed on that service's
		// thread.
		ActivitySelectOrgMem.getDataService(page).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				// Without picks the "list" extra is left out entirely rather than sent empty.
				if (ActivitySelectOrgMem.getItems(page) != null) {
					data.putParcelableArrayListExtra("list", ActivitySelectOrgMem.getItems(page));
				}
				data.putExtra("action", "quit");
				page.setResult(RequestCodes.SELECT_ORG_MEMBER, data);
				page.finish();
			}
		});
	}
}
