/*
 * Shows ActivityPlatformLabel's labels in R.layout.item_label cells. The cell whose label id
 * equals the id given at construction is marked selected. setLabels swaps the list, while the
 * picked id stays as it was.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.model.LabelVO;

import java.util.ArrayList;

/**
 * ActivityPlatformLabel's grid of labels; the label the activity has now (labelId) is shown
 * picked.
 */
public class LabelAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<LabelVO> labels;
	/**
	 * Fixed for the adapter's life; when it is null, no cell is shown picked.
	 */
	private final Integer labelId;

	public LabelAdapter(Context context, ArrayList<LabelVO> labels, Integer labelId) {
		this.context = context;
		this.labels = labels;
		this.labelId = labelId;
	}

	/** Shows these labels in place of the ones shown. */
	public void setLabels(ArrayList<LabelVO> labels) {
		this.labels = labels;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_label, parent, false);
		}
		LabelVO label = labels.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.label_item_text);
		text.setText(label.getLabel());
		// Set on every bind, false included, because a recycled cell would otherwise keep the
		// selected state of the label it showed before.
		text.setSelected(labelId != null && labelId.equals(label.getLabelId()));
		return convertView;
	}
}
