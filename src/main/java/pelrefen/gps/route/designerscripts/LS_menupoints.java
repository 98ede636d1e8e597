/*
 * Scales every view, then fits the menu view under panel1, starting 5% in from the left and ending
 * at 90% of the width and height.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_menupoints{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
{
views.get("menuview1").vw.setLeft((int)(0.05*width));
// Width is 85% of the screen, so the right margin of 10% is twice the left one.
views.get("menuview1").vw.setWidth((int)((0.9*width)-(0.05*width)));
views.get("menuview1").vw.setTop(views.get("panel1").vw.getTop()+(views.get("panel1").vw.getHeight()));
views.get("menuview1").vw.setHeight((int)(0.9*height-(views.get("panel1").vw.getTop()+(views.get("panel1").vw.getHeight()))));
};

}
}
