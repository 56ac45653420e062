/*
 * Drives a time picker dialog wrapper under Robolectric and checks, as strings in the static
 * events list, the events it raises. The test class doubles as the B4A module: its static
 * underscore methods are the subs, so the prefix "Clock" reaches _clock_timeset, _clock_cancel and
 * _clock_dismiss. Each check runs clock(), then show(), then click().
 */
package com.MineLix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives the time picker via its wrapper; the class is also the B4A module for its events. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogWrapperTest {
    static final ArrayList<String> events = new ArrayList<>();
    Activity activity;
    BA ba;
    /**
     * Static, because BA invokes each sub with no receiver.
     */
    public static void _clock_timeset(int h, int m, int s) { events.add(h + ":" + m + ":" + s); }
    public static void _clock_cancel() { events.add("cancel"); }
    public static void _clock_dismiss() { events.add("dismiss"); }

    @Before
    public void setUp() {
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ba = new BA(activity, null, null, "ir.prinotix.gsm", getClass().getName());
        // Without this, htSubs stays empty and no event reaches the methods above.
        ba.loadHtSubs(getClass());
    }

    TimePickerDialogWrapper clock(int h, int m, boolean is24) {
        TimePickerDialogWrapper w = new TimePickerDialogWrapper();
        w.Initialize(ba, "Clock", h, m, is24);
        return w;
    }

    View show(TimePickerDialogWrapper w) {
        w.show("time");
        // Showing a fragment only queues the transaction; running it now creates the view that
        // getView returns.
        activity.getFragmentManager().executePendingTransactions();
        return w.getObject().getView();
    }

    static NumberPicker picker(View v, String tag) {
        return v.findViewWithTag(tag);
    }

    static void click(View v, String tag) {
        v.findViewWithTag(tag).performClick();
        // Events arrive through the main looper, so they reach the list only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void raisesEvents() {
        // With seconds not enabled, the seconds value comes through as 0.
        click(show(clock(9, 30, true)), "ok");
        var w = clock(9, 30, true);
        w.enableSeconds(true);
        w.setStartTime2(10, 15, 20);
        click(show(w), "ok");
        click(show(clock(9, 30, true)), "cancel");
        assertEquals("[9:30:0, dismiss, 10:15:20, dismiss, cancel, dismiss]", events.toString());
    }

    @Test
    public void keepsTheRules() {
        var w = clock(9, 30, true);
        w.setMinTime(10, 0, 0);
        w.setMaxTime(12, 0, 0);
        View v = show(w);
        assertEquals(10, picker(v, "hour").getValue());
        // Hour 13 lies past the 12:00 maximum, and the expected list has it reported as 12:0:0.
        picker(v, "hour").setValue(13);
        click(v, "ok");
        w = clock(9, 40, true);
        w.setTimeInterval2(2, 15);
        v = show(w);
        // A minute step of 15 leaves four choices.
        assertEquals("[00, 15, 30, 45]", Arrays.toString(picker(v, "minute").getDisplayedValues()));
        click(v, "ok");
        // In 12-hour mode there is an ampm picker, and hour value 2 with ampm value 1 is expected
        // to report 15:30:0.
        v = show(clock(9, 30, false));
        picker(v, "hour").setValue(2);
        picker(v, "ampm").setValue(1);
        click(v, "ok");
        assertEquals("[12:0:0, dismiss, 10:0:0, dismiss, 15:30:0, dismiss]", events.toString());
    }
}
