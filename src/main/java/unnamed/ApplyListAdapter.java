/*
 * Draws each GroupApply of a SparseArray into an item_org_apply row. The applicant is kept as a
 * JSON string and parsed into a User on every bind; the organisation line, reason and status come
 * straight from the application. setData replaces the array and refresh empties the current one,
 * each followed by a redraw.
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

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.entity.GroupApply;
import com.em.org.entity.User;
import com.lidroid.xutils.BitmapUtils;

/**
 * The rows of OrgApplyListActivity: for each application its applicant's avatar and name, the
 * organisation asked for, the reason and whether it is agreed to. Rows follow the order of the
 * screen's array (row n is its n-th entry).
 */
public class ApplyListAdapter extends BaseAdapter {

    private final Context context;
    private SparseArray<GroupApply> applies;
    private final BitmapUtils bitmapUtils;

    public ApplyListAdapter(Context context, SparseArray<GroupApply> applies, BitmapUtils bitmapUtils) {
        this.context = context;
        this.applies = applies;
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(SparseArray<GroupApply> applies) {
        this.applies = applies;
        notifyDataSetChanged();
    }

    /** Empties the list (after the stored applications were cleared). */
    public void refresh() {
        // Clears the array object itself, so a screen that passed it in sees it empty as well.
        applies.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return applies.size();
    }

    @Override
    public Object getItem(int position) {
        return applies.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_apply, parent, false);
        }
        GroupApply apply = applies.valueAt(position);
        User user = JSON.parseObject(apply.getUser(), User.class);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.org_apply_item_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.org_apply_item_name);
        // When parsing yields no user the row gets an empty name and the default avatar, so a
        // recycled row keeps neither from before.
        if (user != null) {
            name.setText(user.getShowName());
            bitmapUtils.display(avatar, user.getProfile() + "");
        } else {
            name.setText("");
            avatar.setImageResource(R.drawable.ic_avatar_default);
        }
        ((TextView) convertView.findViewById(R.id.org_apply_item_org)).setText("申请加入“" + apply.getOrgName() + "”");
        ((TextView) convertView.findViewById(R.id.org_apply_item_reason)).setText(apply.getReason());
        // Only TYPE_ACCEPTED reads "已同意"; a null or any other value shows "待处理".
        boolean accepted = apply.getAccept() != null && apply.getAccept() == GroupApply.Type.TYPE_ACCEPTED;
        ((TextView) convertView.findViewById(R.id.org_apply_item_status)).setText(accepted ? "已同意" : "待处理");
        return convertView;
    }
}
