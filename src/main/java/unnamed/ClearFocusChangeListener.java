package unnamed;

import android.view.View;

import com.em.org.widget.CleanableEditText;

/**
 * CleanableEditText's focus listener: on gaining focus the clear button shows if there is text;
 * on losing it the button hides.
 */
public class ClearFocusChangeListener implements View.OnFocusChangeListener {

    private final CleanableEditText editText;

    /**
     * The second argument is ignored.
     */
    public ClearFocusChangeListener(CleanableEditText editText, Object unused) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean show = hasFocus && editText.getText().length() > 0;
        // The stored flag and the drawable are set together so they always agree.
        CleanableEditText.assignClearShow(editText, show);
        editText.setClearDrawableVisible(show);
    }
}
