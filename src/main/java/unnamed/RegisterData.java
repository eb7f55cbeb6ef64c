package unnamed;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the signed-in user's own information: sends the changed fields to /auth/user/modify and,
 * once the server has taken them, keeps its answer as the cached profile ("KEY_USER_" plus the user
 * key, read back as SelfInfo).
 */
public class RegisterData {

    /**
     * Sends the fields that have a value (name, gender, profile, ...). The callback is called on the
     * main thread after the profile cache has been brought up to date.
     */
    public void save(Map<String, String> fields, final BaseHttp.HttpCallback callback) {
        // Fields with a null value are left out of the request. An empty map is still posted.
        Map<String, String> changed = new HashMap<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                changed.put(field.getKey(), field.getValue());
            }
        }
        new BaseHttp().post(BaseHttp.HTTP_URL.ME_AMEND_BASE, JSON.toJSONString(changed), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
                        // A failure leaves the cached profile as it was.
                        callback.onHttpFailure(ext);
                    }

                    @Override
                    public void onHttpResponse(String res, int ext) {
                        HttpResultModel result = new HttpResultModel(res);
                        // The cache is written only for a success that carries data, so a refusal
                        // keeps the old profile.
                        if (result.getErrorId() == HttpResultModel.SUCCESS
                                && result.getDataString() != null) {
                            ConfigUtils.put("KEY_USER_" + AppContext.me(), result.getDataString());
                        }
                        // The caller gets the raw answer in every case, after the cache write, and
                        // must check the result itself.
                        callback.onHttpResponse(res, ext);
                    }
                });
    }
}
