package unnamed;

import android.os.Message;

/**
 * A screen that the app's data service (DataService) hands its messages to: results of background
 * syncs and the 1000/1001/1002/1004 refresh notices.
 */
public interface MessageCallback {

    /**
     * Called once for each message the service sends; msg.what tells the kind.
     */
    void handleMessage(Message msg);
}
