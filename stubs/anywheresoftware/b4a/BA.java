// Stand-in for the B4A runtime's BA (written from its callers in this app): a module's event
// dispatcher. Subs are the module's static "_name" methods; events call them by lower-case name,
// or resume a resumable sub that waits for that event.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static Context applicationContext;
    public static String packageName;
    public static WeakReference<Activity> lastActivity;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final String className;
    public HashMap<String, Method> htSubs;
    public SharedProcessBA sharedProcessBA;
    public Service service;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Object sender;
        public Exception lastException;
        public boolean isActivityPaused = true;
    }

    /** A resumable sub (Sleep / Wait For); state is the next step of its state machine. */
    public abstract static class ResumableSub {
        public int state;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    private static class Waiter {
        final ResumableSub rsub;
        final Object sender;
        final BA ba;
        Waiter(ResumableSub rsub, Object sender, BA ba) { this.rsub = rsub; this.sender = sender; this.ba = ba; }
    }
    private static final HashMap<String, ArrayList<Waiter>> waiters = new HashMap<>();

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.processBA = processBA;
        this.className = className;
        if (activity != null)
            lastActivity = new WeakReference<>(activity);
        BA.packageName = packageName;
        if (processBA == null)
            applicationContext = context.getApplicationContext();
        if (processBA != null) {
            htSubs = processBA.htSubs;
            sharedProcessBA = processBA.sharedProcessBA;
        } else {
            htSubs = new HashMap<>();
            sharedProcessBA = new SharedProcessBA();
        }
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers()))
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
    }

    /**
     * Always false in this stub, so no hook ever intercepts the call; the B4A runtime runs the
     * module's hook method of that name when one is defined and returns its result.
     */
    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    /**
     * Empty in this stub, so activity results are dropped; the B4A runtime passes them on to the
     * object that started that activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static void Log(String msg) {
        Log.i("B4A", msg);
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public Object getSender() {
        return sharedProcessBA.sender;
    }

    public static void addWaiter(String event, BA ba, ResumableSub rsub, Object sender) {
        waiters.computeIfAbsent(event.toLowerCase(cul), k -> new ArrayList<>()).add(new Waiter(rsub, sender, ba));
    }

    /** Resumes the first resumable sub waiting for this event (from this sender when it named one). */
    public static boolean fireWaiter(String ev, Object sender, Object[] params) {
        ArrayList<Waiter> list = waiters.get(ev);
        if (list != null) {
            for (Waiter w : list) {
                if (w.sender == null || w.sender == sender) {
                    list.remove(w);
                    try {
                        w.rsub.resume(w.ba, params == null ? new Object[0] : params);
                    } catch (Exception e) {
                        throw asRuntime(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEventFromUI(Object sender, String event, Object... params) {
        return raiseEvent2(sender, true, event, false, params);
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, true, event, throwErrorIfMissingSub, params));
    }

    /** Calls the sub of the event, unless a resumable sub waits for it. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String ev = event.toLowerCase(cul);
        if (fireWaiter(ev, sender, params))
            return null;
        Method m = htSubs.get(ev);
        if (m == null)
            return null;
        Object old = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            Object[] args = new Object[m.getParameterCount()];
            if (params != null)
                System.arraycopy(params, 0, args, 0, Math.min(args.length, params.length));
            return m.invoke(null, args);
        } catch (Exception e) {
            throw asRuntime(e);
        } finally {
            sharedProcessBA.sender = old;
        }
    }

    private static RuntimeException asRuntime(Exception e) {
        Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    /** The processBA of a module class (its static field processBA). */
    public static BA moduleBA(Object component) {
        try {
            Class<?> c = component instanceof Class ? (Class<?>) component : component.getClass();
            Field f = c.getField("processBA");
            return (BA) f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- conversions used by the generated code ----
    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    public static String NumberToString(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return Double.toString(d);
    }

    public static String NumberToString(float f) {
        return NumberToString(Double.parseDouble(Float.toString(f)));
    }

    public static String NumberToString(int i) {
        return Integer.toString(i);
    }

    public static String NumberToString(long l) {
        return Long.toString(l);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) v).doubleValue() : test.equals(v))
                return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public static <T> T numberCast(Class<T> cls, Object o) {
        double d = ObjectToNumber(o);
        if (cls == float.class || cls == Float.class)
            return (T) Float.valueOf((float) d);
        if (cls == int.class || cls == Integer.class)
            return (T) Integer.valueOf((int) d);
        if (cls == long.class || cls == Long.class)
            return (T) Long.valueOf((long) d);
        return (T) Double.valueOf(d);
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    /** Type (B4A "Type") printed as [field=value, ...]. */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
                continue;
            try {
                if (sb.length() > 1)
                    sb.append(", ");
                sb.append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
