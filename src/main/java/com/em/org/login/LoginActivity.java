/*
 * Drives the phone-and-password sign-in screen. onCreate binds views with xUtils, restores the
 * saved account from ConfigUtils and fills the two fields; text watchers and the focus and click
 * handlers then keep the clear icons, underlines and login button in step. A login click checks
 * the network type, validates the input, hides the keyboard and queues a LoginTask on the shared
 * executor. The static getters give outside helper classes the private views and DataService,
 * while loginChat, initContactList and redirectIfNotLoggedIn are static entry points for other
 * screens.
 */
package com.em.org.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.entity.SelfInfo;
import com.em.org.regist.ForgetPasswdActivity;
import com.em.org.regist.RegisterActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfigUtils;
import unnamed.Constants;
import unnamed.PhoneTextWatcher;
import unnamed.PasswordTextWatcher;
import unnamed.LoginTask;
import unnamed.ChatLoginCallback;
import unnamed.ActivityHelper;
import unnamed.FileUtils;
import unnamed.TitleBarHelper;
import unnamed.PasswordEncoder;
import unnamed.DataService;

public class LoginActivity extends Activity {

    /**
     * Set in onCreate to the newest instance and returned by getContext; nothing in this class
     * clears it.
     */
    private static Context context;

    public static Context getContext() {
        return LoginActivity.context;
    }

    /**
     * Holds the saved phone after loadSavedAccount and the typed phone after a login click;
     * password below follows the same pattern, and validateInput reads that field.
     */
    private String phone = "";

    private String password = "";

    private ExecutorService executor = AppContext.getInstance().getExecutor();

    private DataService appStore = AppContext.getInstance().getDataService();

    @ViewInject(R.id.login)
    private Button loginButton;

    public static Button getLoginButton(LoginActivity loginActivity) {
        return loginActivity.loginButton;
    }

    @ViewInject(R.id.cleanPhoneNum)
    private ImageView clearPhoneView;

    public static ImageView getClearPhoneView(LoginActivity loginActivity) {
        return loginActivity.clearPhoneView;
    }

    @ViewInject(R.id.cleanPasswd)
    private ImageView clearPasswordView;

    public static ImageView getClearPasswordView(LoginActivity loginActivity) {
        return loginActivity.clearPasswordView;
    }

    @ViewInject(R.id.phone)
    private EditText phoneEdit;

    public static EditText getPhoneEdit(LoginActivity loginActivity) {
        return loginActivity.phoneEdit;
    }

    @ViewInject(R.id.password)
    private EditText passwordEdit;

    public static EditText getPasswordEdit(LoginActivity loginActivity) {
        return loginActivity.passwordEdit;
    }

    @ViewInject(R.id.txtForgetPasswd)
    private TextView forgetPasswordText;

    @ViewInject(R.id.txtRegister)
    private TextView registerText;

    @ViewInject(R.id.input_pass_underline)
    private View passwordUnderline;

    @ViewInject(R.id.input_phone_underline)
    private View phoneUnderline;

    @ViewInject(R.id.progress)
    private ProgressBar progressBar;

    public static ProgressBar getProgressBar(LoginActivity loginActivity) {
        return loginActivity.progressBar;
    }

    public static DataService getAppStore(LoginActivity loginActivity) {
        return loginActivity.appStore;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.add(this);
        setContentView(R.layout.activity_login);
        LoginActivity.context = this;
        TitleBarHelper.setup(this, null);
        // Must run before loadSavedAccount and refreshInputState, because both dereference the
        // injected view fields.
        ViewUtils.inject(this);

        // 加载存储的信息
        loadSavedAccount();

        // 填充输入框并监听输入变化
        refreshInputState();
    }

    /**
     * Reads both values under their config keys; only non-blank values are passed through
     * FileUtils.decode, so blank ones reach the fields unchanged.
     */
    private void loadSavedAccount() {
        phone = ConfigUtils.getString("STR_USER_PHONENUM");
        password = ConfigUtils.getString("STR_USER_PASSWORD");
        if (!StringUtils.isBlank(phone)) {
            phone = FileUtils.decode(phone);
        }
        if (!StringUtils.isBlank(password)) {
            password = FileUtils.decode(password);
        }
    }

