/*
 * Sets up server-side changes for the signed-in user through another account: it creates an
 * organisation, adds the user and renames it. The test then registers a DataService callback that
 * records each message's what code, starts LoginService, and waits until code 11 has been seen or
 * 15 s pass. The checks cover the locally stored title and organisation messages, the REDPOINT_ORG
 * counter, the codes shown, and an empty push/ask answer.
 */
package com.em.org.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.LoginService;
import com.em.org.TestServer;
import com.em.org.db.OrgHelper;
import com.em.org.db.OrgMsgHelper;
import com.em.org.http.BaseHttp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The push cycle LoginService starts after login: pull the waiting pushes, fold them into the
 * local database, acknowledge them and tell the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * fields are read as name, value pairs, so ("orgId", id, "title", "x") becomes {orgId: id,
     * title: x}; an odd count fails on the last name's missing value.
     */
    private JSONObject org(String op, String token, Object... fields) throws Exception {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        return TestServer.post(server, "/auth/org/" + op, token, body);
    }

    @Test
    public void pushesAreStoredAcknowledgedAndShown() throws Exception {
        String me = TestServer.signIn(server, "13800000061", "secret1");
        String other = TestServer.register(server, "13800000062", "secret2");
        String orgId = org("create", other, "title", "Chess").getJSONObject("data").getString("orgId");
        // me, the value signIn returned for the signed-in user, is the one target added to the
        // organisation.
        org("addMember", other, "orgId", orgId, "targets", Collections.singletonList(me));
        org("modify", other, "orgId", orgId, "title", "Chess club");

        List<Integer> shown = new ArrayList<>();
        // Only msg.what is recorded, so the asserts check which codes arrived, not their order.
        AppContext.getInstance().getDataService().addCallback(msg -> shown.add(msg.what));
        Robolectric.buildService(LoginService.class).create();
        // Polls every 100 ms until code 11 appears, for at most 15000 ms.
        for (int waited = 0; waited < 15000 && !shown.contains(11); waited += 100) {
            TestServer.settle(100);
        }

        // The rename made by the other account must show in the locally stored organisation.
        assertEquals("Chess club", new OrgHelper().queryByOrgId(orgId).getTitle());
        // Two stored organisation messages are expected, matching the addMember and modify calls
        // made after create, and REDPOINT_ORG counts the same two.
        assertEquals(2, new OrgMsgHelper().queryAll().size());
        assertEquals(2, (int) AppPreference.readIntVariable("REDPOINT_ORG"));
        assertTrue(shown.containsAll(Arrays.asList(10, 11)));
        // An empty result from push/ask shows the server has nothing more to hand this user, so
        // the pushes were acknowledged.
        JSONObject waiting = TestServer.post(server, "/auth/push/ask", AppPreference.getUserToken(),
                new HashMap<String, Object>());
        assertTrue(waiting.getJSONObject("data").getJSONArray("result").isEmpty());
    }
}
