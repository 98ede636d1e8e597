// Stand-in for the B4A runtime's LayoutBuilder: LoadLayout inflates res/layout/<name>.xml into a
// panel, binds each view to the module's field _<view name> with its events, then runs the designer
// script designerscripts.LS_<name>.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ConcreteViewWrapper vw = new ConcreteViewWrapper();

        ViewWrapperAndAnchor(View v) {
            vw.setObject(v);
        }
    }

    public static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        String n = name.toLowerCase(BA.cul);
        int id = ba.context.getResources().getIdentifier(n, "layout", ba.context.getPackageName());
        int first = parent.getChildCount();
        // This stub inflates Android XML layout resources, while B4A loads the designer's .bal
        // files from the assets folder.
        LayoutInflater.from(ba.context).inflate(id, parent, true);
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        int w = size(parent, true), h = size(parent, false);
        for (int i = first; i < parent.getChildCount(); i++)
            collect(parent.getChildAt(i), w, h, views, ba);
        // Only LS_general runs in this stub, while B4A also runs the script of the layout variant
        // that matches the screen.
        Class.forName(ba.context.getPackageName() + ".designerscripts.LS_" + n)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, w, h, BALayout.getDeviceScale());
    }

    private static int size(View v, boolean width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int s = lp == null ? -1 : width ? lp.width : lp.height;
        return s >= 0 ? s : width ? v.getWidth() : v.getHeight();
    }

    private static void collect(View v, int pw, int ph, LinkedHashMap<String, ViewWrapperAndAnchor> views, BA ba)
            throws Exception {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT)
            lp.width = pw;
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT)
            lp.height = ph;
        if (v.getId() != View.NO_ID) {
            String name = v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
            views.put(name, new ViewWrapperAndAnchor(v));
            Object module = Class.forName(ba.className).getField("mostCurrent").get(null);
            try {
                Field f = module.getClass().getField("_" + name);
                @SuppressWarnings("unchecked")
                ViewWrapper<View> w = (ViewWrapper<View>) f.get(module);
                if (w == null) {
                    w = (ViewWrapper<View>) f.getType().getDeclaredConstructor().newInstance();
                    f.set(module, w);
                }
                w.setObject(v);
                w.innerInitialize(ba, name, true);
            } catch (NoSuchFieldException e) {
                // a view the code never names: placed by the script only
            }
        }
        if (v instanceof BALayout)
            for (int i = 0; i < ((BALayout) v).getChildCount(); i++)
                collect(((BALayout) v).getChildAt(i), lp.width, lp.height, views, ba);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    private static DisplayMetrics metrics() {
        return BA.applicationContext.getResources().getDisplayMetrics();
    }

    /** Designer auto-scale: sizes grow with the screen, by the rate set, from a 320x430 dip base. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics m = metrics();
        double f = 1 + scaleRate * ((m.widthPixels + m.heightPixels) / (m.density * 750.0) - 1);
        for (ViewWrapperAndAnchor va : views.values()) {
            ConcreteViewWrapper vw = va.vw;
            vw.setLeft((int) (vw.getLeft() * f));
            vw.setTop((int) (vw.getTop() * f));
            vw.setWidth((int) (vw.getWidth() * f));
            vw.setHeight((int) (vw.getHeight() * f));
            if (vw.getObject() instanceof TextView) {
                TextView t = (TextView) vw.getObject();
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (t.getTextSize() * f));
            }
        }
    }

    /** The screen's diagonal in inches. */
    public static double getScreenSize() {
        DisplayMetrics m = metrics();
        return Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi);
    }

    public static boolean isPortrait() {
        DisplayMetrics m = metrics();
        return m.heightPixels >= m.widthPixels;
    }
}
