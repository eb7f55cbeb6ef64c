/*
 * Builds a Dialog from dialog_event_praise and keeps the activity, which hideInputMethod needs to
 * reach the input method service, and the listener that onClick calls. A remind tap closes the
 * dialog before calling toremind. A send tap with text calls comment but leaves the dialog open
 * with the text in it, so the caller closes it through hideInputMethod once the comment is
 * handled.
 */
package com.em.org.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;

/**
 * Shown once an event is joined: the remind text (a tap on it asks to set reminders) and a box to
 * leave a comment on the event at once. An empty comment is refused.
 */
public class EventPraiseDialog implements View.OnClickListener {

    Dialog dialog;
    Activity activity;
    TextView tvRemind;
    EditText etComment;
    TextView tvSend;
    InputConfirmListener listener;

    /**
     * The listener is called without a null check, so it must not be null when the user taps
     * remind or send.
     */
    public EventPraiseDialog(Activity activity, CharSequence remindText, InputConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_event_praise);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        tvRemind = (TextView) dialog.findViewById(R.id.tv_remind);
        etComment = (EditText) dialog.findViewById(R.id.et_comment);
        tvSend = (TextView) dialog.findViewById(R.id.tv_send);
        // Taking a CharSequence lets styled text keep its spans.
        tvRemind.setText(remindText);
        tvRemind.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remind:
                dismiss();
                listener.toremind();
                break;
            case R.id.tv_send:
                // Because of trim, input of only spaces counts as empty: the prompt is shown and
                // the dialog stays open with the input kept.
                String content = etComment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    AppContext.getInstance().showText("请输入评论内容");
                    return;
                }
                // Nothing is closed or cleared here, and a second tap before the caller reacts
                // sends the same text again.
                listener.comment(content);
                break;
        }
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

    /**
     * Hides the keyboard and closes the dialog, as after a comment was sent.
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the edit box names the window whose keyboard is hidden, and the
            // 0 passes no flags.
            imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        }
        // Clearing the box means the next show starts with empty input.
        etComment.setText("");
        dismiss();
    }

    public interface InputConfirmListener {
        void toremind();

        void comment(String content);
    }
}
