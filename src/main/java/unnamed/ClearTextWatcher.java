package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.em.org.widget.CleanableEditText;

/**
 * CleanableEditText's text watcher: the clear button shows while the field holds text and has the
 * focus, and the field remembers whether it is shown.
 */
public class ClearTextWatcher implements TextWatcher {

    private final CleanableEditText editText;

    /**
     * The second argument is ignored.
     */
    public ClearTextWatcher(CleanableEditText editText, Object unused) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the new text. Requiring focus keeps the button hidden when text is set in a field
        // the user is not in.
        boolean show = editText.hasFocus() && s.length() > 0;
        CleanableEditText.assignClearShow(editText, show);
        editText.setClearDrawableVisible(show);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
