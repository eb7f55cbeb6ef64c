/*
 * Wraps a plain Dialog showing four comment options. Enter, reply and delete are forwarded to the
 * listener, and every click, cancel included, then closes the dialog. hideRemove takes the delete
 * option out before showing.
 */
package com.em.org.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.em.org.R;

public class MeCommentDialog implements View.OnClickListener {

    Dialog dialog = null;
    MeCommentListener listener = null;
    TextView tvEnter, tvReply, tvDel, tvCancel;

    View vDel;

    /**
     * The callback is used on every click except cancel, so it must be non-null.
     */
    public MeCommentDialog(Context context, MeCommentListener callback) {
        listener = callback;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_me_comment);

        tvEnter = (TextView) dialog.findViewById(R.id.tv_enter);
        tvReply = (TextView) dialog.findViewById(R.id.tv_reply);
        tvDel = (TextView) dialog.findViewById(R.id.tv_del);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        vDel = (View) dialog.findViewById(R.id.v_del);

        tvCancel.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvReply.setOnClickListener(this);
        tvEnter.setOnClickListener(this);


    }

    public void show() {
        // The isShowing checks make repeated show or dismiss calls do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        // Cancel has no case; it only reaches the dismiss below.
        switch (view.getId()) {
            case R.id.tv_enter:
                listener.enter();

                break;
            case R.id.tv_reply:
                listener.reply();

                break;
            case R.id.tv_del:
                listener.del();

                break;
        }

        dismiss();
    }

    /**
     * Hides the delete entry and v_del and drops the click handler, so delete can no longer reach
     * the listener.
     */
    public void hideRemove() {
        tvDel.setVisibility(View.GONE);
        tvDel.setOnClickListener(null);
        vDel.setVisibility(View.GONE);
    }

    public interface MeCommentListener {
        void enter();

        void reply();

        void del();
    }
}
