package unnamed;

import android.util.Log;

import com.easemob.chat.EMCallBack;
import com.easemob.chatuidemo.db.UserDao;
import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.login.LoginActivity;
import com.em.org.push.PushHelper;

/**
 * Answer of the chat sign-in (LoginActivity.loginChat): once signed in, the chat contact list gets
 * its fixed entries, the chat groups are fetched, and push messages are addressed to this account.
 */
public class ChatLoginCallback implements EMCallBack {

    private final String imAccount;

    /** imPass is the password the sign-in was made with; only the account is kept, for the log. */
    public ChatLoginCallback(String imAccount, String imPass) {
        this.imAccount = imAccount;
    }

    @Override
    public void onSuccess() {
        // These steps run only after the chat sign-in succeeds.
        LoginActivity.initContactList(new UserDao(AppContext.getInstance()));
        MainActivity.fetchGroups();
        // The push alias is the account, so pushes are addressed to whoever is now signed in.
        PushHelper.getInstance().setAliasAsync(AppContext.me());
    }

    @Override
    public void onError(int code, String message) {
        // A failure is only logged; nothing here retries the sign-in.
        Log.w("com.em.org.login", "chat sign-in of " + imAccount + " failed: " + code + " " + message);
    }
}
