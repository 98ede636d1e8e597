// Stand-in for the B4A runtime's Msgbox: modal dialogs. A modal call shows the dialog and runs the
// main message queue itself until the dialog is dismissed, so the caller gets the answer.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static Dialog current;

    public static void dismiss(boolean force) {
        if (current != null)
            current.dismiss();
    }

    /** A dialog with its buttons: positive, cancel (neutral) and negative, each left out when empty. */
    public static AlertDialog.Builder builder(BA ba, String title, String positive, String cancel, String negative,
            DialogInterface.OnClickListener l) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title);
        if (positive.length() > 0)
            b.setPositiveButton(positive, l);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, l);
        if (negative.length() > 0)
            b.setNegativeButton(negative, l);
        return b;
    }

    public static void showModal(Dialog d) {
        final boolean[] done = {false};
        d.setOnDismissListener(x -> done[0] = true);
        Dialog outer = current;
        current = d;
        d.show();
        try {
            MessageQueue q = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (!done[0]) {
                if (q.isIdle()) {
                    SystemClock.sleep(20);
                    continue;
                }
                Message m = (Message) next.invoke(q);
                if (m == null)
                    break;
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            current = outer;
        }
    }
}
