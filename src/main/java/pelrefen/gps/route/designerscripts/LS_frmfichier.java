/*
 * Scales every view of this layout at rate 0.3 and sets no positions or sizes itself.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_frmfichier{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);

}
}
