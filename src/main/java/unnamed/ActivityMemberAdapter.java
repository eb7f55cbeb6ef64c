/*
 * Binds each discussion to an item_discuss row and makes the row open ActivitySubComment with that
 * discussion as the "discuss" extra. Every optional part of a row (avatar, quoted target, photo,
 * photo count) is switched visible or gone on each bind, since convertView reuse would otherwise
 * carry the previous row's state over. Avatars appear only after setShowAvatar(true); the
 * BitmapUtils made in the constructor can be swapped through the setter before rows are drawn.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.activity.ActivitySubComment;
import com.em.org.model.DiscussVO;
import com.lidroid.xutils.BitmapUtils;

import org.apache.commons.lang.StringUtils;

import java.util.List;

/**
 * The discussions of an activity (ActivityRecord, ActivityAboutMeList): author, time, text, the
 * comment it answers and its first photo with the number of photos. A tap opens the discussion
 * with its replies (ActivitySubComment). The adapter shows the screen's own list.
 */
public class ActivityMemberAdapter extends BaseAdapter {

	private final List<DiscussVO> discussList;
	private final Activity activity;
	/**
	 * Held only to be handed back by getActivityId; the rows themselves do not use it.
	 */
	private final Integer activityId;
	private BitmapUtils bitmapUtils;
	private boolean showAvatar = false;

	public ActivityMemberAdapter(List<DiscussVO> discussList, Activity activity, Integer activityId) {
		this.discussList = discussList;
		this.activity = activity;
		this.activityId = activityId;
		this.bitmapUtils = new BitmapUtils(activity);
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	/** Whether rows show the author's avatar. */
	public void setShowAvatar(boolean showAvatar) {
		this.showAvatar = showAvatar;
	}

	public Integer getActivityId() {
		return activityId;
	}

	@Override
	public int getCount() {
		return discussList.size();
	}

	@Override
	public Object getItem(int position) {
		return discussList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discuss, parent, false);
		}
		final DiscussVO discuss = discussList.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.discuss_item_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.discuss_item_name);
		TextView time = (TextView) convertView.findViewById(R.id.discuss_item_time);
		TextView content = (TextView) convertView.findViewById(R.id.discuss_item_content);
		TextView target = (TextView) convertView.findViewById(R.id.discuss_item_target);
		ImageView photo = (ImageView) convertView.findViewById(R.id.discuss_item_photo);
		TextView photoCount = (TextView) convertView.findViewById(R.id.discuss_item_photo_count);

		// A discussion with no user hides the avatar and shows an empty name instead of reading
		// the user's fields.
		if (showAvatar && discuss.getUser() != null) {
			avatar.setVisibility(View.VISIBLE);
			bitmapUtils.display(avatar, discuss.getUser().getProfile());
		} else {
			avatar.setVisibility(View.GONE);
		}
		name.setText(discuss.getUser() == null ? "" : discuss.getUser().getShowName());
		time.setText(discuss.getTime());
		content.setText(discuss.getContent());
		if (StringUtils.isBlank(discuss.getTargetName())) {
			target.setVisibility(View.GONE);
		} else {
			target.setVisibility(View.VISIBLE);
			// defaultString turns a missing quoted text into "", so a target "Ann" with no content
			// reads "@Ann：".
			target.setText("@" + discuss.getTargetName() + "：" + StringUtils.defaultString(discuss.getTargetContent()));
		}
		if (discuss.getPhotos() != null && !discuss.getPhotos().isEmpty()) {
			photo.setVisibility(View.VISIBLE);
			// Only the first photo is drawn, with "!w100X" appended to its address as it stands.
			bitmapUtils.display(photo, discuss.getPhotos().get(0) + "!w100X");
			// The count shows only past one photo: three photos give a visible "共3张", one photo
			// shows the thumbnail alone.
			photoCount.setVisibility(discuss.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
			photoCount.setText("共" + discuss.getPhotos().size() + "张");
		} else {
			photo.setVisibility(View.GONE);
			photoCount.setVisibility(View.GONE);
		}
		// A fresh listener is set on every bind so a recycled row opens the discussion it now
		// shows, held in the final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivitySubComment.class);
				intent.putExtra("discuss", discuss);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
