package pelrefen.gps.route;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Consumer;

/** What the Android host does for the tests: starts the app, runs its clock, answers its dialogs. */
public class Host {
    /** A new process: the modules' static state as Android gives it to a freshly started app. */
    public static void newProcess() throws Exception {
        java.lang.reflect.Field w = BA.class.getDeclaredField("waiters");
        w.setAccessible(true);
        ((java.util.Map<?, ?>) w.get(null)).clear();
        for (Class<?> c : new Class<?>[] {main.class, gestionautoroute.class, trajetslist.class, carte.class,
                wazeservice.class, nb6service.class}) {
            c.getField("processBA").set(null, null);
            for (String f : new String[] {"isFirst", "afterFirstLayout", "processGlobalsRun", "previousOne", "mostCurrent"}) {
                try {
                    java.lang.reflect.Field fd = c.getDeclaredField(f);
                    fd.setAccessible(true);
                    fd.set(null, f.equals("isFirst") ? Boolean.TRUE : fd.getType() == boolean.class ? Boolean.FALSE : null);
                } catch (NoSuchFieldException e) {
                    // not every module has every field
                }
            }
        }
    }

    public static ActivityController<main> controller;

    /** Starts the app as its launcher does, the permissions granted, Waze chosen when asked. */
    public static main start() throws Exception {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        String gps = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("cProvider", "INIT");
        if (gps.equals("INIT"))
            whenDialog(d -> chooseItem(d, 0));
        controller = Robolectric.buildActivity(main.class).setup();
        idle(4000);
        return controller.get();
    }

    /** Runs the main looper for the given time of the app's clock, letting other threads finish. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Once a dialog shows, does what the user does with it (from within the app's modal wait). */
    public static void whenDialog(Consumer<Dialog> action) {
        final Dialog before = ShadowDialog.getLatestDialog();
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d != before && d.isShowing())
                    action.accept(d);
                else
                    BA.handler.postDelayed(this, 50);
            }
        }, 50);
    }

    /** Leaves the screen and comes back to it (pause, resume). */
    public static void resume() throws InterruptedException {
        controller.pause().resume();
        idle(200);
    }

    /** Taps a line of the drawer menu. */
    public static void menu(main m, int position) throws InterruptedException {
        m._menuview1.getObject().performItemClick(null, position, position);
        idle(3000);
    }

    /** A view of a roadbook row: 0 the point, 1 its status, 2 its order button. */
    public static android.widget.Button row(main m, int row, int view) {
        return (android.widget.Button) m._scrollpoints.getPanel().getObject().getChildAt(3 * row + view);
    }

    public static void chooseItem(Dialog d, int index) {
        ListView lv = ((AlertDialog) d).getListView();
        lv.performItemClick(lv.getAdapter().getView(index, null, lv), index, index);
    }

    public static android.widget.EditText editText(Dialog d) {
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>();
        q.add(d.getWindow().getDecorView());
        while (!q.isEmpty()) {
            View v = q.poll();
            if (v instanceof android.widget.EditText)
                return (android.widget.EditText) v;
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                    q.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    public static void clickButton(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
    }

    /** The texts shown under a view, in order. */
    public static ArrayList<String> texts(View v) {
        ArrayList<String> l = new ArrayList<>();
        if (v instanceof TextView && v.isShown())
            l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }
}
