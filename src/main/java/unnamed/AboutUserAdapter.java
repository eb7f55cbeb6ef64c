/*
 * Supplies the rows of a user list. Each row's layout is inflated once and reused. The profile
 * image loads through BitmapUtils, with the default avatar shown while loading and after a failed
 * load. The name is shown plain in the first row and with an "@" in front in every later row.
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
import com.em.org.model.CommentAboutUserVO;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/** ActivityComment's row of people in the comment (the user first, then those @-mentioned). */
public class AboutUserAdapter extends BaseAdapter {

	private final List<CommentAboutUserVO> users;
	private final Context context;
	private final BitmapUtils bitmapUtils;

	public AboutUserAdapter(List<CommentAboutUserVO> users, Context context) {
		this.users = users;
		this.context = context;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so an item's id changes when earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its views are still looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_user, parent, false);
		}
		CommentAboutUserVO user = users.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.about_user_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.about_user_name);
		bitmapUtils.display(avatar, user.getProfile());
		// Only position 0 shows the bare name; a name N at position 2 shows as "@N".
		name.setText(position == 0 ? user.getName() : "@" + user.getName());
		return convertView;
	}
}
