/*
 * Tests binding an email on EmailActivity against a StubServer. Setup signs in and runs
 * AppDataInitTask to completion, so AppContext.getSelfInfo holds the profile that the screen reads
 * and updates. save() opens the screen, types the address, taps save and waits while the loading
 * dialog shows. The tests then check whether the screen closed, the latest toast, and the stored
 * email.
 */
package com.em.org.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.AppDataInitTask;

/** Binding an email on EmailActivity; a malformed or empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    /**
     * Started in signIn for each test and stopped in stopServer.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000012", "secret1");
        AppDataInitTask init = new AppDataInitTask();
        // The task is run directly and then polled for up to 200 × 20 ms, because it finishes
        // asynchronously.
        init.getTask().run();
        for (int i = 0; i < 200 && !init.isFinished(); i++) {
            TestServer.settle(20);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private EmailActivity save(String email) throws Exception {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();
        // Lets the screen's start-up work settle before the address is typed, so that work cannot
        // overwrite the typed text.
        TestServer.settle(100);
        ((EditText) screen.findViewById(R.id.editText_email)).setText(email);
        screen.findViewById(R.id.btn_save_save).performClick();
        // The loading dialog stays until the address is refused or the server has answered.
        for (int i = 0; i < 100 && EmailActivity.getLoadingDialog(screen).isShowing(); i++) {
            TestServer.settle(50);
        }
        return screen;
    }

    @Test
    public void bindsTheEmail() throws Exception {
        EmailActivity screen = save("ann.lee@example.com");

        // A well-formed address closes the screen, shows the saved toast and updates the cached
        // profile.
        assertTrue(screen.isFinishing());
        assertEquals("邮箱已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("ann.lee@example.com", AppContext.getSelfInfo().getEmail());
        // Opened again, the screen shows the bound address.
        EmailActivity again = Robolectric.buildActivity(EmailActivity.class).setup().get();
        assertEquals("ann.lee@example.com",
                ((EditText) again.findViewById(R.id.editText_email)).getText().toString());
    }

    @Test
    public void malformedOrEmptyEmailIsRefused() throws Exception {
        // An address without a top-level domain is refused with the format toast and the screen
        // stays open.
        EmailActivity screen = save("ann.lee@example");
        assertFalse(screen.isFinishing());
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());

        // Whitespace alone counts as empty and gets a different toast from a malformed address.
        screen = save("  ");
        assertFalse(screen.isFinishing());
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        // The cached email stays "", so neither refused attempt stored anything.
        assertEquals("", AppContext.getSelfInfo().getEmail());
    }
}
