// Stand-in for the B4A runtime's Common keywords (written from this app's calls): activities and
// services, resumable subs (Wait For, Sleep, Return), modal dialogs, number formatting, maths.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.util.Arrays;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Fixed at 1 in this stub, while B4A sets Density to the device's scale, so anything scaled by
     * it here keeps its dip value.
     */
    public static float Density = 1;
    public static final File File = null;
    public static final Colors Colors = null;
    public static final Gravity Gravity = null;
    public static final DialogResponse DialogResponse = null;
    public static final DateTime DateTime = null;
    public static final B4AApplication Application = null;
    private static ProgressDialog progress;

    /** What a resumable sub returns to its caller: Wait For (it) Complete gets its result. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static void LogImpl(String id, String msg, int color) {
        BA.Log(msg);
    }

    public static String SmartStringFormatter(String format, Object o) {
        // This stub handles only the "1.0" format and gives any other format, such as "1.2",
        // "date" or "time", as plain text, whereas B4A formats each of them.
        if ("1.0".equals(format))
            return NumberFormat(BA.ObjectToNumber(o), 1, 0);
        return BA.ObjectToString(o);
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
        return l;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * BALayout.getDeviceScale());
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getLayoutParams().width * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getLayoutParams().height * percent / 100);
    }

    private static Intent intentOf(BA ba, Object component) {
        if (component instanceof Intent)
            return (Intent) component;
        return new Intent(ba.context, (Class<?>) component);
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent i = intentOf(ba, activity);
        if (!(ba.context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(i);
    }

    public static void StartService(BA ba, Object service) {
        ba.context.startService(intentOf(ba, service));
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(intentOf(ba, service));
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        BA.handler.post(() -> BA.moduleBA(component).raiseEvent(component, sub.toLowerCase(BA.cul)));
    }

    public static void ExitApplication() {
        Activity a = BA.lastActivity == null ? null : BA.lastActivity.get();
        // This stub only finishes the activity task, while B4A's ExitApplication ends the whole
        // process at once.
        if (a != null)
            a.finishAffinity();
    }

    // ---- resumable subs ----
    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
        if (sender instanceof AbsObjectWrapper)
            sender = ((AbsObjectWrapper<?>) sender).getObjectOrNull();
        BA.addWaiter(event, ba, rsub, sender);
    }

    public static void Sleep(BA ba, BA.ResumableSub rsub, int ms) {
        BA.handler.postDelayed(() -> {
            try {
                rsub.resume(ba, null);
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }, ms);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object value) {
        BA.handler.post(() -> BA.fireWaiter("complete", rsub, new Object[] {value}));
    }

    public static Object Sender(BA ba) {
        return ba.getSender();
    }

    public static Exception LastException(BA ba) {
        return ba.sharedProcessBA.lastException;
    }

    // ---- dialogs ----
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        final int[] res = {DialogResponse.CANCEL};
        AlertDialog.Builder b = Msgbox.builder(ba, String.valueOf(title), positive, cancel, negative,
                (d, which) -> res[0] = which).setMessage(message);
        Msgbox.showModal(b.create());
        return res[0];
    }

    public static int InputList(List items, CharSequence title, int checkedItem, BA ba) {
        final int[] res = {DialogResponse.CANCEL};
        CharSequence[] texts = new CharSequence[items.getSize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = BA.ObjectToCharSequence(items.Get(i));
        AlertDialog d = new AlertDialog.Builder(ba.context).setTitle(title)
                .setSingleChoiceItems(texts, checkedItem, (dlg, which) -> {
                    res[0] = which;
                    dlg.dismiss();
                }).create();
        Msgbox.showModal(d);
        return res[0];
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progress = ProgressDialog.show(ba.context, "", text);
    }

    public static void ProgressDialogHide() {
        if (progress != null)
            progress.dismiss();
        progress = null;
    }

    // ---- bitmaps ----
    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String file) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.Initialize(dir, file);
        return b;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String file, int width, int height,
            boolean keepAspectRatio) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = LoadBitmap(dir, file);
        // keepAspectRatio is ignored in this stub, so the bitmap is stretched to width by height,
        // whereas B4A keeps the ratio when it is True.
        b.setObject(Bitmap.createScaledBitmap(b.getObject(), width, height, true));
        return b;
    }

    // ---- numbers and maths ----
    public static String NumberFormat(double number, int minInt, int maxFrac) {
        return NumberFormat2(number, minInt, maxFrac, 0, true);
    }

    public static String NumberFormat2(double number, int minInt, int maxFrac, int minFrac, boolean grouping) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(BA.cul);
        f.setMinimumIntegerDigits(minInt);
        f.setMaximumFractionDigits(maxFrac);
        f.setMinimumFractionDigits(minFrac);
        f.setGroupingUsed(grouping);
        return f.format(number);
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static double Sin(double d) {
        return Math.sin(d);
    }

    public static double Cos(double d) {
        return Math.cos(d);
    }

    public static double ATan2(double y, double x) {
        return Math.atan2(y, x);
    }
}
