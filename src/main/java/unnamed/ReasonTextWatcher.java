package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.em.org.organization.ApplyReasonActivity;

/**
 * ApplyReasonActivity's reason box: text past the screen's longest reason is cut off, and the
 * counter shows how many characters are used out of that length.
 */
public class ReasonTextWatcher implements TextWatcher {

    private final ApplyReasonActivity activity;

    public ReasonTextWatcher(ApplyReasonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int max = ApplyReasonActivity.getMaxReasonLength();
        if (s.length() > max) {
            // Deleting changes the text, which runs afterTextChanged again, and that call sets the
            // counter. With max 100, pasting 120 characters leaves 100 and shows 100/100.
            s.delete(max, s.length());
            return;
        }
        ApplyReasonActivity.getCountText(activity).setText(s.length() + "/" + max);
    }
}
