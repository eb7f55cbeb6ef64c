package com.em.org.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import unnamed.ConfigUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Test helper for the notice screens: the server stand-in with a sender (A) and two members (B, C),
 * a notice A sends them as another phone would, and switching the app's session between them.
 */
class NoticeFixture {

    static final String A = "13800000001";
    static final String B = "13800000002";
    static final String C = "13800000003";

    final StubServer server;
    private final Map<String, String> tokens = new HashMap<>();

    NoticeFixture() throws Exception {
        // Port 0 lets the system pick a free port, and BaseHttp.URL follows it.
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        for (String phone : new String[] {A, B, C}) {
            register(phone);
        }
    }

    void register(String phone) throws Exception {
        // The password is "pw" plus the phone, and signIn writes the same value.
        tokens.put(phone, TestServer.register(server, phone, "pw" + phone));
    }

    void stop() {
        server.stop();
    }

    /** The app runs as this phone, as LoginTask leaves it after a login. */
    void signIn(String phone) {
        // A phone that was never registered has no token here, so null is written.
        AppPreference.writeUserToken(tokens.get(phone));
        ConfigUtils.put("STR_USER_PHONENUM", SecretUtil.encrypt(phone));
        ConfigUtils.put("STR_USER_PASSWORD", SecretUtil.encrypt("pw" + phone));
    }

    static String key(String phone) {
        return SecretUtil.encrypt(phone);
    }

    /** The data of a call to the server as this phone. */
    JSONObject call(String phone, String path, Object... keysAndValues) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // Arguments come in key, value pairs; an odd count runs past the end, and a key that is
        // not a String fails the cast. A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return TestServer.post(server, path, tokens.get(phone), body);
    }

    /**
     * A sends B and C a notice with a vote (three options, one to pick) and a count (two items);
     * returns the notice as B reads it (notifyId, voteId, countId).
     */
    JSONObject notice() throws Exception {
        JSONObject vote = new JSONObject();
        vote.put("title", "哪天开会");
        vote.put("items", Arrays.asList("周五", "周六", "周日"));
        // Choose "1" allows one option to be picked.
        vote.put("choose", "1");
        JSONObject count = new JSONObject();
        count.put("title", "报名信息");
        count.put("items", Arrays.asList("姓名", "学号"));
        int notifyId = call(A, "/auth/notify/create", "title", "周五开会", "fromType", 2,
                "targets", Arrays.asList(key(B), key(C)), "vote", vote, "count", count)
                .getJSONObject("data").getInteger("notifyId");
        // The notice is read as B, a target; notifyId is put in so callers can always read it from
        // this object.
        JSONObject notice = call(B, "/auth/notify/query", "notifyId", notifyId).getJSONObject("data");
        notice.put("notifyId", notifyId);
        return notice;
    }

    /** Lets background work and the server answer until done holds (at most about ten seconds). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about ten seconds. If done never holds, this returns
        // quietly and the caller's assert reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestServer.settle(100);
        }
        // One more round lets work that follows the awaited change finish.
        TestServer.settle(100);
    }

    /** Clicks the view and waits for the toast that answers it (null when none comes). */
    static String toastAfter(View view) throws InterruptedException {
        // Without the reset, a toast from an earlier step would count as the answer.
        ShadowToast.reset();
        view.performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown view (or its nearest parent) with this text, or null. */
    static View shown(View view, String text) {
        // A view that is not visible is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        // The search is depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
