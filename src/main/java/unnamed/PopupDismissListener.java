package unnamed;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Brings the screen back to full brightness when its bottom popup closes (the screens dim their
 * window to 0.3 while the popup shows).
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final Activity activity;

	public PopupDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Only alpha changes on the window's current attributes, and setAttributes applies it.
		// Other window settings stay as they are.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
