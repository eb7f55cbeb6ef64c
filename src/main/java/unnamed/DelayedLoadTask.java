package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.em.org.AppContext;
import com.em.org.album.ClipPingActivity;
import com.em.org.widget.ClipZoomImageView;

/**
 * ClipPingActivity's check after its load started: when the picture has not come yet it is read
 * straight from the file (at most the screen's width a side) and put into the cropper; when it
 * can't be read either, the title says so.
 */
public class DelayedLoadTask implements Runnable {

	private final ClipPingActivity page;
	private final ClipZoomImageView imageView;

	public DelayedLoadTask(ClipPingActivity page, ClipZoomImageView imageView) {
		this.page = page;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// Nothing is done when the page is closing or the view already has a parent.
		if (page.isFinishing() || imageView.getParent() != null) {
			return;
		}
		if (imageView.getDrawable() == null) {
			// With no extras, the path is null and the failure text shows.
			Bitmap bitmap = decode(page.getIntent().getExtras() == null ? null
					: ((ImageParams) page.getIntent().getExtras().getParcelable("params")).imagePath);
			if (bitmap == null) {
				ClipPingActivity.getStatusView(page).setText("图片加载失败");
				return;
			}
			imageView.setImageBitmap(bitmap);
		}
		ImageLoadListener.show(page, imageView);
	}

	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		int max = AppContext.getInstance().getScreenWidth();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the picture's size, without loading its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves until both sides fit. With a screen width of 1080, a width of 4000 gives 2000 and
		// then 1000, so sample is 4. An unreadable file reports -1 sizes, so sample stays 1.
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
