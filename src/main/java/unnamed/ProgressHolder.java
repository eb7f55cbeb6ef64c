package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress shown while a big picture downloads: a small dialog with the percentage loaded,
 * closed when the picture is there (or failed).
 */
public class ProgressHolder {

	private final ProgressDialog dialog;

	public ProgressHolder(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("图片加载中...");
		dialog.setMax(100);
		// Back closes the dialog, and later updates still reach it.
		dialog.setCancelable(true);
	}

	public void show() {
		// Show and hide check isShowing, so repeated or unpaired calls do nothing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** total is -1 when the size is not known; the bar then stays where it is. */
	public void update(long total, long current) {
		if (total > 0) {
			// The multiplication is done in long before dividing: 512 of 2048 bytes gives 25.
			dialog.setProgress((int) (current * 100 / total));
		}
	}

	public void hide() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
