package unnamed;

import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.activity.ActivityComment;
import com.em.org.activity.ActivityCommentAbout;
import com.em.org.adapter.AdapterModel;

import java.util.ArrayList;

/**
 * ActivityCommentAbout's "完成" when picking whom to @-mention: the ticked members' keys go back
 * to ActivityComment (tag TAG_ACTIVITY_ADD_ABOUT, list "aboutList") and the picker closes.
 */
public class AddMembersTask implements Runnable {

	private final ActivityCommentAbout page;

	public AddMembersTask(ActivityCommentAbout page) {
		this.page = page;
	}

	@Override
	public void run() {
		AppContext.getInstance().getDataService().post(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> aboutList = new ArrayList<String>();
				for (AdapterModel model : LoadMembersTask.adapterOf(page).getModels()) {
					// The null check comes before the comparison, which unboxes. If nothing is
					// ticked, an empty list still goes back.
					if (model.getType() != null && model.getType() == MemberListAdapter.TYPE_PICKED) {
						aboutList.add(model.getMid());
					}
				}
				Intent intent = new Intent(page, ActivityComment.class);
				intent.putExtra("tag", "TAG_ACTIVITY_ADD_ABOUT");
				intent.putStringArrayListExtra("aboutList", aboutList);
				page.startActivity(intent);
				// The picker closes only after the comment screen has been started.
				page.finish();
			}
		});
	}
}
