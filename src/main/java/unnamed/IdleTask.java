package unnamed;

import com.em.org.push.PushHelper;

import org.apache.commons.lang.StringUtils;

/**
 * LoginService's periodic work while a user is signed in: keeps the push connection up and pulls
 * the push messages still waiting on the server.
 */
public class IdleTask implements Runnable {

    @Override
    public void run() {
        // A blank token (null, empty or spaces) means nobody is signed in, so there is no push to
        // keep up or pull.
        if (StringUtils.isBlank(ConfigUtils.getToken())) {
            return;
        }
        PushHelper.getInstance().keepJPushAliveAsync();
        PushHelper.getInstance().notifyDrag();
    }
}
