package unnamed;

import android.view.View;

import com.em.org.entity.EventMessage;
import com.em.org.fragment.EventFragment;

/**
 * "删除" of EventFragment's delete dialog: removes the long-pressed message group from the store,
 * closes the dialog, reloads the list and the badges.
 */
public class DeleteConfirmListener implements View.OnClickListener {

    private final EventFragment fragment;

    public DeleteConfirmListener(EventFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The position saved at the long press; the adapter reads it with valueAt, by order, not
        // by key.
        int position = EventFragment.getPendingDeletePosition(fragment);
        EventMessage message = EventFragment.getAdapter(fragment).getMessage(position);
        // The store delete comes before the reload, so the reloaded list no longer has the group.
        new ApplyCounter().deleteMessage(message);
        EventFragment.getDeleteDialog(fragment).dismiss();
        EventFragment.reloadMessages(fragment);
        EventFragment.getMainActivity(fragment).refreshBadges();
    }
}
