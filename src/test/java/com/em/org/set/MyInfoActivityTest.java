/*
 * Tests editing the profile in EditUser and seeing the result on MyInfoActivity. Setup signs in
 * and runs AppDataInitTask to completion, so the cached profile in AppContext holds the account's
 * nickname "user0011". openEditor taps the edit entry, checks that EditUser was started, and
 * builds it from that intent. The tests then check the cached profile and MyInfoActivity's labels.
 * MyInfoActivity is paused while the editor is in front and resumed afterwards, which is when it
 * shows the new values.
 */
package com.em.org.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.AppDataInitTask;

/** Editing the profile (EditUser) and seeing it on MyInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    /**
     * Started in signIn for each test and stopped in stopServer.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000011", "secret1");
        // The data the splash screen loads after a login, the cached profile among it.
        AppDataInitTask init = new AppDataInitTask();
        // The task is run directly and polled for up to 200 × 20 ms, since it completes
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

    /** Opens EditUser from MyInfoActivity's "编辑资料", as the screen starts it. */
    private ActivityController<EditUser> openEditor(MyInfoActivity info) throws Exception {
        info.findViewById(R.id.editInfo).performClick();
        // The editor is started through the application context, so the intent comes from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditUser.class.getName(), started.getComponent().getClassName());
        ActivityController<EditUser> editor = Robolectric.buildActivity(EditUser.class, started).setup();
        // Gives the editor time to load the current profile into its fields before a test types
        // over them.
        TestServer.settle(200);
        return editor;
    }

    @Test
    public void editedProfileShowsOnMyInfo() throws Exception {
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        assertEquals("user0011", ((TextView) info.get().findViewById(R.id.tv_name)).getText().toString());

        EditUser editor = openEditor(info.get()).get();
        // Pausing the info screen here, and resuming it after the save, follows the lifecycle the
        // screen goes through while the editor is in front; the resume is when the new values
        // show.
        info.pause();
        ((EditText) editor.findViewById(R.id.editText_name)).setText("Ann Lee");
        ((EditText) editor.findViewById(R.id.editText_career)).setText("teacher");
        ((EditText) editor.findViewById(R.id.editText_signature)).setText("hello all");
        editor.findViewById(R.id.btn_save_save).performClick();
        // Polls in 50 ms steps, at most 100 times, for the editor to finish after the server has
        // accepted the save.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            TestServer.settle(50);
        }
        assertTrue(editor.isFinishing());
        info.resume();

        assertEquals("Ann Lee", ((TextView) info.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("teacher", ((TextView) info.get().findViewById(R.id.text_career)).getText().toString());
        assertEquals("hello all", ((TextView) info.get().findViewById(R.id.text_signature)).getText().toString());
        assertEquals("Ann Lee", AppContext.getSelfInfo().getName());
    }

    @Test
    public void blankNicknameIsRefusedAndNothingIsSaved() throws Exception {
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        EditUser editor = openEditor(info.get()).get();
        ((EditText) editor.findViewById(R.id.editText_name)).setText("   ");
        ((EditText) editor.findViewById(R.id.editText_career)).setText("teacher");
        editor.findViewById(R.id.btn_save_save).performClick();
        // Waits a fixed second, because a refused save leaves no screen change to poll for.
        TestServer.settle(1000);

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Neither the nickname nor the career reached the cached profile, so a blank nickname
        // blocks the whole save.
        assertEquals("user0011", AppContext.getSelfInfo().getName());
        assertEquals("", AppContext.getSelfInfo().getCareer());
    }
}
