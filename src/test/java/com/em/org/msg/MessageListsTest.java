/*
 * Tests the four message list screens: activity invitations, interactions, notices and system
 * messages. Invitations and comments come from another account through a push cycle that fetches,
 * stores and acknowledges them. Notices, system messages and event messages are written straight
 * to their DAOs. Each list test checks newest-first order, then long-presses row 0, confirms, and
 * checks both the list and its DAO. The last test clears three lists and checks that the other
 * account's rows stay.
 */
package com.em.org.msg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.db.EventMsgHelper;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.EventMessage;
import com.em.org.entity.SystemMsg;
import com.em.org.http.BaseHttp;
import com.em.org.push.PushHelper;
import com.jalranor.me.database.EventMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;
import unnamed.ActivityInviteDao;
import unnamed.ApplyCounter;
import unnamed.CalendarItemDao;
import unnamed.InteractDao;
import unnamed.SystemMsgDao;

/**
 * The message lists, each opened with two messages, one of which is deleted. Invitations and
 * comments come from another user on the server stand-in through the push cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // Rows are kept per STR_USER_PHONENUM: the last test writes rows under u2 and later finds
        // them by switching to u2, so each test starts as u1.
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The other phone's activity titled title on the server stand-in; returns its event id. */
    private String event(String token, String title) throws Exception {
        // The event id is read from the response's data object and later passed to transmit and
        // discuss.
        return TestServer.post(server, "/auth/event/private/create", token, Map.of("title", title))
                .getJSONObject("data").getString("eventId");
    }

    /** One push cycle: the signed-in user's pushes are fetched, stored and acknowledged. */
    private static void pull() throws Exception {
        PushHelper.instance = null;
        PushHelper.getInstance().notifyDrag();
        TestServer.settle(2000);
    }

    /** The unread count of the message tab's row of this type. */
    private static int unread(int type) {
        // Finds the first ApplyCounter row of this type and returns its count, or 0 when no row
        // has that type.
        for (EventMessage m : new ApplyCounter().getEventMessages()) {
            if (m.getType() == type) return m.getCount();
        }
        return 0;
    }

    /** The texts of the list's rows, by the given text view of each row. */
    private static List<String> rows(Activity screen, int list, int text) {
        ListView listView = (ListView) screen.findViewById(list);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built with a null convertView and its text read, so rows count even
            // when the list has not laid them out.
            rows.add(((TextView) adapter.getView(i, null, listView).findViewById(text)).getText().toString());
        }
        return rows;
    }

    /** Long-presses row 0 and confirms with the dialog's button. */
    private static void deleteFirst(Activity screen, int list, String button) throws Exception {
        ListView listView = (ListView) screen.findViewById(list);
        // The long-click listener is called directly for position 0, and the dialog's button is
        // tapped by its text.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        Screens.tapDialog(button);
        TestServer.settle(200);
    }

    @Test
    public void activityInvitations() throws Exception {
        // The current user signs in as 13800000002; the other account, 13800000001, shows up as
        // user0001 in the interaction rows.
        String me = TestServer.signIn(server, "13800000002", "secret2");
        String other = TestServer.register(server, "13800000001", "secret1");
        String hike = event(other, "爬山"), dinner = event(other, "聚餐");
        TestServer.post(server, "/auth/event/transmit", other, Map.of("eventId", hike, "targets", List.of(me)));
        TestServer.post(server, "/auth/event/transmit", other, Map.of("eventId", dinner, "targets", List.of(me)));
        pull();
        assertEquals(2, unread(EventMessage.Type.TYPE_ACT_INVITE));
        Activity screen = Robolectric.buildActivity(ActivityInviteActivity.class).setup().get();
        // Dinner was transmitted last, so it is listed first; deleting row 0 leaves only the hike
        // in both the list and ActivityInviteDao.
        assertEquals(List.of("聚餐", "爬山"), rows(screen, R.id.invite_listView, R.id.invite_title));

        deleteFirst(screen, R.id.invite_listView, "删除");

        assertEquals(List.of("爬山"), rows(screen, R.id.invite_listView, R.id.invite_title));
        assertEquals(1, new ActivityInviteDao().findAll().size());
    }

    @Test
    public void interactions() throws Exception {
        String me = TestServer.signIn(server, "13800000002", "secret2");
        String other = TestServer.register(server, "13800000001", "secret1");
        String hike = event(other, "爬山");
        for (String content : List.of("带水", "带伞")) {
            // Each comment is about me, so both reach my interaction list after one pull.
            TestServer.post(server, "/auth/discuss/create", other, Map.of("eventId", hike, "content", content, "about", List.of(me)));
        }
        pull();
        assertEquals(2, unread(EventMessage.Type.TYPE_INTERACT));
        Activity screen = Robolectric.buildActivity(InteractListActivity.class).setup().get();
        assertEquals(List.of("带伞", "带水"), rows(screen, R.id.interact_listView, R.id.interact_content));
        assertEquals("user0001", rows(screen, R.id.interact_listView, R.id.interact_name).get(0));

        deleteFirst(screen, R.id.interact_listView, "删除");

        assertEquals(List.of("带水"), rows(screen, R.id.interact_listView, R.id.interact_content));
        assertEquals(1, new InteractDao().findAll().size());
    }

    private static void notice(String title) {
        CalendarItem notice = new CalendarItem();
        // fromType 2 is the value these tests use for a stored notice; it is saved locally with no
        // server call.
        notice.setFromType(2);
        notice.setTitle(title);
        new CalendarItemDao().save(notice);
    }

    @Test
    public void notices() throws Exception {
        notice("开会");
        notice("聚餐");
        Activity screen = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        assertEquals(List.of("聚餐", "开会"), rows(screen, R.id.notice_listView, R.id.notice_title));

        deleteFirst(screen, R.id.notice_listView, "删除");

        assertEquals(List.of("开会"), rows(screen, R.id.notice_listView, R.id.notice_title));
        assertEquals(1, new CalendarItemDao().findAll().size());
    }

    @Test
    public void systemMessages() throws Exception {
        new SystemMsgDao().save(new SystemMsg("u1", "欢迎", "a"));
        new SystemMsgDao().save(new SystemMsg("u1", "更新", "b"));
        // The third message, from the two-argument constructor, is stored but not listed, so 3 are
        // stored and 2 are listed; after deleting one, 1 is listed and 2 remain in getAll.
        new SystemMsgDao().save(new SystemMsg("u1", "ext"));
        Activity screen = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
        assertEquals(List.of("更新", "欢迎"), rows(screen, R.id.system_msg_list_view, R.id.system_msg_title));

        // This list confirms with 确定, where the others use 删除.
        deleteFirst(screen, R.id.system_msg_list_view, "确定");

        assertEquals(List.of("欢迎"), rows(screen, R.id.system_msg_list_view, R.id.system_msg_title));
        assertEquals(2, new SystemMsgDao().getAll().size());
    }

    private static void eventMsg(String me, String type) {
        new EventMsgHelper().insert(new EventMsg(me, type, "e1", "爬山", null, null));
    }

    @Test
    public void clearingEmptiesOnlyTheSignedInAccountsList() throws Exception {
        // u1 gets one invite, one comment, one system message and one notice; then u2 gets an
        // invite, a system message and a notice.
        eventMsg("u1", PushHelper.EventMsgType.EventInvite);
        eventMsg("u1", PushHelper.EventMsgType.EventDiscuss);
        new SystemMsgDao().save(new SystemMsg("u1", "欢迎", "a"));
        notice("开会");
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u2");
        eventMsg("u2", PushHelper.EventMsgType.EventInvite);
        new SystemMsgDao().save(new SystemMsg("u2", "别人的", "c"));
        notice("别人的");
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u1");

        Activity invites = Robolectric.buildActivity(ActivityInviteActivity.class).setup().get();
        // Each screen's clear control is tapped; there is no interaction screen, so u1's comment
        // should stay.
        invites.findViewById(R.id.rootright).performClick();
        Activity system = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
        system.findViewById(R.id.app_title_right_tv).performClick();
        Activity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        notices.findViewById(R.id.rootright).performClick();

        assertEquals(0, rows(invites, R.id.invite_listView, R.id.invite_title).size());
        assertEquals(0, rows(system, R.id.system_msg_list_view, R.id.system_msg_title).size());
        assertEquals(0, rows(notices, R.id.notice_listView, R.id.notice_title).size());
        assertEquals(0, new ActivityInviteDao().findAll().size());
        assertEquals("the account's comments stay", 1, new InteractDao().findAll().size());
        assertEquals(0, new SystemMsgDao().getAll().size());
        assertEquals("a cleared notice is kept, marked cleared", 0, new CalendarItemDao().findAll().size());
        // Switching to u2 shows its three rows untouched by u1's clearing.
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u2");
        assertEquals(1, new ActivityInviteDao().findAll().size());
        assertEquals(1, new SystemMsgDao().getAll().size());
        assertEquals(1, new CalendarItemDao().findAll().size());
    }
}
