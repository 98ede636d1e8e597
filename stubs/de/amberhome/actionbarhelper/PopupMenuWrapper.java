// Stand-in for the AppCompat library's PopupMenuWrapper: a popup menu anchored on a view; a choice
// raises <event>_itemclicked(item).
package de.amberhome.actionbarhelper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupMenu;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class PopupMenuWrapper extends AbsObjectWrapper<PopupMenu> {
    public void Initialize(final BA ba, String eventName, View anchor) {
        final String ev = eventName.toLowerCase(BA.cul) + "_itemclicked";
        setObject(new PopupMenu(ba.context, anchor));
        getObject().setOnMenuItemClickListener(item -> {
            MenuItemWrapper w = new MenuItemWrapper();
            w.setObject(item);
            ba.raiseEventFromUI(getObject(), ev, w);
            return true;
        });
    }

    /**
     * The icon is ignored in this stub, unlike the library, which sets it on the added item.
     */
    public void AddMenuItem(int id, CharSequence title, Drawable icon) {
        getObject().getMenu().add(0, id, getObject().getMenu().size(), title);
    }

    public void Show() {
        getObject().show();
    }
}
