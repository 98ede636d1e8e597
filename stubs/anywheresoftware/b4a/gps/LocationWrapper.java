// Stand-in for the B4A runtime's LocationWrapper: an android.location.Location.
package anywheresoftware.b4a.gps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public void Initialize() {
        setObject(new Location(""));
    }

    public void Initialize2(String latitude, String longitude) {
        Initialize();
        // This stub parses only decimal degrees, while B4A also accepts the DDD:MM.MMMMM and
        // DDD:MM:SS.SSSSS forms.
        getObject().setLatitude(Double.parseDouble(latitude));
        getObject().setLongitude(Double.parseDouble(longitude));
    }

    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    /** Distance in metres. */
    public float DistanceTo(Location other) {
        return getObject().distanceTo(other);
    }
}
