/*
 * Wraps a Notification.Builder in a fluent API: _initialize sets up the channel with its
 * importance and the builder, each setter returns the same object, and _build adds title, text and
 * tap intent and wraps the result. Button and delete actions are broadcast PendingIntents to a
 * receiver class nested in the given service class, each with its own request code. _initialize
 * must be called first, since the builder is null until then.
 */
package pelrefen.gps.route;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class nb6 {
    public BA ba;
    public Notification.Builder _nbuilder = null;
    /**
     * Incremented for each broadcast PendingIntent, so intents with the same action and receiver
     * stay separate rather than replacing one another.
     */
    public int _requestcode = 0;

    // A notification builder on its own channel; PRIORITY_MAX and PRIORITY_HIGH make it a heads-up one.
    public nb6 _initialize(BA _ba, String _channel, String _name, String _priority) throws Exception {
        ba = _ba;
        // Any other priority string gives default importance.
        int _importance = _priority.equals("PRIORITY_MAX") || _priority.equals("PRIORITY_HIGH")
                ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
        NotificationWrapper.manager(_channel, _importance);
        _nbuilder = new Notification.Builder(ba.context, _channel);
        return this;
    }

    public nb6 _smallicon(CanvasWrapper.BitmapWrapper _icon) throws Exception {
        _nbuilder.setSmallIcon(Icon.createWithBitmap(_icon.getObject()));
        return this;
    }

    // The intent, with the action, that the service's receiver gets.
    public PendingIntent _createpi(Object _service, String _action) throws Exception {
        Class<?> _cls = (Class<?>) _service;
        // The receiver class is named after the service: a service class a.b.svc gives
        // a.b.svc$svc_BR; Class.forName throws if no such class exists.
        Intent _in = new Intent(ba.context, Class.forName(_cls.getName() + "$" + _cls.getSimpleName() + "_BR"));
        _in.setAction(_action);
        _requestcode++;
        return PendingIntent.getBroadcast(ba.context, _requestcode, _in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public nb6 _addbuttonaction(CanvasWrapper.BitmapWrapper _icon, Object _title, Object _service, String _action) throws Exception {
        // The action button shows the title and broadcasts the given action to the service's
        // receiver.
        _nbuilder.addAction(new Notification.Action.Builder((Icon) null, (CharSequence) _title, _createpi(_service, _action)).build());
        return this;
    }

    public nb6 _deleteaction(Object _service, String _action) throws Exception {
        _nbuilder.setDeleteIntent(_createpi(_service, _action));
        return this;
    }

    public NotificationWrapper _build(String _title, String _content, String _tag, Object _activity) throws Exception {
        // The tag travels as the Notification_Tag extra; a Service class is started by the tap
        // through getService, anything else is opened through getActivity, both with request code
        // 0.
        Intent _in = new Intent(ba.context, (Class<?>) _activity).putExtra("Notification_Tag", _tag);
        _nbuilder.setContentTitle(_title).setContentText(_content).setContentIntent(
                android.app.Service.class.isAssignableFrom((Class<?>) _activity)
                        ? PendingIntent.getService(ba.context, 0, _in, PendingIntent.FLAG_IMMUTABLE)
                        : PendingIntent.getActivity(ba.context, 0, _in, PendingIntent.FLAG_IMMUTABLE));
        NotificationWrapper _n = new NotificationWrapper();
        _n.Initialize(_nbuilder);
        return _n;
    }
}
