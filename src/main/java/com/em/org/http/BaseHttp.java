/*
 * Sends HTTP requests with OkHttp and delivers the results to a HttpCallback through the app's
 * THandler. Each call builds its own client with a five-second connect timeout and enqueues the
 * request asynchronously. The OkHttp callback reads the body into a string and posts a Runnable,
 * which calls onHttpFailure when that string is empty and onHttpResponse otherwise. The token and
 * no-token variants prefix URL, attach app, network and device headers, and send a POST only when
 * the json argument is non-empty. HTTP_URL holds the relative paths those variants append.
 */
package com.em.org.http;

import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.THandler;
import com.em.org.util.NetworkUtil;
import com.em.org.util.RestClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseHttp {

    /**
     * Sent as the "platform" value by the two header-setting post variants and by headers().
     */
    public static final String PLATFORM = "android";
    /**
     * Connect timeout in seconds; read and write timeouts stay at OkHttp's defaults.
     */
    public static final int HTTP_TIMEOUT = 5;
    /**
     * Content type for every JSON request body built below.
     */
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Base prepended to each path by the token and no-token variants. It is a mutable static, so
     * changing it redirects all later requests.
     */
    public static String URL = "https://api.service.example";
    /**
     * Base of the place-suggestion service (AppHttp.queryAddress); runs point it at the server stand-in.
     */
    public static String PLACE_URL = "https://api.map.baidu.com";
    /**
     * Results are posted through this handler rather than called on OkHttp's worker thread. It is
     * read once, when each BaseHttp is constructed.
     */
    public THandler handler = AppContext.getInstance().getHandler();

    public BaseHttp() {

    }

    /**
     * Convenience overload that tags the request with ext 0.
     */
    public void post(String url, String json, HttpCallback callback) {
        post(url, json, 0, callback);
    }

    /**
     * Sends url exactly as given, as a GET with no headers, and reads the body whatever the status
     * code. No gzip handling is needed, because OkHttp decompresses transparently when it adds
     * Accept-Encoding itself.
     */
    public void post(final String url, int ext, final HttpCallback callback) {
        // A new client for every call; the rebuilt copy differs only in its connect timeout.
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS).build();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            // res lives on the Callback object rather than as a local, so the posted Runnable can
            // read the value assigned later in onResponse.
            String res = "";

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHttpFailure(ext);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here on OkHttp's thread; only the resulting string
                // crosses over to the handler.
                res = RestClient.convertStreamToString(response.body().byteStream());
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body counts as a failure: for example, a response with no
                            // content calls onHttpFailure(ext).
                            if (TextUtils.isEmpty(res)) {
                                callback.onHttpFailure(ext);
                            } else {
                                callback.onHttpResponse(res, ext);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the same identifying values that post sends as headers, but keyed "user" with
     * AppContext.me() instead of the stored token. Each call computes fresh values.
     */
    public static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();

        String user = AppContext.me();
        String version = String.valueOf(AppContext.getInstance().getAppVersion());
        String networkStatus = NetworkUtil.getNetworkStatus();
        String platform = PLATFORM;
        String device = AppContext.getInstance().getDeviceId_2();

        headers.put("user", user);
        headers.put("version", version);
        headers.put("wifi", networkStatus);
        headers.put("platform", platform);
        headers.put("device", device);
        return headers;
    }

    /**
     * Main request path: a non-empty json gives a POST with a JSON body, and otherwise the builder
     * keeps its default GET. The final URL is URL + url, so url must be a relative path such as
     * HTTP_URL.CHECK_UPDATE.
     */
    public void post(final String url, final String json, int ext, final HttpCallback callback) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS).build();
        RequestBody body = null;
        if (!TextUtils.isEmpty(json)) {
            body = RequestBody.create(jsonType, json);
        }
        // OkHttp's header() rejects a null value, so the token, version, network status and device
        // id must all be non-null here.
        String token = AppPreference.getUserToken();
        String version = String.valueOf(AppContext.getInstance().getAppVersion());
        String networkStatus = NetworkUtil.getNetworkStatus();
        String platform = PLATFORM;
        String device = AppContext.getInstance().getDeviceId_2();

        // Setting Accept-Encoding by hand turns off OkHttp's transparent decompression, which is
        // why onResponse checks Content-Encoding and unzips the body itself.
        Request.Builder builder = new Request.Builder().url(URL + url)
                .header("token", token)
                .header("version", version)
                .header("wifi", networkStatus)
                .header("platform", platform)
                .header("device", device)
                .header("Accept-Encoding", "gzip,deflate");
        if (body != null) {
            builder.post(body);
        }
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            String res = "";

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String encoding = response.header("Content-Encoding");

                try {
                    // Only status 200 fills res. Any other code, such as 404, leaves it empty, and
                    // the posted Runnable then reports onHttpFailure(ext).
                    if (response.code() == 200) {
                        // Content-Encoding is compared after lower-casing, so "GZIP" also selects
                        // the gzip reader; "deflate" or a missing header falls through to the
                        // plain reader.
                        if (encoding != null && "gzip".equals(encoding.toLowerCase(Locale.ENGLISH))) {
                            res = RestClient.convertGZipStreamToString(response.body().byteStream());
                        } else {
                            res = RestClient.convertStreamToString(response.body().byteStream());
                        }
                    }
                } catch (Exception e) {
                    // When reading fails with an Exception, the callback is still posted with
                    // whatever res holds, normally empty. The return below skips the normal
                    // posting, so the callback runs once.
                    if (callback != null) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(res)) {
                                    callback.onHttpFailure(ext);
                                } else {
                                    try {
                                        callback.onHttpResponse(res, ext);
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    return;
                } catch (Throwable throwable) {
                    // A Throwable that is not an Exception also posts the callback. With a
                    // callback present, it is then rethrown to OkHttp; with none, it is dropped.
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(res)) {
                                    callback.onHttpFailure(ext);
                                } else {
                                    try {
                                        callback.onHttpResponse(res, ext);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            }
                        });
                        throw throwable;
                    }
                    return;
                }
                // Normal path after a clean read. The try around onHttpResponse keeps an exception
                // thrown by the callback from escaping the Runnable.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(res)) {
                                callback.onHttpFailure(ext);
                            } else {
                                try {
                                    callback.onHttpResponse(res, ext);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation all arrive here and become
                // onHttpFailure(ext); the IOException itself is not passed on.
                if (callback != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHttpFailure(ext);
                        }
                    });
                }

            }
        });
    }

    /**
     * Same request shape and decoding as post(url, json, ext, callback), but with no token header.
     */
    public void postNoToken(final String url, final String json, int ext, final HttpCallback callback) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS).build();
        RequestBody body = null;
        if (!TextUtils.isEmpty(json)) {
            body = RequestBody.create(jsonType, json);
        }
        String version = String.valueOf(AppContext.getInstance().getAppVersion());
        String networkStatus = NetworkUtil.getNetworkStatus();
        String platform = PLATFORM;
        String device = AppContext.getInstance().getDeviceId_2();

        Request.Builder builder = new Request.Builder().url(URL + url)
                .header("version", version)
                .header("wifi", networkStatus)
                .header("platform", platform)
                .header("device", device)
                .header("Accept-Encoding", "gzip,deflate");
        if (body != null) {
            builder.post(body);
        }
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            String res = "";

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onHttpFailure(ext);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String encoding = response.header("Content-Encoding");
                try {
                    if (response.code() == 200) {
                        if (encoding != null && "gzip".equals(encoding.toLowerCase(Locale.ENGLISH))) {
                            res = RestClient.convertGZipStreamToString(response.body().byteStream());
                        } else {
                            res = RestClient.convertStreamToString(response.body().byteStream());
                        }
                    }
                } catch (Exception e) {
                    // A read error is only printed and res keeps its earlier value; finally still
                    // posts the callback.
                    e.printStackTrace();
                } finally {
                    // finally runs on every exit from the try, so each response posts one Runnable
                    // whenever a callback exists.
                    if (callback == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(res)) {
                                callback.onHttpFailure(ext);
                            } else {
                                try {
                                    callback.onHttpResponse(res, ext);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * ext is the caller's tag, passed back unchanged to both methods, so one callback can serve
     * several requests and tell them apart.
     */
    public interface HttpCallback {
        /**
         * Called for connection failures and for any response whose body string ends up empty.
         */
        void onHttpFailure(int ext);

        /**
         * Receives the whole body as text, already gunzipped by the token and no-token variants
         * when the server sent gzip.
         */
        void onHttpResponse(String res, int ext);
    }

    /**
     * Relative paths that the token and no-token posts join to URL; none of them include a host.
     */
    public static class HTTP_URL {
        public static final String CHECK_UPDATE = "/version/check";

        public static final String APP_HELP = "/app/help";
        public static final String APP_AGREEMENT = "/app/agreement";
        public static final String PUSH_REQ = "/auth/push/ask";
        public static final String PUSH_ACK = "/auth/push/ack";


        public static final String DISCUSS_CREATE = "/auth/discuss/create";
        public static final String DISCUSS_DEL = "/auth/discuss/remove";

        public static final String EVENT_DETAIL = "/auth/event/query";
        public static final String EVENT_GET_BY_CODE = "/auth/event/queryByCode";

        public static final String EVENT_GET_COMMENT = "/auth/discuss/query";
        public static final String EVENT_CREATE_PRIVATE = "/auth/event/private/create";
        public static final String EVENT_REMOVE_PRIVATE = "/auth/event/private/remove";
        public static final String EVENT_JOIN = "/auth/event/private/addEvent";
        public static final String EVENT_COMPLETE_PRIVATE = "/auth/event/private/end";
        public static final String EVENT_SET_REMARK = "/auth/event/private/remark";
        public static final String EVENT_SET_REMIND = "/auth/event/private/remind";
        public static final String EVENT_MEMBER = "/auth/event/users";


        public static final String EVENT_LIKE = "/auth/event/praise";
        public static final String EVENT_SEARCH = "/auth/event/search";
        public static final String EVENT_MODIFY = "/auth/event/modify";


        public static final String EVENT_WEB = "/event/";
        public static final String SHARE_EVENT = "/share/e/";
        public static final String SHARE_EVENT_TO_LINK = "/auth/event/transmit";
        public static final String SHARE_ORG = "/b/o/";
        /**
         * The BARCODE_ paths are not final, so other code can reassign them at run time;
         * BARCODE_ORG and SHARE_ORG hold the same value.
         */
        public static String BARCODE_USER = "/b/u/";
        public static String BARCODE_ORG = "/b/o/";
        public static String BARCODE_EVENT = "/b/e/";


        public static final String SQUARE_COLLECT = "/auth/square/collect";
        public static final String SQUARE_COLLECT_REMOVE = "/auth/square/removeCollect";
        public static final String SQUARE_DETAIL = "/auth/square/query";
        public static final String SQUARE_EVENT = "/auth/square/queryEvent";
        public static final String SQUARE_SERACH = "/auth/square/search";
        public static final String SQUARE_HOT = "/auth/square/hot";

        public static final String CONTACT_UPLOAD = "/auth/relation/upload";
        public static final String CONTACT_ADD = "/auth/relation/focus";
        public static final String CONTACT_DEL = "/auth/relation/remove";
        public static final String CONTACT_SEARCH = "/auth/search/orguser";
        public static final String CONTACT_REMARK = "/auth/relation/remark";

        /**
         * The registration, password-recovery and login paths sit outside the /auth/ prefix that
         * most other paths here carry.
         */
        public static final String USER_REGIST_SMS_CODE = "/register/getCode";
        public static final String USER_REGIST_VOICE_CODE = "/register/getVoiceCode";

        public static final String USER_FINDPWD_SMS_CODE = "/retrpass/getCode";
        public static final String USER_FINDPWD_VOICE_CODE = "/retrpass/getVoiceCode";
        public static final String USER_REGIST = "/register";
        public static final String USER_FINDPWD = "/retrpass";

        public static final String USER_THIRD_SMS_CODE = "/login/third/getCode";
        public static final String USER_THIRD_VOICE_CODE = "/login/third/getVoiceCode";
        public static final String USER_THIRD_BIND = "/login/third/create";
        public static final String USER_THIRD_LOGIN = "/login/thirdlogin";

        public static final String USER_LOGIN = "/login";
        public static final String USER_LOGOUT = "/logout";
        public static final String USER_INIT = "/auth/init/v2";

        public static final String ORG_QUERY_BY_ID = "/auth/org/query";
        public static final String ORG_QUERY_EVENT = "/auth/org/getEvent";
        public static final String ORG_AMEND = "/auth/org/modify";
        public static final String ORG_QUIT = "/auth/org/quit";
        public static final String ORG_UNLINK = "/auth/org/unlink";
        public static final String ORG_SET_MEM= "/auth/org/setAdmin";

        public static final String ORG_DEL_MEM = "/auth/org/removeMember";
        public static final String ORG_CREATE = "/auth/org/create";
        public static final String ORG_APPLY = "/auth/org/apply";
        public static final String ORG_INVITE_MEM = "/auth/org/addMember";
        public static final String ORG_ACCEPT = "/auth/org/agreeApply";
        public static final String ORG_MEM = "/auth/org/getMember";

        public static final String ORG_MEM_DIGEST = "/auth/org/getMemberInfo";
        public static final String ORG_REMARK = "/auth/org/gremark";
        public static final String ORG_EVENT_CREATE = "/auth/event/org/create";

        public static final String FIND_EVENT_NEAR = "/auth/discover/event/near";
        public static final String FIND_EVENT_ALL = "/auth/discover/event/all";
        public static final String FIND_EVENT_COLLECT = "/auth/discover/event/collect";
        public static final String FIND_EVENT_CREATE = "/auth/event/discover/create";
        public static final String USER_DETAIL = "/auth/relation/query";


        public static final String ME_AFFECT = "/user/effect";
        public static final String ME_AMEND_BASE = "/auth/user/modify";
        public static final String ME_RECV_COMMENT = "/auth/discuss/queryRecive";
        public static final String ME_SENT_COMMENT = "/auth/discuss/querySend";

        public static final String SCENE_CREATE = "/auth/event/addScene";
        public static final String SCENE_DEL = "/auth/event/removeScene";

    }
}
