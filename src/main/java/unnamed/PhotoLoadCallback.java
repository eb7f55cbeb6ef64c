/*
 * Drives a ProgressHolder from the load events of one image. The dialog opens when loading starts,
 * unless the page is finishing, and its bar follows the byte counts. It closes on both completion
 * and failure, and the callback puts the result into the ImageView itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.em.org.activity.ActivitySubComment;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Loads ActivitySubComment's single photo with a progress dialog while it downloads.
 */
public class PhotoLoadCallback extends BitmapLoadCallBack<ImageView> {

	private final ActivitySubComment page;
	private final ProgressHolder holder;

	public PhotoLoadCallback(ActivitySubComment page, ProgressHolder holder) {
		this.page = page;
		this.holder = holder;
	}

	@Override
	public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
		// A finishing page gets no dialog. The later hide call then does nothing, because
		// ProgressHolder only dismisses a dialog that is showing.
		if (!page.isFinishing()) {
			holder.show();
		}
	}

	@Override
	public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		holder.update(total, current);
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		container.setImageBitmap(bitmap);
		holder.hide();
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		// A failure may arrive with no drawable, and the image then keeps whatever it already
		// showed.
		if (drawable != null) {
			container.setImageDrawable(drawable);
		}
		holder.hide();
	}
}
