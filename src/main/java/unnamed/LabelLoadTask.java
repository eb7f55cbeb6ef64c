/*
 * Builds the label list for the page's dimension on the thread that runs it. It then posts to the
 * page's data source to store the list in the page and hand it to the grid's adapter.
 */
package unnamed;

import com.em.org.activity.ActivityPlatformLabel;
import com.em.org.model.LabelVO;

import java.util.ArrayList;

/**
 * Loads the labels of ActivityPlatformLabel's dimension (through its LabelManager) and shows
 * them in the grid.
 */
public class LabelLoadTask implements Runnable {

	private final ActivityPlatformLabel page;

	public LabelLoadTask(ActivityPlatformLabel page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Final so the posted runnable can read it; the page and the adapter end up holding this
		// same list.
		final ArrayList<LabelVO> labels = new ArrayList<LabelVO>(
				ActivityPlatformLabel.getLabelManager(page).getLabels(ActivityPlatformLabel.getDimensionId(page)));
		ActivityPlatformLabel.getDataSource(page).post(new Runnable() {
			@Override
			public void run() {
				ActivityPlatformLabel.setLabels(page, labels);
				ActivityPlatformLabel.getAdapter(page).setLabels(labels);
			}
		});
	}
}
