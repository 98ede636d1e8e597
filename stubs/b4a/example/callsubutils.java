// Stand-in for the CallSubUtils library class; only its initialisation is called here.
package b4a.example;

import anywheresoftware.b4a.BA;

public class callsubutils {
    private BA ba;

    public String _initialize(BA _ba) {
        ba = _ba;
        return "";
    }
}
