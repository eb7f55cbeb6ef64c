package unnamed;

import com.em.org.fragment.FindFragment;
import com.em.org.model.LabelVO;

import java.util.ArrayList;

/**
 * FindFragment's label load: reads the labels of the fragment's platform, then on the main thread
 * closes the waiting dialog and hands them to the fragment, which builds a tab and a page for each.
 */
public class LoadLabelsTask implements Runnable {

    private final FindFragment fragment;

    public LoadLabelsTask(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Labels are read in run, off the handler; only the view work is posted.
        final ArrayList<LabelVO> labels = FindFragment.getCacheStore(fragment)
                .getLabels(FindFragment.getDimensionId(fragment));
        FindFragment.getHandler(fragment).post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog dialog = FindFragment.getProgressDialog(fragment);
                // The dialog is closed even when the fragment is no longer attached.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A detached fragment gets no labels, so no tabs are built for it.
                if (fragment.isAdded()) {
                    FindFragment.applyLabels(fragment, labels);
                }
            }
        });
    }
}
