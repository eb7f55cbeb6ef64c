/*
 * Shows a small untitled dialog with a title, a text field and cancel and finish buttons, and
 * passes the trimmed input to an InputConfirmListener. The constructor builds the dialog and wires
 * both buttons to onClick; callers then set the title and an optional maximum length, and call
 * show. The last confirmed value is kept for getInputValue.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;

public class InputDialog implements View.OnClickListener {

    Dialog dialog = null;
    TextView tvCancel;
    TextView tvFinish;
    TextView tvTitle;
    EditText etContent;
    InputConfirmListener listener = null;
    /**
     * Stays "" until finish is pressed, and then holds the trimmed text.
     */
    String inputValue = "";

    public InputDialog(Context cont, InputConfirmListener listener) {

        this.listener = listener;
        dialog = new Dialog(cont);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_input);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvFinish = (TextView) dialog.findViewById(R.id.tv_finish);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        etContent = (EditText) dialog.findViewById(R.id.et_content);

        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Replaces any existing filters on the field with this single length limit.
     */
    public void setMaxLen(int length) {
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }


    public void show() {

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
    public void onClick(View v) {
        // Finish always reports the trimmed text, even when it is empty. Empty text keeps the
        // dialog open; otherwise the case falls through to default and dismisses it. For example,
        // "  hi " reports "hi" and closes the dialog, while "   " reports "" and stays open.
        // Cancel goes straight to default.
        switch (v.getId()) {
            case R.id.tv_finish:
                inputValue = etContent.getText().toString().trim();
                listener.confirm(inputValue);
                if (TextUtils.isEmpty(inputValue)) {
                    return;
                }
            default:
                dismiss();
                break;
        }
    }


    public interface InputConfirmListener {
        void confirm(String content);
    }
}
