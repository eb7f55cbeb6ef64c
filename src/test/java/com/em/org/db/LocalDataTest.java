/*
 * Checks the local database helpers under Robolectric, with the signed-in user chosen by the
 * phone-number preference that signInAs writes. Each test builds entities, stores them through a
 * helper, then reads them back through fresh helpers. The checks cover four things: AppHelper.init
 * replacing the stored snapshot, EventHelper.event2remind grouping running events by reminder day,
 * rows kept apart per account, and the account row updated in place. The preference is the state
 * the tests share: changing it part-way through a test changes which rows the later queries
 * return.
 */
package com.em.org.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.em.org.AppPreference;
import com.em.org.vo.EventModel;
import com.em.org.vo.RemindTime;
import com.jalranor.me.database.Account;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.EventMsg;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.Square;
import com.jalranor.me.database.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The helpers on the app's real SQLite database, for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Runs before every test, so each one starts as u1 unless it switches.
     */
    @Before
    public void signIn() {
        signInAs("u1");
    }

    /**
     * The later assertions depend on this preference deciding whose rows the helpers read and
     * write, for example the message counts after switching to u2.
     */
    private static void signInAs(String user) {
        AppPreference.writeStringVariable("STR_USER_PHONENUM", user);
    }

    /**
     * Builds an unsaved event whose title is derived from its id, so "e9" gets "te9". The remind
     * argument is reminder JSON or null.
     */
    private static Event event(String id, String status, String remind) {
        Event event = new Event();
        event.setEventId(id);
        event.setTitle("t" + id);
        event.setStatus(status);
        event.setRemind(remind);
        return event;
    }

    /**
     * Reminder JSON: a one-element list holding a OneTime RemindTime whose value is the epoch
     * millis written as a string.
     */
    private static String remindAt(long millis) {
        return JSON.toJSONString(Collections.singletonList(new RemindTime("OneTime", String.valueOf(millis))));
    }

    @Test
    public void snapshotReplacesTheLocalTables() {
        // This org is stored before init, so the single o9 row asserted later shows init replaced
        // the org table instead of adding to it.
        Org old = new Org();
        old.setOrgId("old");
        new OrgHelper().saveOrUpdate(old);
        Account account = new Account();
        account.setUser("u1");
        account.setEventCount(3);
        Org org = new Org();
        org.setOrgId("o9");
        org.setRole("Normal");
        User friend = new User();
        friend.setUser("z");
        friend.setRelationType("Focus");

        // The event list ends with a null entry, and only one event is found afterwards, so init
        // must skip it without failing.
        new AppHelper().init(account, Arrays.asList(event("e9", "Running", null), null),
                Collections.singletonList(new Square(null, null, "sq", "1")),
                Collections.singletonList(org), Collections.singletonList(friend));

        List<Event> events = new EventHelper().queryAll();
        assertEquals(1, events.size());
        // e9 was given a null remind, and init stores it with a None entry instead.
        assertTrue("an event without reminds gets a None entry", events.get(0).getRemind().contains("None"));
        assertEquals(1, new OrgHelper().queryAll().size());
        assertEquals("o9", new OrgHelper().queryAll().get(0).getOrgId());
        assertEquals(Integer.valueOf(3), new AccountHelper().queryMe().getEventCount());
        // init also raises the UPDATE_EVENT flag in the preferences.
        assertTrue(AppPreference.readBooleanVariable("UPDATE_EVENT"));
    }

    @Test
    public void runningEventsAreGroupedByTheirNextRemindDate() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // Tomorrow at 10:00 local time. Seconds are not cleared, which is harmless because the
        // checks only compare dates and order.
        Calendar tenTomorrow = Calendar.getInstance();
        tenTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tenTomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tenTomorrow.set(Calendar.MINUTE, 0);
        long tomorrow = tenTomorrow.getTimeInMillis();
        List<Event> events = new ArrayList<>();
        // a is at 11:00 tomorrow, b at 10:00 tomorrow and c two days after that; d is set for
        // tomorrow but has ended. The expected result is two groups: a and b together, then c. d
        // is dropped because it is not Running.
        events.add(event("a", "Running", remindAt(tomorrow + 3600 * 1000)));
        events.add(event("b", "Running", remindAt(tomorrow)));
        events.add(event("c", "Running", remindAt(tomorrow + 2 * day)));
        events.add(event("d", "End", remindAt(tomorrow)));

        List<EventModel> days = new EventHelper().event2remind(events);

        assertEquals(2, days.size());
        // Groups come back in ascending order of their date strings.
        assertTrue(days.get(0).getDate().compareTo(days.get(1).getDate()) < 0);
        assertEquals(2, days.get(0).getDataList().size());
        // Inside a group, the entries are ordered so that getFirst never decreases.
        assertTrue(days.get(0).getDataList().get(0).getFirst()
                .compareTo(days.get(0).getDataList().get(1).getFirst()) <= 0);
    }

    /**
     * Yearly reminder JSON holding month, day and 10:00 for the given calendar; March 5 gives "03
     * 05 10:00".
     */
    private static String yearly(Calendar day) {
        return JSON.toJSONString(Collections.singletonList(new RemindTime("EveryYear", String.format("%tm %<td 10:00", day))));
    }

    @Test
    public void aYearlyRemindComesOnItsNextDate() {
        // Seconds and milliseconds are cleared so the exact millis comparison further down can
        // match.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) tomorrow.clone();
        // Two days before tomorrow at 10:00. That date has already passed this year, so its next
        // yearly occurrence falls next year.
        yesterday.add(Calendar.DAY_OF_MONTH, -2);

        List<EventModel> days = new EventHelper().event2remind(Arrays.asList(
                event("y1", "Running", yearly(tomorrow)), event("y2", "Running", yearly(yesterday))));

        // Moved forward a year only after the call, so the reminder string itself keeps this
        // year's month and day.
        yesterday.add(Calendar.YEAR, 1);
        assertEquals(2, days.size());
        // %tF renders yyyy-MM-dd, the format the group date is expected to have.
        assertEquals(String.format("%tF", tomorrow), days.get(0).getDate());
        // The time list must hold exactly tomorrow at 10:00:00.000.
        assertEquals(Long.valueOf(tomorrow.getTimeInMillis()), days.get(0).getDataList().get(0).getTimeList().get(0));
        assertEquals(String.format("%tF", yesterday), days.get(1).getDate());
    }

    @Test
    public void anotherAccountSavingTheSameOrgAndSquareLeavesThisOnesAlone() {
        // u1 stores org o1 titled "a" and square sq. u2 then stores the same ids, with the org
        // titled "b".
        Org mine = new Org();
        mine.setOrgId("o1");
        mine.setTitle("a");
        new OrgHelper().saveOrUpdate(mine);
        new SquareHelper().insert("sq");
        signInAs("u2");
        Org theirs = new Org();
        theirs.setOrgId("o1");
        theirs.setTitle("b");
        new OrgHelper().saveOrUpdate(theirs);
        new SquareHelper().insert("sq");

        // Square sq can still be queried while u2 is signed in.
        assertEquals("sq", new SquareHelper().query("sq").getSquare());
        signInAs("u1");
        // Back as u1 there is still one org, still titled "a", so u2's save did not overwrite u1's
        // row.
        assertEquals(1, new OrgHelper().queryAll().size());
        assertEquals("a", new OrgHelper().queryAll().get(0).getTitle());
    }

    @Test
    public void messagesBelongToTheSignedInUserAndClearTogether() {
        User actor = new User();
        actor.setUser("x");
        actor.setName("X");
        EventMsgHelper messages = new EventMsgHelper();
        // Two messages belong to u1 and one to u2. u1 sees two, deleteAll empties only u1's, and
        // u2 still finds its own.
        messages.insert(new EventMsg("u1", "EventInvite", "e1", "t1", null, actor));
        messages.insert(new EventMsg("u1", "EventModify", "e1", "t1", null, actor, "c"));
        messages.insert(new EventMsg("u2", "EventModify", "e1", "t1", null, actor, "c"));

        assertEquals(2, new EventMsgHelper().queryAll().size());
        new EventMsgHelper().deleteAll();
        assertEquals(0, new EventMsgHelper().queryAll().size());
        signInAs("u2");
        assertEquals(1, new EventMsgHelper().queryAll().size());
    }

    @Test
    public void accountRowIsUpdatedInPlace() {
        // Both saves use user u1, so the second updates the same row's name, and updateEffectCount
        // then sets 7 on it.
        Account first = new Account();
        first.setUser("u1");
        first.setName("n");
        new AccountHelper().saveOrUpdate(first);
        Account second = new Account();
        second.setUser("u1");
        second.setName("n2");
        new AccountHelper().saveOrUpdate(second);
        new AccountHelper().updateEffectCount("u1", 7);

        Account me = new AccountHelper().queryMe();
        assertEquals("n2", me.getName());
        assertEquals(Integer.valueOf(7), me.getEffectCount());
    }
}
