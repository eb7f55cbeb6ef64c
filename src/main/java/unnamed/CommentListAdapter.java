/*
 * Maps a list of replies to rows inflated from item_sub_comment, one row per element in list
 * order, reusing recycled rows. setData replaces the whole list and redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.model.CommentSubVO;

import java.util.List;

/** The replies under a discussion (ActivitySubComment): author, text and time. */
public class CommentListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference and read on every call, so a change made to this list shows up only after
	 * notifyDataSetChanged.
	 */
	private List<CommentSubVO> data;

	public CommentListAdapter(Context context, List<CommentSubVO> data) {
		this.context = context;
		this.data = data;
	}

	/** Shows these replies in place of the ones shown. */
	public void setData(List<CommentSubVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<CommentSubVO> getData() {
		return data;
	}

	@Override
	public int getCount() {
		// data must be non-null, since size() is called on it.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow a reply when setData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false takes the parent's layout params without attaching the
			// row; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_comment, parent, false);
		}
		CommentSubVO comment = data.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.sub_comment_name);
		TextView content = (TextView) convertView.findViewById(R.id.sub_comment_content);
		TextView time = (TextView) convertView.findViewById(R.id.sub_comment_time);
		// A reply without a user gets "", which also clears a recycled row's old name.
		name.setText(comment.getUser() == null ? "" : comment.getUser().getShowName());
		content.setText(comment.getContent());
		time.setText(comment.getTime());
		return convertView;
	}
}
