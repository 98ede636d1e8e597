/*
 * Scales every view, sizes the toolbar by screen size and orientation, then places two
 * side-by-side buttons under it and a full-width scroll view filling everything below them.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_frmpoints{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
{
// Toolbar height is 64 units on large screens, else 56 in portrait or 48 in landscape.
if (LayoutBuilder.getScreenSize()>6.5) {
views.get("actoolbarlight1").vw.setHeight((int)(64*scale));
} 
else {
if (BA.ObjectToBoolean(String.valueOf(LayoutBuilder.isPortrait()))) {
views.get("actoolbarlight1").vw.setHeight((int)(56*scale));
} 
else {
views.get("actoolbarlight1").vw.setHeight((int)(48*scale));
};
};

}
;
views.get("btncarte").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
views.get("btnoption").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
views.get("btncarte").vw.setLeft((int)((0)+(0)*scale));
views.get("btncarte").vw.setWidth((int)((0.49*width)-((0)+(0)*scale)));
// The two buttons take 49% each with a 2% gap: on a 1080 screen btncarte ends at 529 and btnoption
// starts at 550.
views.get("btnoption").vw.setLeft((int)((0.51*width)+(0)*scale));
views.get("btnoption").vw.setWidth((int)((1*width)-((0.51*width)+(0)*scale)));
views.get("scrollpoints").vw.setLeft((int)((0)+(0)*scale));
views.get("scrollpoints").vw.setWidth((int)((1*width)-((0)+(0)*scale)));
views.get("scrollpoints").vw.setTop(views.get("btncarte").vw.getTop()+(views.get("btncarte").vw.getHeight()));
// Height runs from the buttons' bottom to the screen's bottom edge.
views.get("scrollpoints").vw.setHeight((int)((1*height)-(views.get("btncarte").vw.getTop()+(views.get("btncarte").vw.getHeight()))-(0)));
;

}
}
