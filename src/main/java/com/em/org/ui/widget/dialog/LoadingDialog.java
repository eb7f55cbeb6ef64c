/*
 * Shows a translucent, undimmed, non-cancelable dialog with a message and a spinning image while
 * work runs. show starts the animation and opens the dialog only if it is not already showing, and
 * cancel and dismiss act only while it is showing. Pressing back closes the dialog and finishes
 * the owning activity, unless removeOnKeyListener has been called.
 */
package com.em.org.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;

public class LoadingDialog {

    Dialog dialog = null;
    TextView tv = null;
    ImageView iv = null;
    Activity context = null;
    Animation anim = null;

    public LoadingDialog(Activity cont) {

        this.context = cont;
        dialog = new Dialog(cont, R.style.DialogTranslucent);
        dialog.setContentView(R.layout.dialog_loading);
        tv = (TextView) dialog.findViewById(R.id.tv);
        iv = (ImageView) dialog.findViewById(R.id.iv);
        dialog.setOnKeyListener(onKeyListener);
        // Back presses and outside taps no longer close the dialog on their own; the key listener
        // handles back instead.
        dialog.setCancelable(false);
        dialog.getWindow().setDimAmount(0.0f);
        anim = AnimationUtils.loadAnimation(cont, R.anim.progress_round);
    }

    /**
     * After this, back does nothing while the dialog is shown, because the dialog cannot be
     * cancelled.
     */
    public void removeOnKeyListener(){
        dialog.setOnKeyListener(null);
    }


    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN of back acts, so one press finishes the activity once rather
            // than on both down and up. Returning false leaves the event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (LoadingDialog.this.dialog.isShowing()) {
                    LoadingDialog.this.dialog.dismiss();
                }
                context.finish();
            }
            return false;
        }
    };

    public void setMessage(String strMessage) {
        tv.setText(strMessage);
    }

    public void show() {
        if (!dialog.isShowing()) {
            // The animation restarts each time the dialog reopens.
            iv.startAnimation(anim);
            dialog.show();
        }
    }

    public void cancel() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
