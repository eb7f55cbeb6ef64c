package unnamed;

import android.view.View;

import com.em.org.fragment.EventFragment;

/** "取消" of EventFragment's delete dialog: closes it, nothing is deleted. */
public class DeleteCancelListener implements View.OnClickListener {

    private final EventFragment fragment;

    public DeleteCancelListener(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; nothing leaves the store or the list.
        EventFragment.getDeleteDialog(fragment).dismiss();
    }
}
