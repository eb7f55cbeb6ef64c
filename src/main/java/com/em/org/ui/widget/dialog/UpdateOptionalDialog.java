/*
 * Shows a title-less update prompt with a settable title and message, and reports the user's
 * choice through OnUpdateDialogClick. Either button calls its callback and then dismisses the
 * dialog. compulsory, called before show, hides the ignore button and stops back-press and
 * outside-touch cancelling.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.em.org.R;

/**
 * 是否更新提示对话框
 */
public class UpdateOptionalDialog implements View.OnClickListener {

    private Dialog dialog = null;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvAgree;
    private TextView tvRefuse;
    private OnUpdateDialogClick listener;

    /**
     * listener must not be null, because onClick calls it without a check.
     */
    public UpdateOptionalDialog(Context context, OnUpdateDialogClick listener) {
        this.listener = listener;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_optional);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvAgree = (TextView) dialog.findViewById(R.id.tv_update);
        tvRefuse = (TextView) dialog.findViewById(R.id.tv_ignore);

        tvAgree.setOnClickListener(this);
        tvRefuse.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String msg) {
        tvContent.setText(msg);
    }

    public void dismiss() {
        if(dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 设置为强制更新
     */
    public void compulsory() {
        // This cannot be undone: nothing in this class shows the ignore button again or makes the
        // dialog cancellable again.
        tvRefuse.setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if(!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                listener.agree();
                break;
            case R.id.tv_ignore:
                listener.refuse();
                break;
        }

        // This also runs in compulsory mode, so tapping update closes the dialog even when the
        // user cannot cancel it.
        dismiss();
    }

    public interface OnUpdateDialogClick {
        void agree();
        void refuse();
    }
}
