// Stand-in for the B4A runtime's BA (no registry serves it): a module's subs, found by name, and
// the events raised to them.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import anywheresoftware.b4a.keywords.Common;

public class BA {
    public @interface ShortName { String value(); }
    public @interface ActivityObject {}
    public @interface Author { String value(); }
    public @interface Version { float value(); }

    public static final Locale cul = Locale.US;
    public static Context applicationContext;
    public static String packageName;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public Activity activity;
    public Service service;
    public final String className;
    public final HashMap<String, Method> htSubs = new HashMap<>();
    private boolean paused;
    private Exception lastException;

    /** layout and sharedProcessBA have no use here; className is the module whose subs are raised. */
    public BA(Context context, Object layout, BA sharedProcessBA, String packageName, String className) {
        this.context = context;
        this.className = className;
        if (context instanceof Activity)
            activity = (Activity) context;
        applicationContext = context.getApplicationContext();
        BA.packageName = packageName;
        Common.Density = context.getResources().getDisplayMetrics().density;
    }

    /** Each static method _x of the module is its sub x. */
    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub);
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub and gives back its result; a paused module gets only the events allowed then. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
                              Object... params) {
        Method m = htSubs.get(event);
        if (m == null) {
            if (throwErrorIfMissingSub)
                throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        if (paused && !allowDuringPause)
            return null;
        try {
            return m.invoke(null, params);
        } catch (Exception e) {
            // Here a failing sub's exception always reaches the caller, unwrapped from
            // InvocationTargetException, whereas the B4A runtime can instead report it in its
            // error dialog and carry on.
            throw new RuntimeException(e.getCause() == null ? e : e.getCause());
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
                                              final boolean allowDuringPause, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, allowDuringPause, event, false, params));
    }

    /** A hook is a sub of that name, if the module has one. */
    public boolean runHook(String hook, Object target, Object[] args) {
        Object r = htSubs.containsKey(hook) ? raiseEvent2(target, true, hook, false, args == null ? new Object[0] : args) : null;
        return Boolean.TRUE.equals(r);
    }

    public void setActivityPaused(boolean value) {
        paused = value;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    /** There is no shell mode (the B4A debugger) here. */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void Log(String message) {
        Log.i("B4A", message);
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }
}
