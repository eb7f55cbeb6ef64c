/*
 * Shows folder maps in a list, each map read through the three key constants, and marks one
 * position as the current folder. setItems swaps the whole list and setSelectedPosition moves the
 * mark; both redraw every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The album's folder list: each folder's cover picture, name and number of pictures; the folder
 * shown now is marked.
 */
public class AlbumListAdapter extends BaseAdapter {

	public static final String KEY_NAME = "name";
	public static final String KEY_COVER = "cover";
	public static final String KEY_COUNT = "count";

	private final Context context;
	private final int layoutId;
	private List<HashMap<String, String>> items;
	/**
	 * Made per adapter, set to decode covers at most 200 by 200 and to show pic_loadfail when a
	 * load fails.
	 */
	private final BitmapUtils bitmapUtils;
	/**
	 * Starts at 0, so the first folder is marked until setSelectedPosition moves it.
	 */
	private int selectedPosition = 0;

	public AlbumListAdapter(Context context, int layoutId, List<HashMap<String, String>> items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultBitmapMaxSize(200, 200);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_loadfail);
	}

	public void setItems(List<HashMap<String, String>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		HashMap<String, String> item = items.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_item_cover);
		TextView name = (TextView) convertView.findViewById(R.id.album_item_name);
		TextView count = (TextView) convertView.findViewById(R.id.album_item_count);
		ImageView selected = (ImageView) convertView.findViewById(R.id.album_item_selected);
		name.setText(item.get(KEY_NAME));
		// The count is shown as stored with 张 after it: "12" reads "12张".
		count.setText(item.get(KEY_COUNT) + "张");
		String coverPath = item.get(KEY_COVER);
		// A cover of null or "0" means there is no picture to load, so the load-failed image is
		// set directly.
		if (coverPath != null && !"0".equals(coverPath)) {
			bitmapUtils.display(cover, coverPath);
		} else {
			cover.setImageResource(R.drawable.pic_loadfail);
		}
		// INVISIBLE rather than GONE keeps the mark's space in every row, marked or not.
		selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
