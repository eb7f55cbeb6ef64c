package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.em.org.login.LoginActivity;
import com.em.org.regist.RegisterActivity;

import org.apache.commons.lang.StringUtils;

/**
 * Follows the password field. On the login screen it shows the field's clear icon while there is
 * text and enables login when both fields are filled; on the registration screen it marks the
 * password valid at 6 to 20 characters and refreshes the submit button.
 */
public class PasswordTextWatcher implements TextWatcher {

    private LoginActivity loginActivity;
    private RegisterActivity registerActivity;

    public PasswordTextWatcher(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public PasswordTextWatcher(RegisterActivity activity) {
        this.registerActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String password = s.toString();
        // Exactly one activity is set, by the constructor used; null means the registration
        // screen.
        if (loginActivity != null) {
            // INVISIBLE rather than GONE keeps the field's layout from shifting.
            LoginActivity.getClearPasswordView(loginActivity).setVisibility(
                    StringUtils.isBlank(password) ? View.INVISIBLE : View.VISIBLE);
            // The other field is read too, so login turns on whichever field is filled last.
            String phone = LoginActivity.getPhoneEdit(loginActivity).getText().toString();
            LoginActivity.getLoginButton(loginActivity).setEnabled(
                    !StringUtils.isBlank(phone) && !StringUtils.isBlank(password));
        } else {
            // Slot 1 of the flags is the password; 6 and 20 characters both pass, spaces counted.
            RegisterActivity.getInputValid(registerActivity)[1] =
                    password.length() >= 6 && password.length() <= 20;
            RegisterActivity.refreshRegisterButton(registerActivity);
        }
    }
}
