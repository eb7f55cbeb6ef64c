/*
 * Publishes an activity as a user with two friends and invites both on ActivitySelectMem. It
 * checks the toast, and that each friend's push list has an EventInvite for this activity. Both
 * friends then join through the server, and the record page's member button opens ActivityListMem,
 * whose rows must show each of user0001, user0002 and user0003 exactly once. The helpers texts and
 * collect read the shown strings out of a list's rows.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.StubServer;
import unnamed.ActivityDataHelper;

/** Inviting friends to a new activity on ActivitySelectMem; once they join, ActivityListMem lists them. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListMemTest {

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

    /** The texts of the list's rows. */
    static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Rows are built from the adapter with getView instead of being taken from laid-out
        // children, so rows that are not on screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews that hold text are collected, so hidden or empty labels stay out
        // of the result.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recursion walks each child group depth first, so nested labels appear in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void invitesTwoFriendsWhoJoinAndListsThem() throws Exception {
        String[] friends = Events.signInWithFriends(server, "13800000002", "13800000003");
        Intent toInvite = Events.publish("读书会", "图书馆");
        Integer activityId = toInvite.getIntExtra("activityId", -1);
        ActivitySelectMem invite = open(ActivitySelectMem.class, toInvite).get();
        ListView candidates = invite.findViewById(R.id.member_lv);
        // Two candidates are expected, one per friend, before the first two rows are ticked.
        until(() -> candidates.getAdapter().getCount() == 2);
        candidates.getAdapter().getView(0, null, candidates).performClick();
        candidates.getAdapter().getView(1, null, candidates).performClick();
        invite.findViewById(R.id.title_right_tv).performClick();
        Intent toRecord = next(invite);
        assertEquals("已邀请2人", ShadowToast.getTextOfLatestToast());
        for (String friend : friends) {
            JSONArray pushes = TestServer.post(server, "/auth/push/ask", friend, new HashMap<>())
                    .getJSONObject("data").getJSONArray("result");
            String invited = null;
            for (int i = 0; i < pushes.size(); i++) {
                // The loop keeps the eventId of the last EventInvite push and ignores other push
                // types; with no such push, invited stays null and the assertion fails.
                if ("EventInvite".equals(pushes.getJSONObject(i).getString("pushType"))) {
                    invited = pushes.getJSONObject(i).getString("eventId");
                }
            }
            // The push must carry the id in the form toEventId gives for the activity's int id.
            assertEquals(ActivityDataHelper.toEventId(activityId), invited);
            Events.post(server, friend, "/auth/event/private/addEvent", activityId);
        }

        ActivityRecord record = open(ActivityRecord.class, toRecord).get();
        TextView title = record.findViewById(R.id.title_tv);
        until(() -> "读书会".equals(title.getText().toString()));
        record.findViewById(R.id.reg_member_iv).performClick();
        ActivityListMem members = open(ActivityListMem.class, next(record)).get();
        ListView list = members.findViewById(R.id.activity_listmem_list);
        // Waiting for user0003 only shows that the list has loaded; the counts below then catch
        // any name that is listed twice.
        until(() -> texts(list).contains("user0003"));
        List<String> shown = texts(list);
        assertEquals(shown.toString(), 1, shown.stream().filter("user0001"::equals).count());
        assertEquals(shown.toString(), 1, shown.stream().filter("user0002"::equals).count());
        assertEquals(shown.toString(), 1, shown.stream().filter("user0003"::equals).count());
    }
}
