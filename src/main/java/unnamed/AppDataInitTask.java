package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.db.AppHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.jalranor.me.database.Account;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.Square;
import com.jalranor.me.database.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the signed-in user's data after login (/auth/init/v2): the account, organisations, friends,
 * events and collected squares replace the local tables, the account is cached as the user's
 * profile, and "TAG_APPDATA_INIT" is set. SplashActivity submits getTask() and polls isFinished();
 * the task also counts as finished when the load failed, with the flag left unset.
 */
public class AppDataInitTask implements BaseHttp.HttpCallback {

    /**
     * This is volatile because a callback or worker thread writes it while SplashActivity polls it
     * from another thread.
     */
    private volatile boolean finished = false;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            new UserHttp().init(0, AppDataInitTask.this);
        }
    };

    public Runnable getTask() {
        return task;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failure also counts as finished, so the splash stops waiting; TAG_APPDATA_INIT stays
        // unset.
        finished = true;
    }

    @Override
    public void onHttpResponse(final String res, int ext) {
        // The answer comes on the main thread; the database work is done off it.
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    store(new HttpResultModel(res));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The flag is set in finally, so the poller never sees finished before store
                    // has returned or thrown.
                    finished = true;
                }
            }
        });
    }

    private void store(HttpResultModel result) {
        // An error answer or missing data stores nothing and leaves the flag unset.
        if (result.getErrorId() != HttpResultModel.SUCCESS || result.getDataString() == null) {
            return;
        }
        JSONObject data = JSON.parseObject(result.getDataString());
        JSONObject account = data.getJSONObject("account");
        List<Square> squares = new ArrayList<>();
        JSONArray squareNames = data.getJSONArray("squares");
        if (squareNames != null) {
            for (int i = 0; i < squareNames.size(); i++) {
                // The null id leaves the key to the database. Each square is stamped with the
                // current time in milliseconds, as text.
                squares.add(new Square(null, AppContext.me(), squareNames.getString(i),
                        String.valueOf(System.currentTimeMillis())));
            }
        }
        new AppHelper().init(account == null ? null : account.toJavaObject(Account.class),
                list(data, "events", Event.class), squares,
                list(data, "orgs", Org.class), list(data, "users", User.class));
        if (account != null) {
            // The account is cached under the signed-in user's own key.
            ConfigUtils.put("KEY_USER_" + AppContext.me(), account.toJSONString());
        }
        ConfigUtils.putBoolean("TAG_APPDATA_INIT", true);
    }

    /**
     * A missing key gives an empty list, never null, so AppHelper.init always receives a list.
     */
    private static <T> List<T> list(JSONObject data, String key, Class<T> type) {
        JSONArray array = data.getJSONArray(key);
        return array == null ? new ArrayList<T>() : array.toJavaList(type);
    }
}
