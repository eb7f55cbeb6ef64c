package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityListMem;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * ActivityListMem's members: the managers (the creator first) under "管理员", then the other
 * members under "成员". In the remove mode (ActivityListMem.roleTypeAdmin) members can be ticked
 * for removal: by the creator anyone but the creator, by an admin only plain members. In the role
 * mode (roleTypeComm) the ticked members are the admins: plain members can be ticked while fewer
 * than 3 admins are, the admins can be unticked. The default mode (modeRemove) shows no ticks.
 */
public class MemberAdapter extends BaseAdapter {

	/** Admins besides the creator. */
	public static final int MAX_ADMINS = 3;

	private final Context context;
	private List<AdapterModel> allMembers;
	private List<AdapterModel> managers;
	private List<AdapterModel> commonMembers;
	private boolean creator;
	private int mode = ActivityListMem.modeRemove;
	/**
	 * Each key is kept once, in the order it was ticked, which is the order getCheckedMembers
	 * returns.
	 */
	private final Set<String> checked = new LinkedHashSet<String>();
	private final BitmapUtils bitmapUtils;

	public MemberAdapter(Context context, List<AdapterModel> allMembers, List<AdapterModel> managers,
			List<AdapterModel> commonMembers) {
		this.context = context;
		this.allMembers = allMembers;
		this.managers = managers;
		this.commonMembers = commonMembers;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	public void setAllMembers(List<AdapterModel> allMembers) {
		this.allMembers = allMembers;
		notifyDataSetChanged();
	}

	public void setManagers(List<AdapterModel> managers) {
		this.managers = managers;
	}

	public void setCommonMembers(List<AdapterModel> commonMembers) {
		this.commonMembers = commonMembers;
	}

	public List<AdapterModel> getManagers() {
		return managers;
	}

	public List<AdapterModel> getCommonMembers() {
		return commonMembers;
	}

	/** Whether the signed-in user created the group (and may remove admins). */
	public void setCreator(boolean creator) {
		this.creator = creator;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Changes the mode. Entering a ticking mode starts the ticks anew (in the role mode with the
	 * current admins); going back to the default mode keeps them for the task that reads them.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (mode == ActivityListMem.roleTypeAdmin) {
			checked.clear();
		} else if (mode == ActivityListMem.roleTypeComm) {
			checked.clear();
			// Starts at 1 because row 0 is the creator, who is never an admin tick. For example,
			// managers [creator, a, b] start with a and b ticked.
			for (int i = 1; i < managers.size(); i++) {
				checked.add(managers.get(i).getMid());
			}
		}
	}

	public void notifyDataChanged() {
		notifyDataSetChanged();
	}

	/** The ticked members' keys. */
	public List<String> getCheckedMembers() {
		return new ArrayList<String>(checked);
	}

	public boolean isChecked(AdapterModel model) {
		return checked.contains(model.getMid());
	}

	private boolean isCreatorRow(AdapterModel model) {
		// Compared by identity, so only the list's own first object counts as the creator, not an
		// equal copy.
		return !managers.isEmpty() && managers.get(0) == model;
	}

	private boolean canTick(AdapterModel model) {
		// The signed-in user can never tick their own row, in either mode.
		if (AppContext.me() != null && AppContext.me().equals(model.getMid())) {
			return false;
		}
		if (mode == ActivityListMem.roleTypeAdmin) {
			// The creator may tick anyone but the creator's row; an admin may tick only rows in
			// commonMembers.
			return !isCreatorRow(model) && (creator || commonMembers.contains(model));
		}
		if (mode == ActivityListMem.roleTypeComm) {
			if (isCreatorRow(model)) {
				return false;
			}
			// A ticked row can always be unticked; a new tick is allowed only while fewer than
			// MAX_ADMINS are ticked. With 3 ticked, a fourth is refused.
			return checked.contains(model.getMid()) || checked.size() < MAX_ADMINS;
		}
		return false;
	}

	@Override
	public int getCount() {
		return allMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < allMembers.size() ? allMembers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_member, parent, false);
		}
		// Rows keep no holder, so the views are looked up on every bind and every one is set
		// again.
		final AdapterModel model = allMembers.get(position);
		TextView section = (TextView) convertView.findViewById(R.id.list_member_section);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.list_member_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.list_member_name);
		TextView role = (TextView) convertView.findViewById(R.id.list_member_role);
		final ImageView check = (ImageView) convertView.findViewById(R.id.list_member_check);

		// allMembers is laid out as managers, then commonMembers. Rows below managers.size() are
		// managers, and row 0 is the creator.
		boolean manager = position < managers.size();
		if (position == 0 && manager) {
			section.setVisibility(View.VISIBLE);
			section.setText("管理员(" + managers.size() + ")");
		} else if (position == managers.size()) {
			section.setVisibility(View.VISIBLE);
			section.setText("成员(" + commonMembers.size() + ")");
		} else {
			section.setVisibility(View.GONE);
		}
		name.setText(model.getName());
		bitmapUtils.display(avatar, model.getProfile());
		if (manager) {
			role.setVisibility(View.VISIBLE);
			role.setText(position == 0 ? "群主" : "管理员");
		} else {
			role.setVisibility(View.GONE);
		}
		if (mode == ActivityListMem.roleTypeAdmin || mode == ActivityListMem.roleTypeComm) {
			check.setVisibility(View.VISIBLE);
			check.setImageResource(isChecked(model) ? R.drawable.check_on : R.drawable.check_off);
			// The click below checks canTick again, so the rule itself refuses a tick, not only
			// the greyed look.
			check.setEnabled(canTick(model));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!canTick(model)) {
						return;
					}
					// remove returns false when the key wasn't ticked, so the same call both
					// unticks and decides to tick.
					if (!checked.remove(model.getMid())) {
						checked.add(model.getMid());
					}
					notifyDataSetChanged();
				}
			});
		} else {
			check.setVisibility(View.GONE);
			// A recycled row in the default mode drops the toggle it held for another member.
			check.setOnClickListener(null);
		}
		return convertView;
	}
}
