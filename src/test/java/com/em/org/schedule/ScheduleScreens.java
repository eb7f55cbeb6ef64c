package com.em.org.schedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.CalendarItem;

import com.em.org.TestServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import unnamed.CalendarItemDao;

/** Test helpers for the schedule screens: wait for background work, answer a picker screen. */
public class ScheduleScreens {

    /** Lets background work and the server answer until the condition holds (at most 15 s). */
    public static void until(BooleanSupplier done) throws Exception {
        // Polls in 100 ms steps for at most 150 rounds. The final assert fails the test rather
        // than letting it go on with the condition unmet.
        for (int waited = 0; waited < 15000 && !done.getAsBoolean(); waited += 100) {
            TestServer.settle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the screen the activity has just started, as Android would, and returns it. */
    public static Activity open(Activity from) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // opened only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    /** Answers the picker the screen has just started (RemindSet, RepeatSet) by tapping a row. */
    public static Activity pick(Activity screen, int row) throws Exception {
        // This peeks rather than takes, because open below consumes the intent and receiveResult
        // needs that same intent to match the pending request.
        Intent started = shadowOf(screen).peekNextStartedActivity();
        Activity picker = open(screen);
        picker.findViewById(row).performClick();
        // Hands the picker's result code and data back to the screen, as finishing the picker
        // would on a device.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * Adds a schedule at the add screen's default time as the user does (title, address, a remind
     * row of RemindSet and a repeat row of RepeatSet); returns its calendar item.
     */
    public static CalendarItem add(String title, String address, int remindRow, int repeatRow)
            throws Exception {
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText(title);
        ((EditText) add.findViewById(R.id.et_address)).setText(address);
        add.findViewById(R.id.ll_remind).performClick();
        pick(add, remindRow);
        add.findViewById(R.id.ll_redo).performClick();
        pick(add, repeatRow);
        // The first 10 characters of the begin time serve as the day key for queryByDate below.
        String day = ((TextView) add.findViewById(R.id.tv_begin_time)).getText().toString().substring(0, 10);
        add.findViewById(R.id.titlebar_right_btn).performClick();
        until(add::isFinishing);
        // Items are matched by title, so titles must be unique within the day. The first match is
        // returned.
        for (CalendarItem item : new CalendarItemDao().queryByDate(day)) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        throw new AssertionError(title + " not in the calendar on " + day);
    }
}
