/*
 * Builds a side drawer inside a parent view from three stacked panels: a full-size center panel, a
 * half-transparent dark overlay and a fixed-width left panel. Opening or closing only sets the
 * flag, moves the left panel's left edge between 0 and minus its width, and shows or hides the
 * overlay. _initialize must run first, since every panel field is null until then. Tapping the
 * overlay closes the drawer.
 */
package pelrefen.gps.route;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdrawer {
    public BA ba;
    public Object _mcallback = null;
    public String _meventname = "";
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _mcenterpanel = null;
    public B4XViewWrapper _mleftpanel = null;
    public B4XViewWrapper _mdarkpanel = null;
    /**
     * Width of the left panel, and also how far it sits left of the parent's edge when closed.
     */
    public int _mleftwidth = 0;
    public boolean _mleftopen = false;

    // A center panel filling the parent, and a left panel that slides over it, behind a dark panel.
    public String _initialize(BA _ba, Object _callback, String _eventname, B4XViewWrapper _parent, int _leftwidth) throws Exception {
        ba = _ba;
        _mcallback = _callback;
        _meventname = _eventname;
        _mbase = _parent;
        _mleftwidth = _leftwidth;
        _mcenterpanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        // Views added later draw on top, so the left panel covers the dark overlay, which covers
        // the center panel.
        _mbase.AddView(_mcenterpanel.getObject(), 0, 0, _mbase.getWidth(), _mbase.getHeight());
        _mdarkpanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _mdarkpanel.setColor(0x80000000);
        // A tap anywhere on the visible overlay closes the drawer.
        _mdarkpanel.getObject().setOnClickListener(v -> _setleftopen(false));
        _mbase.AddView(_mdarkpanel.getObject(), 0, 0, _mbase.getWidth(), _mbase.getHeight());
        _mleftpanel = B4XViewWrapper.XUI.CreatePanel(ba, "");
        _mleftpanel.setColor(0xFFFFFFFF);
        // A clickable panel consumes its own taps, so touches on the open drawer do not fall
        // through to the overlay and close it.
        _mleftpanel.getObject().setClickable(true);
        _mbase.AddView(_mleftpanel.getObject(), -_mleftwidth, 0, _mleftwidth, _mbase.getHeight());
        // Starts closed: the left panel is off screen and the overlay is hidden.
        _setleftopen(false);
        return "";
    }

    public B4XViewWrapper _getcenterpanel() {
        return _mcenterpanel;
    }

    public B4XViewWrapper _getleftpanel() {
        return _mleftpanel;
    }

    public boolean _getleftopen() {
        return _mleftopen;
    }

    public String _setleftopen(boolean _b) {
        _mleftopen = _b;
        // With a width of 240 the closed panel spans -240 to 0, wholly outside the parent; open,
        // it spans 0 to 240.
        _mleftpanel.setLeft(_b ? 0 : -_mleftwidth);
        _mdarkpanel.setVisible(_b);
        return "";
    }
}
