/*
 * Keeps the caller's list as given: a tap changes a model's type in place, and getPicked reads
 * those same types back, so the list itself is the selection state. Every tap also calls
 * counter.increaseCount or decreaseCount, so the screen's count moves in step with the ticks.
 * Sections are the first character of each model's sort letter, found by a linear scan of the
 * list, and a row shows its letter heading only when it is the first row with that character.
 */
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
import com.em.org.activity.ActivitySelectMem;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivitySelectMem's friends, filed under their letter, each with a tick (type 1 picked); a tap
 * flips the tick and tells the screen to count one more or one less.
 */
public class SelectMemberAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private final List<AdapterModel> models;
	/**
	 * Told of every flip, one step per tap, so its count matches the number of ticked rows only if
	 * the list starts with that many picked.
	 */
	private final ActivitySelectMem counter;
	private final BitmapUtils bitmapUtils;

	public SelectMemberAdapter(Context context, ArrayList<AdapterModel> models, ActivitySelectMem counter) {
		this.context = context;
		this.models = models;
		this.counter = counter;
		this.bitmapUtils = new BitmapUtils(context);
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
		// The default avatar is shown while a profile image loads and also when it fails to load.
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	/** The keys of the friends picked. */
	public List<String> getPicked() {
		List<String> picked = new ArrayList<String>();
		for (AdapterModel model : models) {
			if (isPicked(model)) {
				// The keys come back in list order; an empty list or no ticks gives an empty list.
				picked.add(model.getMid());
			}
		}
		return picked;
	}

	private static boolean isPicked(AdapterModel model) {
		// A null type counts as not picked, so the first tap on such a row picks it.
		return model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED;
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
		if (convertView == null) {
			// Recycled rows are reused, and every view below is set again on each branch, so
			// nothing from a previous row shows through.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_member_pick, parent, false);
		}
		final AdapterModel model = models.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.member_pick_letter);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.member_pick_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.member_pick_name);
		ImageView check = (ImageView) convertView.findViewById(R.id.member_pick_check);
		String sortLetter = model.getSortLetter();
		// For rows with letters A, A, B, getPositionForSection('A') is 0, so row 0 shows "A", row
		// 1 hides its heading, and row 2 shows "B". An empty sort letter throws at charAt(0).
		if (position == getPositionForSection(sortLetter.charAt(0))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(sortLetter);
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(model.getName());
		bitmapUtils.display(avatar, model.getProfile());
		check.setImageResource(isPicked(model) ? R.drawable.check_on : R.drawable.check_off);
		// A new listener is set on each bind so that it acts on this row's model, not on the model
		// a recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPicked(model)) {
					model.setType(MemberListAdapter.TYPE_NOT_PICKED);
					counter.decreaseCount();
				} else {
					model.setType(MemberListAdapter.TYPE_PICKED);
					counter.increaseCount();
				}
				// Redraws the list so the tick image follows the changed type.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns the first row whose sort letter starts with the given character, or -1 when no
		// row does.
		for (int i = 0; i < models.size(); i++) {
			if (models.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the letter's char code (for example 'A' gives 65), the same value
		// getPositionForSection compares against.
		return models.get(position).getSortLetter().charAt(0);
	}
}
