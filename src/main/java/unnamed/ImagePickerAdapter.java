/*
 * Draws one grid cell per row of items. A row shows the add image and no delete mark when its
 * photo entry is "people_add" or when it has no matching photo path. Any other row loads its path
 * through xUtils BitmapUtils, which shows the loading and failure placeholders. Its delete mark
 * tells the listener the path, the position and the adapter's mode. setData does not refresh the
 * grid itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.em.org.R;
import com.em.org.activity.GridImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cells of an image picker grid (GridImageView): one per picked picture, with a delete mark,
 * then the "add" cell (the row whose photo is "people_add") while fewer than MAX_COUNT are picked.
 */
public class ImagePickerAdapter extends BaseAdapter {

	/** The most pictures a grid holds. */
	public static final int MAX_COUNT = 6;

	private final Context context;
	/**
	 * Not used when drawing; it only goes back to the listener with each removal.
	 */
	private final int mode;
	private final int addImage;
	private final int deleteImage;
	private final BitmapUtils bitmapUtils;
	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private ImagePickerListener listener;

	public ImagePickerAdapter(Context context, int mode, int addImage, int deleteImage) {
		this.context = context;
		this.mode = mode;
		this.addImage = addImage;
		this.deleteImage = deleteImage;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_loadfail);
	}

	public void setListener(ImagePickerListener listener) {
		this.listener = listener;
	}

	/** The grid's rows and the pictures' paths, in the same order. */
	public void setData(List<HashMap<String, String>> items, ArrayList<String> photoPaths) {
		this.items = items;
		// With null paths the list is empty, so every row is drawn as an add cell.
		this.photoPaths = photoPaths == null ? new ArrayList<String>() : photoPaths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isAddCell(int position) {
		// The size test keeps photoPaths.get below in range. With 3 paths and 4 rows, row 3 is an
		// add cell whatever its photo entry holds.
		return "people_add".equals(items.get(position).get(GridImageView.KEY_PHOTO)) || position >= photoPaths.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_picker, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.image_picker_photo);
		ImageView delete = (ImageView) convertView.findViewById(R.id.image_picker_delete);
		if (isAddCell(position)) {
			photo.setImageResource(addImage);
			delete.setVisibility(View.GONE);
			// A recycled cell may still carry a delete listener from an earlier photo, so it is
			// cleared.
			delete.setOnClickListener(null);
		} else {
			final String path = photoPaths.get(position);
			bitmapUtils.display(photo, path);
			delete.setVisibility(View.VISIBLE);
			delete.setImageResource(deleteImage);
			// The listener keeps this bind's path and position; the position reaches the listener
			// as its tag argument.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, a click on the delete mark does nothing.
					if (listener != null) {
						listener.onImageRemoved(path, position, mode);
					}
				}
			});
		}
		return convertView;
	}
}
