package unnamed;

import com.em.org.LoginService;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/** LoginService's timer tick (every five minutes): hands the service's idle task to the executor. */
public class ServiceTimerTask extends TimerTask {

    private final LoginService service;

    public ServiceTimerTask(LoginService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // When the service has no executor, this tick submits nothing and the idle task waits for
        // a later tick.
        ExecutorService executor = LoginService.getExecutor(service);
        if (executor != null) {
            executor.submit(LoginService.idleTask);
        }
    }
}
