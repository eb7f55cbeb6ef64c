/*
 * Calls UserHttp directly, without any screen; call() turns its callback API into a blocking
 * return. The first test asks for an SMS code and reads the issued code from server.lastCode. It
 * then registers, logs in and stores the token in AppPreference so queryUser is authenticated, and
 * parses the reply into UserDetailResult. The second test checks the error ids for a wrong code, a
 * wrong password and an unknown token.
 */
package com.em.org.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.em.org.AppPreference;
import com.em.org.http.result.UserDetailResult;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

import server.StubServer;

/** Register, login and reading back through the app's own client against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserHttpTest {

    private StubServer server;
    private final String user = SecretUtil.encrypt("13800000001");
    private final String password = SecretUtil.encrypt("secret1");

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls the client and waits on the main looper for its answer. */
    static HttpResultModel call(Consumer<BaseHttp.HttpCallback> request) throws Exception {
        // One-element arrays let the anonymous callback write results that the enclosing method
        // reads after it returns.
        final String[] answer = new String[1];
        final boolean[] failed = new boolean[1];
        request.accept(new BaseHttp.HttpCallback() {
            @Override
            public void onHttpFailure(int ext) {
                failed[0] = true;
            }

            @Override
            public void onHttpResponse(String res, int ext) {
                answer[0] = res;
            }
        });
        // Polls at most 250 times, each time sleeping 20 ms for the request thread and running 20
        // ms of main-looper work, so about 5 s at worst; it stops early on an answer or a failure.
        for (int i = 0; i < 250 && answer[0] == null && !failed[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A failure leaves answer empty, so it ends here as "no answer" rather than returning a
        // result.
        assertNotNull("no answer", answer[0]);
        return new HttpResultModel(answer[0]);
    }

    private HttpResultModel register(String code) throws Exception {
        // Only the SMS code varies between calls; the other registration fields are fixed.
        return call(cb -> new UserHttp().regist(user, password, "Ann", "", "1", code, 0, cb));
    }

    @Test
    public void registersWithIssuedCodeLogsInAndReadsBack() throws Exception {
        call(cb -> new UserHttp().getRegisterSmsCode(user, 0, cb));
        // The code the stub issued is read back from it, so no SMS is involved.
        assertEquals(HttpResultModel.SUCCESS, (int) register(server.lastCode(user)).getErrorId());

        HttpResultModel login = call(cb -> new UserHttp().login(user, password, 0, cb));
        assertEquals(HttpResultModel.SUCCESS, (int) login.getErrorId());
        // Stored so that queryUser, which sends the saved token, runs as the new user.
        AppPreference.writeUserToken(login.getDataJson().getString("token"));

        HttpResultModel me = call(cb -> new UserHttp().queryUser(user, 0, cb));
        UserDetailResult detail = JSON.parseObject(me.getJson().toJSONString(), UserDetailResult.class);
        assertEquals(HttpResultModel.SUCCESS, detail.getErrorId());
        assertEquals("Ann", detail.getData().getName());
    }

    @Test
    public void wrongCodeWrongPasswordAndUnknownTokenAreRefused() throws Exception {
        call(cb -> new UserHttp().getRegisterSmsCode(user, 0, cb));
        String code = server.lastCode(user);
        // Picks a code that surely differs from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(1001, (int) register(wrong).getErrorId());
        // A wrong attempt does not spend the code: the issued code still registers afterwards.
        assertEquals(HttpResultModel.SUCCESS, (int) register(code).getErrorId());

        String badPassword = SecretUtil.encrypt("other");
        assertEquals(1004, (int) call(cb -> new UserHttp().login(user, badPassword, 0, cb)).getErrorId());

        // An unknown token is answered with TOKEN_EXPIRE rather than a generic error.
        AppPreference.writeUserToken("no-such-token");
        assertEquals(HttpResultModel.TOKEN_EXPIRE,
                (int) call(cb -> new UserHttp().queryUser(user, 0, cb)).getErrorId());
    }
}
