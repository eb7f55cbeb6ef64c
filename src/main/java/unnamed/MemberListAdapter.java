package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * The member pickers' list (FilterMemActivity, ActivitySelectOrgMem, ActivityCommentAbout,
 * OrgSelectMemActivity, notice ActivitySelMem): rows filed under their letter, each with avatar,
 * name and a tick. A model's type is its state: 1 picked, anything else not picked; a tap flips it.
 * The adapter shows the caller's own list, so rows the caller adds show after notifyDataSetChanged.
 */
public class MemberListAdapter extends BaseAdapter implements SectionIndexer {

	public static final int TYPE_PICKED = 1;
	public static final int TYPE_NOT_PICKED = 2;

	private final Context context;
	private List<AdapterModel> models;
	private final BitmapUtils bitmapUtils;
	private TextView countView;
	private boolean showCount;
	private int count;

	public MemberListAdapter(Context context, List<AdapterModel> models) {
		this.context = context;
		this.models = models;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	public List<AdapterModel> getModels() {
		return models;
	}

	public void setModels(List<AdapterModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	/** Every row with its state (type 1 picked); the caller reads which ones are picked. */
	public List<AdapterModel> getSelected() {
		// This is the same list the adapter shows, unpicked rows included, not a copy.
		return models;
	}

	/** The number of picked rows. */
	public int getSelectedCount() {
		int picked = 0;
		for (AdapterModel model : models) {
			if (isPicked(model)) {
				picked++;
			}
		}
		return picked;
	}

	/**
	 * Shows count in countView now and keeps it up to date as rows are picked (when showCount is
	 * true).
	 */
	public void bindCountView(Integer count, TextView countView, boolean showCount) {
		// A null count starts at 0.
		this.count = count == null ? 0 : count;
		this.countView = countView;
		this.showCount = showCount;
		showCount();
	}

	public void updateCount(int count, TextView countView, boolean showCount) {
		bindCountView(count, countView, showCount);
	}

	private void showCount() {
		if (showCount && countView != null) {
			countView.setText(String.valueOf(count));
		}
	}

	private static boolean isPicked(AdapterModel model) {
		// A null type counts as not picked; the check comes before unboxing.
		return model.getType() != null && model.getType() == TYPE_PICKED;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member_pick, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.member_pick_letter);
			holder.avatar = (ImageView) convertView.findViewById(R.id.member_pick_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.member_pick_name);
			holder.check = (ImageView) convertView.findViewById(R.id.member_pick_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AdapterModel model = models.get(position);
		String letter = model.getSortLetter();
		// The letter header shows only on the first row with that letter. Rows A, A, B give
		// headers on rows 0 and 2. getSortLetter must not be empty.
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(letter);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(model.getName());
		bitmapUtils.display(holder.avatar, model.getProfile());
		holder.check.setImageResource(isPicked(model) ? R.drawable.check_on : R.drawable.check_off);
		// Set on every bind because a recycled row may now hold another model.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPicked(model)) {
					model.setType(TYPE_NOT_PICKED);
					// count moves by one per tap from the value given to bindCountView; it is
					// never recounted from models (getSelectedCount does that).
					count--;
				} else {
					model.setType(TYPE_PICKED);
					count++;
				}
				showCount();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section labels are given; only position lookups are used.
		return null;
	}

	/** The first row filed under this letter, or -1 when none is. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < models.size(); i++) {
			// section is a character code: 'A' matches section 65.
			if (models.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section number is the letter's character code.
		return models.get(position).getSortLetter().charAt(0);
	}

	private static class ViewHolder {
		TextView letter;
		ImageView avatar;
		TextView name;
		ImageView check;
	}
}
