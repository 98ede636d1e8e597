// Stand-in for the B4A runtime's GPS: fixes from Android's LocationManager (GPS provider) raise
// <event>_locationchanged(location).
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class GPS {
    private String event;
    private LocationListener listener;

    public void Initialize(String eventName) {
        event = eventName.toLowerCase(BA.cul) + "_locationchanged";
    }

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public void Start(final BA ba, long minimumTime, float minimumDistance) {
        Stop();
        listener = location -> {
            LocationWrapper w = new LocationWrapper();
            w.setObject(location);
            ba.raiseEvent(this, event, w);
        };
        // This stub raises only LocationChanged, while B4A's GPS also raises GpsStatus and
        // UserEnabled.
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, listener,
                Looper.getMainLooper());
    }

    public void Stop() {
        if (listener != null)
            manager().removeUpdates(listener);
        listener = null;
    }
}
