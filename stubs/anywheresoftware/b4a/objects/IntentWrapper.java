// Stand-in for the B4A runtime's IntentWrapper.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public final String ACTION_VIEW = Intent.ACTION_VIEW;

    public void Initialize(String action, String uri) {
        setObject(new Intent(action, uri.length() == 0 ? null : Uri.parse(uri)));
    }

    /** "googlemaps" names the Google Maps app. */
    public void SetComponent(String component) {
        if (component.equals("googlemaps"))
            getObject().setPackage("com.google.android.apps.maps");
        else
            getObject().setComponent(android.content.ComponentName.unflattenFromString(component));
    }

    public String getAction() {
        return getObject().getAction();
    }
}
