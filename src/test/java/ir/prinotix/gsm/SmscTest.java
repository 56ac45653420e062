/*
 * Tests the SMS service smsc from a fresh start. start() clears the static state of main and smsc,
 * launches main, checks that it started smsc, creates the service and runs it once. run() is one
 * start command followed by idling the main looper, as an alarm-driven run would be. Tests write
 * rows into tasks or devices through smsc._database, then call run() or deliver an SMS broadcast,
 * and read the results back with rows(). pdu() builds the raw message that the receiver decodes.
 */
package ir.prinotix.gsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;

/** The app as it starts: main makes the database and starts smsc, which sends and receives SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmscTest {
    private Context app;
    private ServiceController<smsc> service;

    @Before
    public void start() {
        // Each test is a new process of the app.
        main.processBA = smsc.processBA = null;
        main.processGlobalsInitialized = false;
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(main.class).setup();
        // main is expected to have started smsc while it was being set up.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(smsc.class.getName(), started.getComponent().getClassName());
        // Created once here; run() only sends start commands, as repeated starts of a running
        // service do.
        service = Robolectric.buildService(smsc.class, started).create();
        run();
    }

    private void run() {
        service.startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns column 0 of each row as text, and try-with-resources closes the cursor.
     */
    private List<String> rows(String query) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = smsc._database.getObject().rawQuery(query, null)) {
            while (c.moveToNext())
                rows.add(c.getString(0));
        }
        return rows;
    }

    /**
     * Inserts an active task (type_task 1, status 1) for phone 0912 with the SMS text task + "
     * text", and returns its id as the largest id in tasks.
     */
    private long addTask(String task, String date, String hm, int dayId, int everyDay) {
        smsc._database.ExecNonQuery2("INSERT INTO tasks (task, phone, sms, date, hm, day_id, every_day, type_task, status)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, 1, 1)", Common.ArrayToList(new Object[]{task, "0912", task + " text", date, hm, dayId, everyDay}));
        return Long.parseLong(rows("SELECT max(id) FROM tasks").get(0));
    }

    /**
     * Hour and minute are not padded, so 9:05 gives "9:5". Tasks are added with hm in that form,
     * while the massages log checked below pads it to 09:05.
     */
    private String now() {
        long t = Common.DateTime.getNow();
        return Common.DateTime.GetHour(t) + ":" + Common.DateTime.GetMinute(t);
    }

    @Test
    public void startMakesTheDatabaseAndSchedulesTheNextRun() {
        assertTrue(new File(app.getFilesDir(), "gsmdb.db").exists());
        assertEquals(List.of("check_task", "devices", "massages", "tasks"),
                rows("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The next run is expected 3 to 4 seconds ahead; the bounds allow for the time passed
        // since it was scheduled.
        long wait = alarm.triggerAtTime - Common.DateTime.getNow();
        assertTrue(wait > 3000 && wait <= 4000);
        // The alarm's intent names the service's receiver class smsc_BR.
        assertEquals(smsc.smsc_BR.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDueTaskIsSentOnceAndLogged() {
        // Dated today (smsc._currentdate) and due this minute.
        long id = addTask("one date", smsc._currentdate, now(), 8, 0);
        List<Cursor> queried = new ArrayList<>();
        // Wraps the service's database so that every cursor returned by ExecQuery is recorded, to
        // check afterwards that the service closed them.
        SQL database = new SQL() {
            @Override
            public Cursor ExecQuery(String query) {
                queried.add(super.ExecQuery(query));
                return queried.get(queried.size() - 1);
            }
        };
        database.setObject(smsc._database.getObject());
        smsc._database = database;
        run();
        // The run made two queries and closed both cursors.
        assertEquals(List.of(true, true), queried.stream().map(Cursor::isClosed).toList());
        assertEquals("0912", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("one date text", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // check_task records the task id with today's date, the record the later same-day run
        // finds.
        assertEquals(List.of(smsc._currentdate), rows("SELECT date FROM check_task WHERE task_id=" + id));
        assertEquals(List.of("send " + smsc._currentdate + " | " + String.format("%02d:%02d",
                        Common.DateTime.GetHour(Common.DateTime.getNow()), Common.DateTime.GetMinute(Common.DateTime.getNow()))),
                rows("SELECT type || ' ' || time FROM massages"));
        // The dated task is switched off (status 0) once it has been sent.
        assertEquals(List.of("0"), rows("SELECT status FROM tasks"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GSM : "));
    }

    @Test
    public void tasksMatchOnTheirDayOncePerDayAndNotInAirplaneMode() {
        // GetDayOfWeek gives 1 for Sunday up to 7 for Saturday. This maps Saturday to 0 and leaves
        // the other days as they are: Monday 2 stays 2, and Saturday 7 becomes 0.
        int today = (Common.DateTime.GetDayOfWeek(Common.DateTime.getNow()) + 7) % 7;
        addTask("weekday", "", now(), today, 0);
        addTask("other weekday", "", now(), (today + 1) % 7, 0);
        addTask("every day", "", now(), 7, 1);
        // day_id 7 with every_day 1 is expected to match today, while day_id 7 with every_day 0 is
        // expected not to.
        addTask("day 7 not every day", "", now(), 7, 0);
        addTask("other date", "1300/1/1", now(), 8, 0);
        // hm 25:0 never equals a real hour and minute.
        addTask("other time", "", "25:0", today, 0);
        // With airplane mode on, the run sends nothing and records nothing.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        run();
        assertEquals(List.of(), rows("SELECT task_id FROM check_task"));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        run();
        assertEquals(List.of("every day", "weekday"), rows("SELECT text FROM massages ORDER BY text"));
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // A third run on the same day finds both tasks in check_task and sends nothing.
        run();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Moving the check dates to another day makes both tasks due again, which gives four
        // massages rows in all.
        smsc._database.ExecNonQuery("UPDATE check_task SET date='1300/1/1'");
        run();
        assertEquals(4, rows("SELECT id FROM massages").size());
        // Repeating tasks stay active (status 1), unlike the dated task of the test above.
        assertEquals(List.of("1", "1"), rows("SELECT status FROM tasks WHERE task IN ('weekday', 'every day')"));
    }

    /** An SMS-DELIVER PDU in UCS-2, as the radio hands it over. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // A zero first octet means no service centre address follows.
        o.write(0);
        // SMS-DELIVER, with the more-messages-to-send bit set to say none are waiting.
        o.write(4);
        // The address length counts digits, not bytes.
        o.write(digits.length());
        // Type of address: 0x91 (international) for a leading "+", 0x81 otherwise.
        o.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits go two to a byte, low nibble first, padded with F when the count is odd: "0935"
        // gives 0x90, 0x53, and "123" gives 0x21, 0xF3.
        String odd = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < odd.length(); i += 2)
            o.write(Integer.parseInt("" + odd.charAt(i + 1) + odd.charAt(i), 16));
        byte[] head = {0, 8, 0x62, 0x10, 0x10, 0, 0, 0, 0};
        // UCS-2 is written as UTF-16 big-endian, so each character of these bodies takes two
        // bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        o.write(head, 0, head.length);
        // The user data length is the byte count, written as a single byte, so a body must stay
        // within 127 characters.
        o.write(text.length);
        o.write(text, 0, text.length);
        return o.toByteArray();
    }

    private void receive(String from, String body) {
        // "3gpp" has the platform parse the PDU in the GSM format.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu(from, body)}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsFromKnownDevicesIsStored() throws Exception {
        // One device is stored as 10 digits, the other with a leading 0.
        smsc._database.ExecNonQuery("INSERT INTO devices VALUES ('9121234567'), ('09350000000')");
        receive("+989121234567", "on");
        receive("989121234567", "off");
        receive("09350000000", "zero");
        receive("09120000000", "unknown");
        // Called directly, the sub returns false for a sender that is not a number.
        assertFalse(smsc._sms_messagereceived("MCI", "not a number"));
        // 989121234567 with and without "+" matches the stored 9121234567 and is saved under that
        // number, while the other two senders leave no row.
        assertEquals(List.of("on 9121234567 recived", "off 9121234567 recived"),
                rows("SELECT sms || ' ' || number || ' ' || type FROM massages"));
        // Without the devices table, handling the next SMS fails, and the error is written to
        // LastError.txt in the external files directory.
        smsc._database.ExecNonQuery("DROP TABLE devices");
        receive("+989121234567", "lost");
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(app.getExternalFilesDir(null), "LastError.txt").toPath()))
                .startsWith("LastException : "));
    }

    @Test
    public void destroyStopsListeningAndStartsAgain() {
        smsc._database.ExecNonQuery("INSERT INTO devices VALUES ('9121234567')");
        // Destroying the service starts it again at once and stops its SMS receiver, so an SMS
        // from a known device is not stored.
        service.destroy();
        assertEquals(smsc.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        receive("+989121234567", "on");
        assertEquals(List.of(), rows("SELECT id FROM massages"));
    }
}
