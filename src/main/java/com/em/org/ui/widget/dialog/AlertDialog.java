/*
 * Builds a framework Dialog from the dialog_alert layout, finds its four text views once in the
 * constructor and makes this object the click handler of both buttons, so the setters work before
 * or after show. Calls to show and cancel check isShowing first, so calling either twice does
 * nothing the second time. The listener is read at click time and may be null.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.em.org.R;

/**
 * A question with a cancel and a confirm button (its text set by setFinish / setFinishText). Each
 * button closes the dialog and then tells the listener. An empty title or content is hidden.
 */
public class AlertDialog implements View.OnClickListener {

    /**
     * Created once in the constructor and never replaced, so every method acts on the same window.
     */
    private Dialog dialog = null;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvFinish;
    private DialogClickListener listener;

    public AlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvFinish = (TextView) dialog.findViewById(R.id.tv_finish);

        // Both buttons share this handler, and onClick tells them apart by view id.
        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // TextUtils.isEmpty is true for both null and "", so setTitle(null) or setTitle("") hides
        // the view so it takes no space.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setFinish(String text) {
        tvFinish.setText(text);
    }

    public void setFinishText(String text) {
        setFinish(text);
    }

    /**
     * A null listener is allowed: a button still closes the dialog and nothing else happens.
     */
    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void cancel() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the dialog is already closed when
        // the callback fires. Back-key or outside-touch cancels never reach onClick, so the
        // listener is not told about them.
        cancel();
        if (listener == null)
            return;
        // Only the two registered ids can arrive here, and any other id falls through with no
        // call.
        switch (v.getId()) {
            case R.id.tv_cancel:
                listener.onDialogCancel();
                break;
            case R.id.tv_finish:
                listener.onDialogFinish();
                break;
        }
    }

    public interface DialogClickListener {
        void onDialogCancel();

        void onDialogFinish();
    }
}
