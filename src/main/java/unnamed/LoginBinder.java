package unnamed;

import android.os.Binder;

import com.em.org.LoginService;

/** What LoginService gives a client that binds to it: the service itself, in this process. */
public class LoginBinder extends Binder {

    private final LoginService service;

    public LoginBinder(LoginService service) {
        this.service = service;
    }

    /**
     * Reached by casting the binder passed to the client on connect.
     */
    public LoginService getService() {
        return service;
    }
}
