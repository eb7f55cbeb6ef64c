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
import com.em.org.entity.ActivityInvite;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.Interact;
import com.em.org.entity.SystemMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityInviteDao;
import unnamed.CalendarItemDao;
import unnamed.InteractDao;
import unnamed.SystemMsgDao;

/** The message lists, each opened with two stored messages, one of which is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    @Before
    public void signIn() {
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u1");
    }

    /** The texts of the list's rows, by the given text view of each row. */
    private static List<String> rows(Activity screen, int list, int text) {
        ListView listView = (ListView) screen.findViewById(list);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, listView).findViewById(text)).getText().toString());
        }
        return rows;
    }

    /** Long-presses row 0 and confirms with the dialog's button. */
    private static void deleteFirst(Activity screen, int list, String button) throws Exception {
        ListView listView = (ListView) screen.findViewById(list);
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        Screens.tapDialog(button);
        TestServer.settle(200);
    }

    private static ActivityInvite invite(int activityId) {
        ActivityInvite invite = new ActivityInvite();
        invite.setMe(AppPreference.readStringVariable("STR_USER_PHONENUM"));
        invite.setActivityId(activityId);
        return invite;
    }

    @Test
    public void activityInvitations() throws Exception {
        new ActivityInviteDao().save(invite(7));
        new ActivityInviteDao().save(invite(8));
        Activity screen = Robolectric.buildActivity(ActivityInviteActivity.class).setup().get();
        assertEquals(List.of("活动 8", "活动 7"), rows(screen, R.id.invite_listView, R.id.invite_title));

        deleteFirst(screen, R.id.invite_listView, "删除");

        assertEquals(List.of("活动 7"), rows(screen, R.id.invite_listView, R.id.invite_title));
        assertEquals(1, new ActivityInviteDao().findAll().size());
    }

    private static Interact interact(String name, int discussId) {
        Interact interact = new Interact();
        interact.setMe("u1");
        interact.setUser("{\"name\":\"" + name + "\"}");
        interact.setActivityId(5);
        interact.setDiscussId(discussId);
        interact.setContent("评论" + discussId);
        return interact;
    }

    @Test
    public void interactions() throws Exception {
        new InteractDao().save(interact("Ann", 1));
        new InteractDao().save(interact("Bob", 2));
        Activity screen = Robolectric.buildActivity(InteractListActivity.class).setup().get();
        assertEquals(List.of("Bob", "Ann"), rows(screen, R.id.interact_listView, R.id.interact_name));

        deleteFirst(screen, R.id.interact_listView, "删除");

        assertEquals(List.of("Ann"), rows(screen, R.id.interact_listView, R.id.interact_name));
        assertEquals(1, new InteractDao().findAll().size());
    }

    private static void notice(String title) {
        CalendarItem notice = new CalendarItem();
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
        Activity screen = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
        assertEquals(List.of("更新", "欢迎"), rows(screen, R.id.system_msg_list_view, R.id.system_msg_title));

        deleteFirst(screen, R.id.system_msg_list_view, "确定");

        assertEquals(List.of("欢迎"), rows(screen, R.id.system_msg_list_view, R.id.system_msg_title));
        assertEquals(1, new SystemMsgDao().getAll().size());
    }

    @Test
    public void clearingEmptiesOnlyTheSignedInAccountsList() throws Exception {
        new ActivityInviteDao().save(invite(7));
        new SystemMsgDao().save(new SystemMsg("u1", "欢迎", "a"));
        notice("开会");
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u2");
        new ActivityInviteDao().save(invite(9));
        new SystemMsgDao().save(new SystemMsg("u2", "别人的", "c"));
        notice("别人的");
        signIn();

        Activity invites = Robolectric.buildActivity(ActivityInviteActivity.class).setup().get();
        invites.findViewById(R.id.rootright).performClick();
        Activity system = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
        system.findViewById(R.id.app_title_right_tv).performClick();
        Activity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        notices.findViewById(R.id.rootright).performClick();

        assertEquals(0, rows(invites, R.id.invite_listView, R.id.invite_title).size());
        assertEquals(0, rows(system, R.id.system_msg_list_view, R.id.system_msg_title).size());
        assertEquals(0, rows(notices, R.id.notice_listView, R.id.notice_title).size());
        assertEquals(0, new ActivityInviteDao().findAll().size());
        assertEquals(0, new SystemMsgDao().getAll().size());
        assertEquals("a cleared notice is kept, marked cleared", 0, new CalendarItemDao().findAll().size());
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u2");
        assertEquals(1, new ActivityInviteDao().findAll().size());
        assertEquals(1, new SystemMsgDao().getAll().size());
        assertEquals(1, new CalendarItemDao().findAll().size());
    }
}
