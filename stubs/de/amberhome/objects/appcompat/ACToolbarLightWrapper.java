// Stand-in for the AppCompat library's light toolbar: title, subtitle, and its navigation button
// raising <event>_navigationitemclick.
package de.amberhome.objects.appcompat;

import androidx.appcompat.widget.Toolbar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ACToolbarLightWrapper extends ViewWrapper<Toolbar> {
    private String eventName;

    @Override
    public void innerInitialize(BA ba, String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        this.eventName = eventName;
    }

    public void InitMenuListener() {
        getObject().setNavigationOnClickListener(v -> ba.raiseEventFromUI(getObject(), eventName + "_navigationitemclick"));
    }

    public void setTitle(CharSequence title) {
        getObject().setTitle(title);
    }

    public void setSubTitle(CharSequence subtitle) {
        getObject().setSubtitle(subtitle);
    }
}
