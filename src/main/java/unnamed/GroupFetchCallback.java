package unnamed;

import android.util.Log;

import com.easemob.chat.EMCallBack;

/** The answer to MainActivity.fetchGroups: the chat keeps the groups; a failure is logged. */
public class GroupFetchCallback implements EMCallBack {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String message) {
        // A failure is only logged. Nothing is retried or shown to the user.
        Log.w("GroupFetchCallback", "fetching the chat groups failed: " + code + " " + message);
    }
}
