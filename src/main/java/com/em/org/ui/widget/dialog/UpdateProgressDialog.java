/*
 * Polls the DownloadManager for the row with the id UpdateController.Config.DOWNLOAD_ID. A call to
 * show posts the query runnable to a main-looper handler. Each run calls refresh, which updates
 * the bar and the percent text, then posts itself again INTERVAL later while the download is still
 * running, or dismisses the dialog once refresh returns false. The loop also stops when the dialog
 * is no longer showing, because run checks that first.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.UpdateController;

/**
 * Shows the progress of the new version's download (UpdateController.Config.DOWNLOAD_ID), read from
 * the DownloadManager twice a second while it is showing; it closes itself when the download has
 * finished or failed.
 */
public class UpdateProgressDialog {

    /**
     * Milliseconds between two polls.
     */
    private static final long INTERVAL = 500L;

    private Dialog dialog = null;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvProgress;
    private ProgressBar pbDownload;
    private DownloadManager downloadManager;
    /**
     * The main looper makes refresh touch the views on the UI thread whichever thread calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable query = new Runnable() {
        @Override
        public void run() {
            // If the user closed the dialog with the back key, the pending run ends here without
            // posting again, so the polling stops.
            if (!dialog.isShowing()) {
                return;
            }
            if (refresh()) {
                handler.postDelayed(this, INTERVAL);
            } else {
                // Closing on success or failure tells no one; the dialog just goes away.
                dialog.dismiss();
            }
        }
    };

    public UpdateProgressDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_progress);
        dialog.setCancelable(true);
        // The back key can close it, but touching outside cannot.
        dialog.setCanceledOnTouchOutside(false);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvProgress = (TextView) dialog.findViewById(R.id.tv_progress);
        pbDownload = (ProgressBar) dialog.findViewById(R.id.pb_download);
        // Matches refresh, which always passes a value from 0 to 100 when total is positive and
        // done is not above it.
        pbDownload.setMax(100);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
        // Without this removal, a second call to show would start a second chain that posts itself
        // too, so the poll rate would double.
        handler.removeCallbacks(query);
        handler.post(query);
    }

    /** Shows the download's progress; false once it has finished, failed or is unknown. */
    private boolean refresh() {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(UpdateController.Config.DOWNLOAD_ID));
        // A null cursor returns false, so the run closes the dialog.
        if (c == null) {
            return false;
        }
        try {
            // No row for the id, for example a removed download, also ends the polling.
            if (!c.moveToFirst()) {
                return false;
            }
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Multiplying in long keeps done*100 from overflowing. For example, 3145728 of
            // 10485760 bytes gives 314572800/10485760 = 30, shown as "30%". A total that is not
            // positive, such as a size not yet known, shows 0.
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            pbDownload.setProgress(percent);
            tvProgress.setText(percent + "%");
            // Any status but success or failure, such as pending, running or paused, keeps the
            // polling going.
            return status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
        } finally {
            // Runs on every return path, including the early false, so the cursor is always
            // closed.
            c.close();
        }
    }
}
