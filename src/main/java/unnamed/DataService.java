package unnamed;

import android.os.Message;

import com.em.org.THandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's main-thread handler as the screens name it (handler, data service, request manager):
 * background tasks post their results to it, and the messages it handles reach every screen
 * registered as a MessageCallback, until the screen removes itself when it is destroyed.
 */
public class DataService extends THandler {

    private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(MessageCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void setCallback(MessageCallback callback) {
        addCallback(callback);
    }

    public void removeCallback(MessageCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        for (MessageCallback callback : callbacks) {
            callback.handleMessage(msg);
        }
    }
}
