/*
 * Binds friend request models to rows of row_friend_apply, one per list entry. The adapter keeps
 * the list it was built with and setData refills that same list, so the caller's reference sees
 * the new contents as well. Avatars load through the adapter's own BitmapUtils, which shows the
 * people image while loading and when loading fails.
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
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.FriendApply;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Rows of the friend request list: avatar, name, reason and whether the request waits for an
 * answer. It shows the list it was given, so the screen's list and this adapter stay the same.
 */
public class FriendApplyAdapter extends BaseAdapter {

    private final Context context;
    private final List<AdapterModel> applies;
    private final BitmapUtils bitmapUtils;

    public FriendApplyAdapter(Context context, List<AdapterModel> applies) {
        this.context = context;
        this.applies = applies;
        // One BitmapUtils per adapter, so every row shares its loader and its default images.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.people);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.people);
    }

    /** Replaces the rows with these, in the list this adapter was built on. */
    public void setData(List<AdapterModel> models) {
        applies.clear();
        applies.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public AdapterModel getItem(int position) {
        return applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; each field below is set on every call, so no value from an earlier
        // row remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_friend_apply, parent, false);
        }
        AdapterModel model = applies.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.apply_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.apply_name);
        TextView reason = (TextView) convertView.findViewById(R.id.apply_reason);
        TextView state = (TextView) convertView.findViewById(R.id.apply_state);
        bitmapUtils.display(avatar, model.getProfile());
        name.setText(model.getName());
        // The reason line comes from the model's nameY field.
        reason.setText(model.getNameY());
        // Only a type equal to FriendApply.NOT_ACCEPT counts as waiting and shows "查看" in the
        // waiting colour; any other type is shown as already added in the done colour.
        if (FriendApply.NOT_ACCEPT.equals(model.getType())) {
            state.setText("查看");
            state.setTextColor(context.getResources().getColor(R.color.apply_waiting));
        } else {
            state.setText("已添加");
            state.setTextColor(context.getResources().getColor(R.color.apply_done));
        }
        return convertView;
    }
}
