// Stand-in for the B4A runtime's Gravity constants (Android's values).
package anywheresoftware.b4a.keywords.constants;

public class Gravity {
    public static final int LEFT = android.view.Gravity.LEFT, TOP = android.view.Gravity.TOP,
            CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL, CENTER = android.view.Gravity.CENTER;
}
