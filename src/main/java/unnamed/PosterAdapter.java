/*
 * Shows the paths held in a SparseArray as a grid of poster images. Each path is loaded through
 * the BitmapUtils passed in, which the caller creates and configures.
 */
package unnamed;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

/** ActivityPosterSelect's grid of system posters, keyed by grid position. */
public class PosterAdapter extends BaseAdapter {

	private final Activity activity;
	private final SparseArray<String> paths;
	private final BitmapUtils bitmapUtils;

	public PosterAdapter(Activity activity, SparseArray<String> paths, BitmapUtils bitmapUtils) {
		this.activity = activity;
		this.paths = paths;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		// size() counts the stored keys, while get looks up by key. The cells line up only when
		// the keys run from 0 to size-1; with keys 0, 1 and 3 the count is 3, and cell 2 looks up
		// the absent key 2.
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position that has no stored path.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_poster, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.poster_item_image);
		bitmapUtils.display(image, paths.get(position));
		return convertView;
	}
}
