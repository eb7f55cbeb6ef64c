/*
 * Shows the album rows as grid cells, reading each file path from the row's MediaStore DATA entry
 * and loading thumbnails through an optional ImageFetcher. In multi mode a click ticks or unticks
 * a path in selectedPaths, then redraws the grid so the check marks follow. Otherwise a click
 * writes the path into the params and opens the preview or cropper with them, then closes the
 * grid.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ClipPingActivity;
import com.em.org.album.ImgPreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The album's picture grid. Picking one picture (single mode) goes on with it to the cropper, or
 * to the preview when the params ask for one; in multi mode pictures are ticked, up to the
 * params' maxCount less those already picked ("selected").
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Activity activity;
	private List<Map<String, Object>> items;
	private final ImageParams params;
	/**
	 * Pictures picked before this screen opened; they lower how many may still be ticked here.
	 */
	private final int alreadySelected;
	private final ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImageFetcher imageFetcher;

	public ImageGridAdapter(Activity activity, List<Map<String, Object>> items, ImageParams params, int alreadySelected) {
		this.activity = activity;
		this.items = items;
		this.params = params;
		this.alreadySelected = alreadySelected;
	}

	public void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/** The ticked pictures' paths, in the order ticked. */
	public ArrayList<String> getSelectedPaths() {
		// A copy is returned, so changes the caller makes don't reach the adapter's own list.
		return new ArrayList<String>(selectedPaths);
	}

	private boolean isMulti() {
		// Either mode field can ask for multi, but a maxCount of 1 or less still gives single
		// picking.
		return (params.mode == ImageParams.MODE_MULTI || params.selectMode == ImageParams.MODE_MULTI)
				&& params.maxCount > 1;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_image_grid, parent, false);
		}
		final String path = String.valueOf(items.get(position).get(MediaStore.Images.Media.DATA));
		ImageView image = (ImageView) convertView.findViewById(R.id.image_grid_image);
		ImageView check = (ImageView) convertView.findViewById(R.id.image_grid_check);
		if (imageFetcher != null) {
			imageFetcher.loadImage(path, image);
		}
		if (isMulti()) {
			check.setVisibility(View.VISIBLE);
			check.setImageResource(selectedPaths.contains(path) ? R.drawable.check_on : R.drawable.check_off);
		} else {
			check.setVisibility(View.GONE);
		}
		// A new listener is set on each bind because a recycled cell may now show a different
		// path.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMulti()) {
					toggle(path);
				} else {
					pick(path);
				}
			}
		});
		return convertView;
	}

	private void toggle(String path) {
		// remove() returns true when the path was ticked, so a second click unticks it. Only new
		// ticks meet the limit: with maxCount 9 and alreadySelected 3, the seventh tick is refused
		// because 6 + 3 >= 9.
		if (!selectedPaths.remove(path)) {
			if (selectedPaths.size() + alreadySelected >= params.maxCount) {
				AppContext.getInstance().showToast("最多只能选择" + params.maxCount + "张图片");
				return;
			}
			selectedPaths.add(path);
		}
		notifyDataSetChanged();
	}

	private void pick(String path) {
		// The path must be in the params before they are parceled; writeToParcel sends imagePath
		// in preference to path.
		params.imagePath = path;
		Intent intent = new Intent(activity, params.actionType == ImageParams.ACTION_PREVIEW
				? ImgPreviewActivity.class : ClipPingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("params", params);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Finishing means going back from the next screen skips the grid.
		activity.finish();
	}
}
