/*
 * Stores three message groups through ChatMessageCounter: a notice, an org application with count
 * 2, and a chat. The test then opens the message tab and works through its rows. The notice
 * neither opens a screen nor asks to be deleted. The application group asks for confirmation:
 * cancel keeps it and delete removes it. The chat row starts ChatActivity for its user.
 */
package com.em.org.fragment;

import static com.em.org.MainScreen.nextIntent;
import static com.em.org.MainScreen.nextStarted;
import static com.em.org.MainScreen.rows;
import static com.em.org.MainScreen.signInWithData;
import static com.em.org.MainScreen.start;
import static com.em.org.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.EventMessage;
import com.em.org.http.BaseHttp;
import com.em.org.listview.XBaseListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import unnamed.ApplyCounter;
import unnamed.ChatMessageCounter;

/** The message tab's groups: which open what, which can be deleted by a long press. */
@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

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
     * Writes a grouped message straight into local storage with a fixed sender name and text. The
     * addTime values 3000, 2000 and 1000 give the groups distinct times.
     */
    private static void store(int type, String addTime, int count, String hxUser) {
        EventMessage message = new EventMessage(hxUser, null, "Ann", "你好", addTime, type);
        message.setCount(count);
        new ChatMessageCounter().updateMessage(message);
    }

    @Test
    public void noticesStayAndOtherGroupsAreDeletedOnConfirmAChatOpensItsChat() throws Exception {
        signInWithData(server, "13800000001");
        store(EventMessage.Type.TYPE_NOTIFY, "3000", 1, null);
        store(EventMessage.Type.TYPE_ORG_APPLY, "2000", 2, null);
        store(EventMessage.Type.TYPE_CHAT, "1000", 0, "13800000002");
        MainActivity main = start();
        main.findViewById(R.id.rb_event).performClick();
        TestServer.settle(300);
        XBaseListView list = (XBaseListView) main.findViewById(R.id.message_list);
        assertEquals(3, rows(list));

        // Tapping the notice row starts nothing.
        list.performItemClick(null, 0, 0);
        assertEquals(null, nextStarted());
        // A long press on this row is consumed, since the listener returns true, but no dialog
        // appears.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        assertEquals(null, ShadowDialog.getLatestDialog());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps all three rows.
        text(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, rows(list));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        // Delete is clicked through the decor view of the dialog captured earlier, after a second
        // long press. The group disappears, leaving two rows.
        text(dialog.getWindow().getDecorView(), "删除").performClick();
        assertEquals(2, rows(list));
        assertEquals(1, new ApplyCounter().getCount());

        list.performItemClick(null, 2, 2);
        Intent chat = nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries chatType 1, and the stored hxUser as userId.
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("13800000002", chat.getStringExtra("userId"));
    }
}
