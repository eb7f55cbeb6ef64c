/*
 * Runs after each edit of the code field: it records in the screen's shared flag array whether the
 * length is exactly CODE_LENGTH, then has the screen re-evaluate its register button.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.em.org.regist.RegisterActivity;

/** Follows the registration screen's SMS code field: valid at six characters. */
public class CodeTextWatcher implements TextWatcher {

    private static final int CODE_LENGTH = 6;

    private final RegisterActivity activity;

    public CodeTextWatcher(RegisterActivity activity) {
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
        // Slot 2 is this field's flag; 5 or 7 characters both set it false.
        RegisterActivity.getInputValid(activity)[2] = s.length() == CODE_LENGTH;
        RegisterActivity.refreshRegisterButton(activity);
    }
}
