/*
 * Each round runs the queued main-looper work, starts every service the app asked for, taps OK on
 * the dialogs that have views, and runs the work that follows. It then prints the new log lines,
 * moves the clock to the earliest alarm and fires it. Services are kept by class name across
 * rounds, so each is created once and later starts reach the same instance. The loop ends early
 * once no alarm is scheduled.
 */
package ir.prinotix.gsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The device's stand-in, over Robolectric: launches an activity as a launcher does, starts each
 * service that is started, delivers each alarm to its receiver when it falls due, taps OK on each
 * dialog shown, and prints the B4A log, for a bounded number of rounds. The README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    /**
     * Index of the first B4A log line not yet printed, so each line is printed once across rounds.
     */
    private int printed;

    @Test
    public void app() throws Exception {
        // The round count comes from the system property rounds, and is 3 when unset.
        run(main.class, Integer.getInteger("rounds", 3));
    }

    @Test
    public void example() throws Exception {
        run(b4a.example.libraries.class, 1);
    }

    @SuppressWarnings("unchecked")
    private void run(Class<? extends Activity> launcher, int rounds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        // Built with a MAIN intent in the LAUNCHER category, as a launcher would start it.
        Activity activity = Robolectric.buildActivity(launcher,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int round = 1; round <= rounds; round++) {
            // Startup posts work to the main looper, and running it first lets the service starts
            // it makes be queued before the queue is drained.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Drains every start queued so far, including starts made by a command run earlier in
            // this loop.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                if (!services.containsKey(name))
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), started).create());
                // Flags and start id are both 0.
                services.get(name).withIntent(started).startCommand(0, 0);
            }
            // Only dialogs whose view exists get the tap, on the child tagged "ok".
            for (Fragment f : activity.getFragmentManager().getFragments())
                if (f instanceof DialogFragment && f.getView() != null)
                    f.getView().findViewWithTag("ok").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print();
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
            if (next == null)
                break;
            // Advances the looper's clock by the wait until the trigger time, so delayed work due
            // by then runs before the alarm is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next.triggerAtTime - System.currentTimeMillis()));
            shadowOf(alarms).fireAlarm(next);
        }
    }

    private void print() {
        // BA.Log writes under this tag.
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("B4A");
        for (; printed < log.size(); printed++)
            System.out.println(log.get(printed).msg);
    }
}
