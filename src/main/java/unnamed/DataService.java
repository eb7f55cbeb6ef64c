package unnamed;

import com.em.org.THandler;

/**
 * The app's main-thread handler as the screens name it (handler, data service, request manager):
 * background tasks post their results to it.
 */
public class DataService extends THandler {
}
