package unnamed;

import android.view.View;

import com.em.org.organization.OrgUncorrelateActivity;

/**
 * The confirm button of OrgUncorrelateActivity's unlink dialog: closes the dialog and unlinks the
 * activity at the index the dialog was opened for.
 */
public class ConfirmUncorrelateListener implements View.OnClickListener {

    private final OrgUncorrelateActivity activity;
    private final int index;
    private final ConfirmDialog dialog;

    public ConfirmUncorrelateListener(OrgUncorrelateActivity activity, int index, ConfirmDialog dialog) {
        this.activity = activity;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed here because this listener replaces the dialog's own dismissing; without this
        // call the dialog would stay open.
        dialog.dismiss();
        OrgUncorrelateActivity.unlinkActivityFrom(activity, index);
    }
}
