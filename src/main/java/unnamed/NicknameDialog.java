package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;

/**
 * A dialog asking for one line of text (the nickname in a group): a title, a hint below it, the
 * text box and two buttons. The confirm button's listener runs first, then the dialog closes; it
 * finds the text box under R.id.nickname_input of the clicked view's window.
 */
public class NicknameDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final EditText input;
	private final Button positiveButton;
	private final Button negativeButton;

	/**
	 * Private; create() is how a dialog is made.
	 */
	private NicknameDialog(Context context) {
		super(context);
		// No window title; the layout's own title view is used.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nickname);
		titleView = (TextView) findViewById(R.id.nickname_title);
		messageView = (TextView) findViewById(R.id.nickname_message);
		input = (EditText) findViewById(R.id.nickname_input);
		positiveButton = (Button) findViewById(R.id.nickname_ok);
		negativeButton = (Button) findViewById(R.id.nickname_cancel);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes; setNegativeButton changes just its text.
				dismiss();
			}
		});
	}

	public static NicknameDialog create(Context context) {
		return new NicknameDialog(context);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	/** The text the box starts with. */
	public void setContent(String content) {
		input.setText(content);
		// The cursor is put after the text so typing continues at the end.
		input.setSelection(input.getText().length());
	}

	public String getContent() {
		return input.getText().toString();
	}

	public void setPositiveButton(String text, final View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs while the dialog is still open, so it can read getContent.
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog closes even when no listener was given.
				dismiss();
			}
		});
	}

	public void setNegativeButton(String text) {
		negativeButton.setText(text);
	}
}
