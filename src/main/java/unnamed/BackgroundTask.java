package unnamed;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;

import org.apache.commons.lang.StringUtils;

/**
 * MainActivity's start-up load (a thread): for a signed-in account it asks the server for the
 * account's data (/auth/init/v2) and stores its organisations and friends, then tells the main
 * screen (messages 1000 and 1002 through the data service) so the contact tabs show them.
 */
public class BackgroundTask extends Thread implements BaseHttp.HttpCallback {

    public BackgroundTask(MainActivity activity) {
        super("MainActivity-load");
    }

    @Override
    public void run() {
        // With no token there is no signed-in account, so nothing is requested or stored.
        if (StringUtils.isBlank(ConfigUtils.getToken())) {
            return;
        }
        new UserHttp().init(0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // A failed answer changes nothing; the tabs keep what is already stored.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            return;
        }
        // Stored before the messages are sent, so the screens that react to 1000 and 1002 read the
        // new data.
        LoadOrgsRunnable.saveOrgs(result);
        LoadFriendsRunnable.saveFriends(result);
        DataService service = AppContext.getInstance().getDataService();
        service.sendEmptyMessage(1000);
        service.sendEmptyMessage(1002);
    }

    @Override
    public void onHttpFailure(int ext) {
    }
}
