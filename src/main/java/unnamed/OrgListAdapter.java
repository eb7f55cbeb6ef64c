/*
 * Binds organisation models to item_org_select rows and loads avatars with a BitmapUtils of its
 * own, made in the constructor. setModels replaces the array and redraws.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;

/** ActivitySelectOrg's list of the user's organisations (avatar and name), keyed by position. */
public class OrgListAdapter extends BaseAdapter {

	private final Context context;
	private SparseArray<AdapterModel> models;
	private final BitmapUtils bitmapUtils;

	public OrgListAdapter(Context context, SparseArray<AdapterModel> models) {
		this.context = context;
		this.models = models;
		this.bitmapUtils = new BitmapUtils(context);
		// One default image serves both while loading and on failure.
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.profile_img_default);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.profile_img_default);
	}

	public void setModels(SparseArray<AdapterModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, which counts entries, get looks up by key. Rows line up only when the
		// keys are exactly 0..size()-1; a missing key yields null, and getView would then fail on
		// it.
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_org_select, parent, false);
		}
		AdapterModel model = models.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.org_item_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.org_item_name);
		name.setText(model.getName());
		// Every bind starts a load for the row, recycled rows included.
		bitmapUtils.display(avatar, model.getProfile());
		return convertView;
	}
}
