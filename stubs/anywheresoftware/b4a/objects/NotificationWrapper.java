// Stand-in for the B4A runtime's NotificationWrapper: a notification shown through Android's
// NotificationManager; a tap opens the given activity.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    private Notification.Builder builder;

    public static NotificationManager manager(String channel, int importance) {
        NotificationManager m = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (m.getNotificationChannel(channel) == null)
            m.createNotificationChannel(new NotificationChannel(channel, channel, importance));
        return m;
    }

    public void Initialize() {
        manager("default", NotificationManager.IMPORTANCE_LOW);
        builder = new Notification.Builder(BA.applicationContext, "default");
    }

    /** Wraps a notification built elsewhere (nb6). */
    public void Initialize(Notification.Builder b) {
        builder = b;
    }

    @Override
    public boolean IsInitialized() {
        return builder != null;
    }

    @Override
    public Notification getObject() {
        return builder.build();
    }

    public void setIcon(String drawable) {
        builder.setSmallIcon(BA.applicationContext.getResources().getIdentifier(drawable, "drawable",
                BA.applicationContext.getPackageName()));
    }

    public void setSound(boolean sound) {
        if (!sound)
            builder.setSilent(true);
    }

    public void setVibrate(boolean vibrate) {
        builder.setVibrate(vibrate ? new long[] {0, 300} : null);
    }

    public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
        Intent i = new Intent(BA.applicationContext, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setContentTitle(title).setContentText(body).setContentIntent(
                PendingIntent.getActivity(BA.applicationContext, 0, i, PendingIntent.FLAG_IMMUTABLE));
    }

    public void Notify(int id) {
        manager("default", NotificationManager.IMPORTANCE_LOW).notify(id, getObject());
    }

    public void Cancel(int id) {
        manager("default", NotificationManager.IMPORTANCE_LOW).cancel(id);
    }
}