    /**
     * Login is enabled only when both fields are non-blank, and each clear icon shows only for a
     * non-blank field: a saved phone with no password leaves login disabled, the phone icon
     * visible and the password icon invisible. INVISIBLE keeps the icon's space in the layout.
     */
    private void refreshInputState() {
        phoneEdit.setText(phone);
        passwordEdit.setText(password);

        if (StringUtils.isBlank(phone) || StringUtils.isBlank(password)) {
            loginButton.setEnabled(false);
            if (!StringUtils.isBlank(phone)) {
                clearPhoneView.setVisibility(View.VISIBLE);
            } else {
                clearPhoneView.setVisibility(View.INVISIBLE);
            }
            if (!StringUtils.isBlank(password)) {
                clearPasswordView.setVisibility(View.VISIBLE);
            } else {
                clearPasswordView.setVisibility(View.INVISIBLE);
            }
        } else {
            loginButton.setEnabled(true);
            clearPhoneView.setVisibility(View.VISIBLE);
            clearPasswordView.setVisibility(View.VISIBLE);
        }

        // Watchers are attached after setText, so restoring saved values does not fire them; every
        // call adds another watcher, so this runs once, from onCreate.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows the underline only under the focused field; GONE also frees its layout space.
     */
    @OnFocusChange({R.id.phone, R.id.password})
    public void onInputFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.phone:
                if (hasFocus) {
                    phoneUnderline.setVisibility(View.VISIBLE);
                } else {
                    phoneUnderline.setVisibility(View.GONE);
                }
                break;

            case R.id.password:
                if (hasFocus) {
                    passwordUnderline.setVisibility(View.VISIBLE);
                } else {
                    passwordUnderline.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @OnClick({R.id.back_button,
              R.id.login,
              R.id.cleanPhoneNum,
              R.id.cleanPasswd,
              R.id.txtForgetPasswd,
              R.id.txtRegister})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back_button:
                // Back opens MainActivity explicitly and then closes this screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            case R.id.login:
                // A network type of 104 stops the login with a toast before any field is read;
                // every other type falls through.
                switch (AppContext.getInstance().getNetworkType()) {
                    // 无网络连接
                    case 104:
                        AppContext.getInstance().showToast("请检查网络连接");
                        return;

                    default:
                        break;
                }
                // The fields are overwritten with the current text before validation because
                // validateInput reads the password from the field.
                phone = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString();
                if (validateInput(phone, password)) {
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    view.getWindowToken(), 0);
                    // The keyboard is hidden using the clicked button's window token, with no
                    // extra flags.
                    startLogin(phone, password);
                }
                break;

            // 点击清除手机号码输入框
            case R.id.cleanPhoneNum:
                phoneEdit.setText("");
                break;

            // 点击清除密码输入框
            case R.id.cleanPasswd:
                passwordEdit.setText("");
                break;

            case R.id.txtForgetPasswd:
                startActivity(new Intent(this, ForgetPasswdActivity.class));
                break;

            case R.id.txtRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Disables the button and shows the progress bar before queuing the task, so another tap
     * cannot queue a second LoginTask while the button stays disabled. The return value is always
     * true.
     */
    private boolean startLogin(String loginAccount, String userPassword) {
        loginButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        this.executor.submit(new LoginTask(this, loginAccount, userPassword));
        return true;
    }

    /**
     * 验证输入内容
     * @param phone 手机号码
     * @param password 密码
     * @return 布尔值，验证通过或不通过。
     */
    private boolean validateInput(String phone, String password) {
        // Checks run in order: empty phone, empty password, phone pattern, then password length;
        // the first failure shows its toast and leaves the result false.
        boolean result = false;
        if ((phone != null) && !"".equals(phone)) {
            if ((this.password != null) && !"".equals(this.password)) {
                // Needs exactly 11 digits with an allowed prefix: 13812345678 passes (138 plus 8
                // digits), 12012345678 fails on the prefix, and a 10-digit number fails on length.
                if (!phone.matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
                    Toast.makeText(this, "手机号码格式不规范", Toast.LENGTH_SHORT).show();
                } else if ((this.password.length() < 6) ||
                           (this.password.length() > 20)
                ) {
                    // The allowed length is 6 to 20 inclusive, so a 5-character password such as
                    // abc12 lands here, as does a 21-character one.
                    Toast.makeText(this, "密码格式不规范", Toast.LENGTH_SHORT).show();
                } else {
                    result = true;
                }
            } else {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * 登录即时通讯服务
     */
    public static void loginChat(String phone, String password) {
        // The chat account is the phone parsed as a long plus Constants.MDC_LARGE_CONST, written
        // in decimal; a phone with non-digit characters makes Long.valueOf throw
        // NumberFormatException.
        String imAccount = String.valueOf(
                Long.valueOf(phone).longValue()
                + Constants.MDC_LARGE_CONST);
        // The same account and encoded password go to both the login call and ChatLoginCallback.
        final String imPass = PasswordEncoder.encode(password);
        EMChatManager.getInstance().login(imAccount, imPass,
            new ChatLoginCallback(imAccount, imPass));
    }

    public static void initContactList(UserDao userDao) {
        buildDefaultContacts(userDao);
    }

    /**
     * Seeds two fixed entries keyed by their usernames, one with the requests and notices nickname
     * and one for group chat; the map goes into AppContext and a list copy into the database, so
     * both stores start with the same two entries.
     */
    private static void buildDefaultContacts(UserDao userDao) {
        Map<String, User> userlist = new HashMap<String, User>();

        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        newFriends.setNick("申请与通知");
        userlist.put("item_new_friends", newFriends);

        // 添加"群聊"
        User groupUser = new User();
        groupUser.setUsername("item_groups");
        groupUser.setNick("群聊");
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 存入内存
        AppContext.getInstance().setContactList(userlist);
        // 存入db
        userDao.saveContactList(new ArrayList<User>(userlist.values()));
    }

    /**
     * Redirects when the token is blank, or when there is no cached SelfInfo and TAG_APPDATA_INIT
     * is false; a token with null SelfInfo but a true flag stays put. It returns true after
     * finishing the caller, so the caller can skip the rest of its setup.
     */
    public static boolean redirectIfNotLoggedIn(Activity context) {
        String userSession = ConfigUtils.getToken();
        SelfInfo selfInfo = AppContext.getSelfInfo();
        boolean initialized = ConfigUtils.getBoolean("TAG_APPDATA_INIT");
        if (StringUtils.isBlank(userSession) ||
            ((selfInfo == null) && !initialized)
        ) {
            context.startActivity(new Intent(context, LoginActivity.class));
            context.finish();
            return true;
        }
        return false;
    }

}
