/*
 * Fills grid cells from a list of string maps, each giving a picture address and a name under
 * TagEasyGridView's keys. Pictures load through xUtils' BitmapUtils, which shows the default
 * avatar while loading and when loading fails. The list starts empty and is replaced by setItems,
 * and the adapter never calls notifyDataSetChanged itself.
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
import com.em.org.activity.adapter.TagEasyGridView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The cells of a TagEasyGridView: each row's picture (TagEasyGridView.USER_PHOTO_KEY) and name
 * (USER_NAME_KEY).
 */
public class TagAdapter extends BaseAdapter {

	private final Context context;
	private final BitmapUtils bitmapUtils;
	/**
	 * Starts as an empty list, so getCount is 0 before setItems is called.
	 */
	private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

	public TagAdapter(Context context) {
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	/** The rows shown; the grid keeps filling this same list. */
	public void setItems(List<HashMap<String, String>> items) {
		// The list is held rather than copied, so entries added later show once the grid
		// refreshes; no refresh is requested here.
		this.items = items;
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
		// A reused cell already has both views, so only a new cell is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_user, parent, false);
		}
		HashMap<String, String> item = items.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.about_user_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.about_user_name);
		// The picture is requested on every bind, so a reused cell gets the address of its new
		// row.
		bitmapUtils.display(photo, item.get(TagEasyGridView.USER_PHOTO_KEY));
		name.setText(item.get(TagEasyGridView.USER_NAME_KEY));
		return convertView;
	}
}
