package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.em.org.R;

/**
 * Picks a gender: "男" or "女" (the layout dialog_gender, shared with the program's gender picker).
 * A pick is checked, closes the dialog and then tells the listener; nothing is checked before the
 * first pick, as the dialog is not told the current gender.
 */
public class GenderDialog implements View.OnClickListener {

    private Dialog dialog = null;
    private DialogClickListener listener;
    private View ivMale;
    private View ivFemale;

    public GenderDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gender);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.select_male).setOnClickListener(this);
        dialog.findViewById(R.id.select_female).setOnClickListener(this);
        ivMale = dialog.findViewById(R.id.male_icon);
        ivFemale = dialog.findViewById(R.id.female_icon);
        // Both marks hidden at start, so nothing is checked until the first pick.
        ivMale.setVisibility(View.INVISIBLE);
        ivFemale.setVisibility(View.INVISIBLE);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the two rows have this listener, so any click that is not select_male counts as
        // female.
        boolean male = v.getId() == R.id.select_male;
        // The mark is set even though the dialog closes, so it is already right if the same dialog
        // is shown again.
        ivMale.setVisibility(male ? View.VISIBLE : View.INVISIBLE);
        ivFemale.setVisibility(male ? View.INVISIBLE : View.VISIBLE);
        if (dialog.isShowing())
            dialog.dismiss();
        // The listener is optional; without one, a pick only marks and closes.
        if (listener == null)
            return;
        if (male)
            listener.onMaleSelected();
        else
            listener.onFemaleSelected();
    }

    public interface DialogClickListener {
        void onMaleSelected();

        void onFemaleSelected();
    }
}
