// Stand-in for the B4A runtime's Colors constants.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Black = 0xFF000000, White = 0xFFFFFFFF, Red = 0xFFFF0000, Green = 0xFF00FF00,
            Yellow = 0xFFFFFF00, Blue = 0xFF0000FF, DarkGray = 0xFF444444, Gray = 0xFF888888, Transparent = 0;
}
