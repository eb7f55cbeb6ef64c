package unnamed;

import android.view.View;

import com.em.org.friend.LinkCardActivity;

/**
 * The button of the card's "account banned" dialog: closes the dialog and the card.
 */
public class BannedDialogListener implements View.OnClickListener {

    private final LinkCardActivity activity;

    public BannedDialogListener(LinkCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the card closes so its window does not outlive the
        // activity.
        LinkCardActivity.getForbiddenDialog(activity).dismiss();
        activity.finish();
    }
}
