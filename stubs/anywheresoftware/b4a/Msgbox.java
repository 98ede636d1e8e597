// Stand-in for the B4A runtime's Msgbox: modal dialogs. A modal call shows the dialog and runs the
// main message queue itself until the dialog is dismissed, so the caller gets the answer.
package anywheresoftware.b4a;

import android.app.Dialog;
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
