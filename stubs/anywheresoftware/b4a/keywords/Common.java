// Stand-in for the B4A runtime's Common: the keywords that the app and its libraries call.
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import anywheresoftware.b4a.BA;

public class Common {
    public static final boolean True = true, False = false;
    public static float Density = 1;

    public static boolean Not(boolean value) {
        return !value;
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static class LayoutValues {
        public int Width, Height;
        public float Scale;

        /** The diagonal in inches. */
        public double getApproximateScreenSize() {
            return Math.sqrt(Math.pow(Width, 2) + Math.pow(Height, 2)) / 160 / Scale;
        }
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        lv.Scale = dm.density;
        return lv;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void LogImpl(String logId, String message, int color) {
        BA.Log(message);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static List<Object> ArrayToList(Object[] array) {
        return Arrays.asList(array);
    }

    /** A module is its class; "" is the calling module. */
    private static Class<?> module(BA ba, Object service) throws ClassNotFoundException {
        return "".equals(service) ? Class.forName(ba.className) : (Class<?>) service;
    }

    public static void StartService(BA ba, Object service) throws ClassNotFoundException {
        ba.context.startService(new Intent(ba.context, module(ba, service)));
    }

    /** The alarm reaches the service's receiver, <module>$<module>_BR, which starts it. */
    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        Class<?> c = module(ba, service);
        Intent in = new Intent(ba.context, Class.forName(c.getName() + "$" + c.getSimpleName() + "_BR"));
        PendingIntent pi = PendingIntent.getBroadcast(ba.context, 1, in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) ba.context.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
    }

    public static class Application {
        public static String getLabelName() {
            Context c = BA.applicationContext;
            return c.getPackageManager().getApplicationLabel(c.getApplicationInfo()).toString();
        }
    }

    public static class DateTime {
        private static String timeFormat = "HH:mm:ss";

        public static long getNow() {
            return System.currentTimeMillis();
        }

        private static int get(long ticks, int field) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ticks);
            return c.get(field);
        }

        public static int GetHour(long ticks) {
            return get(ticks, Calendar.HOUR_OF_DAY);
        }

        public static int GetMinute(long ticks) {
            return get(ticks, Calendar.MINUTE);
        }

        /** 1 is Sunday, 7 Saturday. */
        public static int GetDayOfWeek(long ticks) {
            return get(ticks, Calendar.DAY_OF_WEEK);
        }

        public static void setTimeFormat(String format) {
            timeFormat = format;
        }

        public static long TimeParse(String time) throws java.text.ParseException {
            return new SimpleDateFormat(timeFormat, BA.cul).parse(time).getTime();
        }

        public static String Time(long ticks) {
            return new SimpleDateFormat(timeFormat, BA.cul).format(ticks);
        }
    }

    public static class File {
        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }

        public static String getDirDefaultExternal() {
            return BA.applicationContext.getExternalFilesDir(null).toString();
        }

        public static boolean Exists(String dir, String fileName) {
            return new java.io.File(dir, fileName).exists();
        }

        public static void WriteString(String dir, String fileName, String text) throws java.io.IOException {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, fileName)), StandardCharsets.UTF_8)) {
                w.write(text);
            }
        }
    }
}
