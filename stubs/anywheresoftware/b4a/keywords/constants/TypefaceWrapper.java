// Stand-in for the B4A runtime's Typeface constants; the icon fonts are the system's default font.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;

public class TypefaceWrapper extends AbsObjectWrapper<Typeface> {
    public static Typeface getMATERIALICONS() {
        return Typeface.DEFAULT;
    }

    public static Typeface getFONTAWESOME() {
        return Typeface.DEFAULT;
    }
}
