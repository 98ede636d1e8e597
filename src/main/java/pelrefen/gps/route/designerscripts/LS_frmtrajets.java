/*
 * Scales every view, then makes the scroll view span the full width and fill the height below the
 * toolbar.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_frmtrajets{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
{
views.get("scrolltrajets").vw.setLeft((int)((0)+(0)*scale));
views.get("scrolltrajets").vw.setWidth((int)((1*width)-((0)+(0)*scale)));

}
;
views.get("scrolltrajets").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
// With height 1920 and a toolbar bottom of 168, the scroll height is 1752.
views.get("scrolltrajets").vw.setHeight((int)(1*height-(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()))));
;

}
}
