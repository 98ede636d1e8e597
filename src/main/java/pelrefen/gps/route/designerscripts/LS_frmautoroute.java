/*
 * Scales every view, then lays out a screen with two half-width buttons along the bottom edge, a
 * full-width label under the toolbar and a full-width scroll view filling the gap between them.
 * The scroll view's top and height are set last because they read the label's and the first
 * button's final positions.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_frmautoroute{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
{
views.get("btncalcul").vw.setLeft((int)((0)+(0)*scale));
views.get("btncalcul").vw.setWidth((int)((0.5*width)-((0)+(0)*scale)));
// Anchors the button to the bottom: with height 1920 and a 150-high button, top becomes 1770.
views.get("btncalcul").vw.setTop((int)((1*height)-(views.get("btncalcul").vw.getHeight())));

}
;
{
views.get("btncarte").vw.setLeft((int)((0.5*width)+(0)*scale));
views.get("btncarte").vw.setWidth((int)((1*width)-((0.5*width)+(0)*scale)));
views.get("btncarte").vw.setTop((int)(views.get("btncalcul").vw.getTop()+(views.get("btncalcul").vw.getHeight())-(views.get("btncarte").vw.getHeight())));

}
;
{
views.get("scrollautoroute").vw.setLeft((int)((0)+(0)*scale));
views.get("scrollautoroute").vw.setWidth((int)((1*width)-((0)+(0)*scale)));

}
;
views.get("lblieu").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
views.get("lblieu").vw.setLeft((int)((0)+(0)*scale));
views.get("lblieu").vw.setWidth((int)((1*width)-((0)+(0)*scale)));
views.get("scrollautoroute").vw.setTop(views.get("lblieu").vw.getTop()+(views.get("lblieu").vw.getHeight()));
views.get("scrollautoroute").vw.setHeight((int)(views.get("btncalcul").vw.getTop()-(views.get("lblieu").vw.getTop()+(views.get("lblieu").vw.getHeight()))));
;

}
}
