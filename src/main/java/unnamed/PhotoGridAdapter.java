/*
 * Fills a grid with one cell per photo address in the given list. A cell is inflated from
 * item_photo_grid only when no recycled view is passed in. The shared BitmapUtils then loads that
 * cell's address plus a fixed suffix into its image, showing the loading picture until the image
 * arrives and the failure picture if the load fails.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/** The photos of a discussion in a grid (ActivitySubComment), as small images. */
public class PhotoGridAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * The caller's list is kept by reference, so entries the caller adds or removes show up after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<String> urls;
	private final BitmapUtils bitmapUtils;

	public PhotoGridAdapter(Activity activity, ArrayList<String> urls) {
		this.activity = activity;
		this.urls = urls;
		this.bitmapUtils = new BitmapUtils(activity);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_loadfail);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
		// Every request carries the suffix, so the loaded address differs from the plain entry
		// that getItem returns.
		bitmapUtils.display(image, urls.get(position) + "!w100X");
		return convertView;
	}
}
