package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.em.org.album.ClipPingActivity;
import com.em.org.widget.ClipZoomImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Puts the picture ClipPingActivity loaded into its cropper, turned upright as the camera recorded
 * it, and lets the crop be saved; a picture that can't be read is reported in the title.
 */
public class ImageLoadListener extends BitmapLoadCallBack<ClipZoomImageView> {

	private final ClipPingActivity page;
	private final String path;
	private final ClipZoomImageView imageView;

	public ImageLoadListener(ClipPingActivity page, String path, ClipZoomImageView imageView) {
		this.page = page;
		this.path = path;
		this.imageView = imageView;
	}

	@Override
	public void onLoadCompleted(ClipZoomImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// The rotation comes from the file's EXIF, since a decoded bitmap carries none.
		int rotation = ClipPingActivity.getExifRotation(page, path);
		Bitmap upright = rotation == 0 ? bitmap : page.rotateBitmap(bitmap, rotation);
		imageView.setImageBitmap(upright);
		show(page, imageView);
	}

	@Override
	public void onLoadFailed(ClipZoomImageView container, String uri, Drawable drawable) {
		// The save button is enabled only in show, so a picture that failed to load can't be
		// saved.
		ClipPingActivity.getStatusView(page).setText("图片加载失败");
	}

	/** Places the image in the cropper (once) and makes the crop ready to save. */
	static void show(ClipPingActivity page, ClipZoomImageView imageView) {
		// Only a view without a parent is handed to the clip layout, so a second show doesn't hand
		// it over again.
		if (imageView.getParent() == null) {
			ClipPingActivity.getClipLayout(page).setmZoomImageView(imageView);
		}
		ClipPingActivity.getStatusView(page).setText("裁剪图片");
		ClipPingActivity.getSaveButton(page).setEnabled(true);
	}
}
