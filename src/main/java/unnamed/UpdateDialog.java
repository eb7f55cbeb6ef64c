/*
 * Builds a dialog without a title from a layout with a title, a text and two buttons that share
 * one click handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.em.org.R;

/**
 * Offers a newer version: "update" opens its download address, "ignore" closes. Either way the
 * dialog closes and onClose runs.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final String url;
    /**
     * May be null, in which case nothing runs on close.
     */
    private final Runnable onClose;

    public UpdateDialog(Context context, String title, String content, String url,
            Runnable onClose) {
        super(context);
        this.url = url;
        this.onClose = onClose;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_optional);
        // With cancel turned off, the back key and touches outside leave the dialog open, so
        // onClose runs only through onClick.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_ignore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes whichever button was tapped, before any viewer
        // opens.
        dismiss();
        // A null address makes "update" act like "ignore".
        if (v.getId() == R.id.tv_update && url != null) {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the viewer.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (onClose != null) {
            onClose.run();
        }
    }
}
