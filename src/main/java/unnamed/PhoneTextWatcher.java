package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.em.org.login.LoginActivity;
import com.em.org.regist.RegisterActivity;

import org.apache.commons.lang.StringUtils;

/**
 * Follows the phone field. On the login screen it shows the field's clear icon while there is text
 * and enables login when both fields are filled; on the registration screen it marks the phone
 * valid once it has eleven digits and refreshes the submit button.
 */
public class PhoneTextWatcher implements TextWatcher {

    private LoginActivity loginActivity;
    private RegisterActivity registerActivity;

    public PhoneTextWatcher(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public PhoneTextWatcher(RegisterActivity activity) {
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
        String phone = s.toString();
        if (loginActivity != null) {
            // INVISIBLE rather than GONE keeps the field's layout from shifting.
            LoginActivity.getClearPhoneView(loginActivity).setVisibility(
                    StringUtils.isBlank(phone) ? View.INVISIBLE : View.VISIBLE);
            // The other field is read too, so login turns on whichever field is filled last.
            String password = LoginActivity.getPasswordEdit(loginActivity).getText().toString();
            LoginActivity.getLoginButton(loginActivity).setEnabled(
                    !StringUtils.isBlank(phone) && !StringUtils.isBlank(password));
        } else {
            // Slot 0 is the phone: exactly eleven ASCII digits, with no spaces or plus sign.
            RegisterActivity.getInputValid(registerActivity)[0] = phone.matches("^[0-9]{11}$");
            RegisterActivity.refreshRegisterButton(registerActivity);
        }
    }
}
