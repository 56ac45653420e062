/*
 * Robolectric tests that build the Persian date picker through DatePickerDialogWrapper, show it in
 * a real activity and press its views by tag. The wrapper's BA uses this class as its module, so
 * the static _picker_* subs record each raised event, in order, in events. show runs the pending
 * fragment transaction so that the dialog's view exists. click then drains the main looper, so
 * each press is finished before the next assertion.
 */
package com.MineLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import com.milalin.materialdatetimepicker.utils.PersianCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives the date picker through its wrapper; this class is also the module of the events. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogWrapperTest {
    static final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public static void _picker_dateset(int y, int m, int d) { events.add(y + "/" + m + "/" + d); }
    public static void _picker_cancel() { events.add("cancel"); }
    public static void _picker_dismiss() { events.add("dismiss"); }

    private DatePickerDialogWrapper picker(Class<?> module, int month) {
        BA ba = new BA(activity, null, null, "ir.prinotix.gsm", module.getName());
        ba.loadHtSubs(module);
        DatePickerDialogWrapper w = new DatePickerDialogWrapper();
        w.Initialize(ba, "Picker", 1403, month, 15);
        return w;
    }

    private View show(DatePickerDialogWrapper w) {
        w.show("date");
        // Without this line the transaction is still queued, and getView has no view yet.
        activity.getFragmentManager().executePendingTransactions();
        return w.getObject().getView();
    }

    private static void click(View v, Object tag) {
        v.findViewWithTag(tag).performClick();
        // Runs anything the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(View v) {
        return ((TextView) v.findViewWithTag("header")).getText().toString();
    }

    @Test
    public void raisesEvents() {
        View v = show(picker(getClass(), 3));
        // The test expects month 3 to show MONTHS[2] and to come back as 3 in the event, so the
        // wrapper's months count from 1.
        assertEquals("خرداد 1403", header(v));
        assertTrue(v.findViewWithTag(15).isSelected());
        click(v, 20);
        click(v, "ok");
        click(show(picker(getClass(), 3)), "cancel");
        // OK gives dateset and then dismiss; cancel gives cancel and then dismiss.
        assertEquals(Arrays.asList("1403/3/20", "dismiss", "cancel", "dismiss"), events);
        click(show(picker(Object.class, 3)), "ok"); // a module without subs
        // Object.class has no subs, so the test expects a NOTFOUND log under the B4A tag, not an
        // exception.
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("lib: NOTFOUND 'picker_dateset")));
    }

    @Test
    public void keepsTheRules() {
        DatePickerDialogWrapper w = picker(getClass(), 1);
        w.setYearRange(1402, 1403);
        PersianCalendar only = new PersianCalendar();
        only.setPersianDate(1403, 0, 10);
        w.setSelectableDays(new PersianCalendar[] {only});
        View v = show(w);
        // Month 1 is Farvardin, month 0 of PersianCalendar, so the selectable 10th is the only
        // enabled day.
        assertTrue(v.findViewWithTag(10).isEnabled() && !v.findViewWithTag(11).isEnabled());
        // Both ways across the new year. Esfand has 29 days in 1402, 30 in the leap 1403.
        click(v, "prev");
        assertEquals("اسفند 1402", header(v));
        assertTrue(v.findViewWithTag(29) != null && v.findViewWithTag(30) == null);
        click(v, "next");
        assertEquals("فروردین 1403", header(v));
        for (int i = 0; i < 11; i++) click(v, "next");
        assertEquals("اسفند 1403", header(v));
        assertTrue(v.findViewWithTag(30) != null && !v.findViewWithTag("next").isEnabled());
        // Twenty-three steps back from Esfand 1403 reach Farvardin 1402, which is month 0 of
        // minYear, where prev turns off.
        for (int i = 0; i < 23; i++) click(v, "prev");
        assertEquals("فروردین 1402", header(v));
        assertFalse(v.findViewWithTag("prev").isEnabled());
    }
}
