package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: an optional title, a message and two buttons (cancel on the left, confirm on
 * the right). A button shows once it is set; one set with no text is labelled 确定/取消, and one
 * without a listener just closes the dialog.
 * The callers name the same parts several ways (negative/cancel, positive/confirm, message/messageText).
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    private ConfirmDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView below; Android refuses a
        // feature request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are pixels, not dp.
        layout.setPadding(32, 32, 32, 16);
        layout.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        layout.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, 16, 0, 16);
        layout.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        // Until setButton runs, each button already closes the dialog, but it stays hidden (GONE).
        negativeButton.setOnClickListener(new DismissListener(this));
        buttons.addView(negativeButton);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(new DismissListener(this));
        buttons.addView(positiveButton);
        layout.addView(buttons);

        setContentView(layout);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public void setTitle(CharSequence title) {
        // This overrides Dialog.setTitle, so the text goes to titleView and not to the window
        // title. A null title hides the row, and toString drops any styling in the text.
        setTitleText(title == null ? null : title.toString());
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the row, so no blank line is left above the message.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    /**
     * These aliases all show the cancel button with no listener, so it only closes the dialog.
     */
    public void setNegativeText(String text) {
        setNegativeButton(text, null);
    }

    public void setCancelText(String text) {
        setNegativeButton(text, null);
    }

    public void setCancelButton(String text) {
        setNegativeButton(text, null);
    }

    public void setNegativeButton(String text) {
        setNegativeButton(text, null);
    }

    /** The left button; with a null listener it closes the dialog. */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text == null || text.length() == 0 ? "取消" : text, listener);
    }

    /** The right button; with a null listener it closes the dialog. */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text == null || text.length() == 0 ? "确定" : text, listener);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the earlier listener, and null brings back plain dismissing. A
        // listener that is given does not close the dialog, so it must call dismiss itself.
        button.setOnClickListener(listener != null ? listener : new DismissListener(this));
    }

    /** Closes the dialog: the action of a button given no listener of its own. */
    private static class DismissListener implements View.OnClickListener {
        private final Dialog dialog;

        DismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
