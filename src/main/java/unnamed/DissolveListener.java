package unnamed;

import android.view.View;

import com.em.org.organization.OrgInfoActivity;

/**
 * The confirm button of OrgInfoActivity's dissolve dialog: closes it and runs the screen's quit
 * task, which for the creator dissolves the organisation; the home screen is told to close.
 */
public class DissolveListener implements View.OnClickListener {

    private final OrgInfoActivity activity;

    public DissolveListener(OrgInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrgInfoActivity.getDissolveDialog(activity).dismiss();
        // The quit task runs on the screen's executor; this method does not wait for it.
        OrgInfoActivity.getExecutor(activity).submit(OrgInfoActivity.getQuitTask(activity));
        // Set at once, whatever the quit task later returns.
        ConfigUtils.put("TAG_ORG_QUIT", true);
    }
}
