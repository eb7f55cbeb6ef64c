package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.widget.EditText;

import com.em.org.regist.SmsReceiver;

/**
 * Makes the SMS receiver of a screen that waits for a code and registers it; the screen
 * unregisters it when it goes to the background.
 */
public class SmsReceiverFactory {

    private final Activity activity;
    private final EditText codeEdit;

    public SmsReceiverFactory(Activity activity, EditText codeEdit) {
        this.activity = activity;
        this.codeEdit = codeEdit;
    }

    public SmsReceiver create() {
        SmsReceiver receiver = new SmsReceiver(codeEdit);
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // One below the highest priority the system offers apps, so this receiver gets the SMS
        // early.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        // From API 33 a receiver registered at runtime can state whether other apps may send to
        // it.
        if (Build.VERSION.SDK_INT >= 33) {
            // The SMS comes from the system's telephony, outside this app.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // The caller keeps this receiver to unregister it.
        return receiver;
    }
}
