package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.em.org.activity.ActivityDetail;

/**
 * ActivityDetail's quit dialog: the first row is the question, the second ("确定") leaves the
 * activity (its creator dissolves it) while a waiting dialog shows.
 */
public class QuitDialogItemClickListener implements AdapterView.OnItemClickListener {

	private final ActivityDetail detail;

	public QuitDialogItemClickListener(ActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the question itself, so only row 1 acts.
		if (position != 1) {
			return;
		}
		ConfirmDialog loader = ConfirmDialog.create(detail);
		loader.setMessage(ActivityDetail.isCreator(detail) ? "正在解散活动..." : "正在退出活动...");
		// The dialog cannot be cancelled by the user; it stays until code dismisses it.
		loader.setCancelable(false);
		// The loader is stored on the screen before the task is submitted, so the task can reach
		// it.
		ActivityDetail.setLoader(detail, loader);
		loader.show();
		ActivityDetail.getExecutor(detail).submit(ActivityDetail.getRefreshTask(detail));
	}
}
