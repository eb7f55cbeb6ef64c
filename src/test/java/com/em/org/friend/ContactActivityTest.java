/*
 * Runs ContactActivity under Robolectric against a fresh StubServer for each test. PhoneContacts
 * supplies the phone's contacts. Each test registers and signs in users through TestServer, adds
 * contacts and taps upload. It then waits with Screens.settleUntil until the list has rows and
 * reads the adapter into a map with rows(). BaseHttp.URL is a static field shared by all client
 * code, so a test can point it at an unreachable address to force a failure and must restore it
 * afterwards.
 */
package com.em.org.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import unnamed.RelationDao;

/** The phone's contacts, uploaded and shown with the ones who use the app. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The port given is 0, so the real address is read back from server.url() instead of being
        // assumed.
        server = StubServer.start(0);
        // This must be set before any activity is built, because every request the screen makes
        // reads this static field.
        BaseHttp.URL = server.url();
        // The PhoneContacts rows are static and survive between tests in the same JVM, so clearing
        // them here keeps an earlier test's contacts out.
        PhoneContacts.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The rows shown, by user key: the name shown and whether the user is registered. */
    private static Map<String, String> rows(ContactActivity screen) {
        // Reads the adapter rather than the child views, so rows that have not been laid out still
        // count.
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.contact_list)).getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AdapterModel model = (AdapterModel) adapter.getItem(i);
            // Keyed by user key, so two rows with the same key overwrite each other; the first
            // test relies on this when two contacts share a number.
            rows.put(model.getMid(), model.getName() + "/" + model.getType());
        }
        return rows;
    }

    @Test
    public void readsContactsAndShowsWhichAreUsers() throws Exception {
        // The number ending 0002 is registered as an app user, and the device is signed in as the
        // number ending 0001.
        TestServer.register(server, "13800000002", "secret2");
        TestServer.signIn(server, "13800000001", "secret1");
        // The spaced and "+86 ...-" forms must reduce to 13800000002 and 13900000009 for the
        // encrypted keys asserted below to match.
        PhoneContacts.add("Bob", "138 0000 0002");
        PhoneContacts.add("Carl", "+86 139-0000-0009");
        PhoneContacts.add("Bob at work", "13800000002");
        PhoneContacts.add("Me", "13800000001");

        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        screen.findViewById(R.id.uploadBtn).performClick();
        Screens.settleUntil(() -> !rows(screen).isEmpty());

        Map<String, String> rows = rows(screen);
        // Four contacts give two rows: Bob and "Bob at work" share one key, and the device's own
        // number is dropped.
        assertEquals(2, rows.size());
        // A registered contact shows the server's name with type 1 rather than the contact name,
        // while the unregistered Carl shows "+Carl" with type 0.
        assertEquals("user0002/1", rows.get(SecretUtil.encrypt("13800000002")));
        assertEquals("+Carl/0", rows.get(SecretUtil.encrypt("13900000009")));
        assertNull("my own number is no contact", rows.get(SecretUtil.encrypt("13800000001")));
    }

    @Test
    public void aFailedUploadShowsNothingAndFriendsAreNotListed() throws Exception {
        TestServer.register(server, "13800000002", "secret2");
        String me = TestServer.signIn(server, "13800000001", "secret1");
        // Bob is stored locally as a friend of the signed-in user before any upload, so the retry
        // shows only Carl.
        new RelationDao().save(new User(me, SecretUtil.encrypt("13800000002"), "Bob", "",
                User.ISREGIST_TYPE_YES, User.STATUS_FOBIDDEN_NO), me);
        PhoneContacts.add("Bob", "13800000002");
        PhoneContacts.add("Carl", "13900000009");
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();

        // The request cannot reach the stub on this address, so the upload takes its failure path
        // and shows the toast checked below.
        BaseHttp.URL = "http://127.0.0.1:1";
        screen.findViewById(R.id.uploadBtn).performClick();
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Restored as soon as the toast appears, so the retry on the same screen reaches the stub.
        BaseHttp.URL = server.url();
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(screen).isEmpty());

        screen.findViewById(R.id.uploadBtn).performClick();
        Screens.settleUntil(() -> !rows(screen).isEmpty());
        // Bob is registered but already a local friend, so the only row left is the unregistered
        // Carl.
        assertEquals(Collections.singletonMap(SecretUtil.encrypt("13900000009"), "+Carl/0"), rows(screen));
    }
}
