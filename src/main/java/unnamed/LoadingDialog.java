/*
 * Builds the dialog in code with no layout resource: a horizontal row holding a spinner and a
 * text. Instances come only from create(), and all three text setters change the same text.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small waiting dialog: a spinner and a line of text, shown while a task runs. */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    private LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setPadding(24, 0, 0, 0);
        textView.setText("加载中...");
        layout.addView(textView);
        setContentView(layout);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setMessageText(String text) {
        setLoadingText(text);
    }

    public void setMessage(String text) {
        setLoadingText(text);
    }

    /** Closes the dialog on the given handler's thread. */
    public void close(Handler handler) {
        // Posting lets a caller on another thread close the dialog, because dismiss then runs on
        // the handler's looper.
        handler.post(this::dismiss);
    }
}
