/*
 * Scales every view, sets the toolbar height from screen size and orientation, then stacks the map
 * below the toolbar and places overlays on it. These are a centred square marker, a top-left panel
 * holding three buttons in a row, a bottom row of equal-width buttons at 65% of the height, and a
 * centred label at the foot. Order matters because later positions read sizes set earlier, such as
 * the toolbar height and the first button's width.
 */
package pelrefen.gps.route.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_frmcarte{

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
{
// Larger screens get a 64-unit toolbar, smaller ones 56 in portrait and 48 in landscape, so with
// scale 3 in portrait the toolbar is 168 high.
if (LayoutBuilder.getScreenSize()>6.5) {
views.get("actoolbarlight1").vw.setHeight((int)(64*scale));
} 
else {
// The orientation flag goes through a string and back to a boolean before the test.
if (BA.ObjectToBoolean(String.valueOf(LayoutBuilder.isPortrait()))) {
views.get("actoolbarlight1").vw.setHeight((int)(56*scale));
} 
else {
views.get("actoolbarlight1").vw.setHeight((int)(48*scale));
};
};

}
;
views.get("mapfragment1").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
// The map takes all the height left below the toolbar: 1920 minus a toolbar bottom of 168 gives
// 1752.
views.get("mapfragment1").vw.setHeight((int)((1*height)-(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()))));
// A square of 50 scaled units, centred on the map; with map width 1080 and scale 3 it
// is 150 wide at left 465.
views.get("pnmire").vw.setWidth((int)(50*scale));
views.get("pnmire").vw.setHeight((int)(views.get("pnmire").vw.getWidth()));
views.get("pnmire").vw.setLeft((int)((views.get("mapfragment1").vw.getWidth()-views.get("pnmire").vw.getWidth())/2.0));
views.get("pnmire").vw.setTop((int)(views.get("mapfragment1").vw.getTop()+views.get("mapfragment1").vw.getHeight()/2.0-views.get("pnmire").vw.getHeight()/2.0));
views.get("pncarte").vw.setTop(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()));
// Both terms share the toolbar bottom, so the panel's height reduces to btnsearch's height.
views.get("pncarte").vw.setHeight((int)((views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight())+(views.get("btnsearch").vw.getHeight()))-(views.get("actoolbarlight1").vw.getTop()+(views.get("actoolbarlight1").vw.getHeight()))));
views.get("pncarte").vw.setLeft((int)((0)+(0)*scale));
// The panel is three btnsearch widths wide, matching the three buttons chained left to right
// below.
views.get("pncarte").vw.setWidth((int)((3*views.get("btnsearch").vw.getWidth())-((0)+(0)*scale)));
views.get("btnsearch").vw.setTop((int)((0)+(0)*scale));
views.get("btnsearch").vw.setLeft((int)((0)+(0)*scale));
views.get("btnclear").vw.setLeft((int)((views.get("btnsearch").vw.getLeft())+(views.get("btnsearch").vw.getWidth())));
views.get("btnvutrajet").vw.setLeft((int)((views.get("btnclear").vw.getLeft())+(views.get("btnclear").vw.getWidth())));
views.get("btnclear").vw.setTop(views.get("btnsearch").vw.getTop());
// These height expressions reduce to btnsearch's height, giving all three buttons one height.
views.get("btnclear").vw.setHeight((int)((views.get("btnsearch").vw.getTop()+(views.get("btnsearch").vw.getHeight()))-(views.get("btnsearch").vw.getTop())));
views.get("btnvutrajet").vw.setTop(views.get("btnsearch").vw.getTop());
views.get("btnvutrajet").vw.setHeight((int)((views.get("btnsearch").vw.getTop()+(views.get("btnsearch").vw.getHeight()))-(views.get("btnsearch").vw.getTop())));
views.get("btnsearch").vw.setTop((int)((views.get("btnsearch").vw.getTop())));
views.get("btnsearch").vw.setHeight((int)((views.get("btnsearch").vw.getTop()+(views.get("btnsearch").vw.getHeight()))-(views.get("btnsearch").vw.getTop())));
views.get("btnvutrajet").vw.setTop((int)((views.get("btnsearch").vw.getTop())));
views.get("btnvutrajet").vw.setHeight((int)((views.get("btnsearch").vw.getTop()+(views.get("btnsearch").vw.getHeight()))-(views.get("btnsearch").vw.getTop())));
views.get("pnbtn").vw.setLeft((int)((0)+(0)*scale));
views.get("pnbtn").vw.setWidth((int)((1*width)-((0)+(0)*scale)));
views.get("pnbtn").vw.setHeight((int)(2*views.get("btndepart").vw.getHeight()));
views.get("pnbtn").vw.setTop((int)(0.65*height));
// Each button is a quarter of the panel width, so a 1080 panel gives 270 per button.
views.get("btndepart").vw.setWidth((int)(views.get("pnbtn").vw.getWidth()/4.0));
views.get("btnvisiter").vw.setWidth((int)(views.get("btndepart").vw.getWidth()));
views.get("btnhalte").vw.setWidth((int)(views.get("btndepart").vw.getWidth()));
views.get("btnarrivee").vw.setWidth((int)(views.get("btndepart").vw.getWidth()));
views.get("btncancel").vw.setWidth((int)(views.get("btndepart").vw.getWidth()));
views.get("btndepart").vw.setLeft((int)((0)+(0)*scale));
views.get("btnvisiter").vw.setLeft((int)((views.get("btndepart").vw.getLeft())+(views.get("btndepart").vw.getWidth())));
views.get("btnhalte").vw.setLeft((int)((views.get("btnvisiter").vw.getLeft())+(views.get("btnvisiter").vw.getWidth())));
views.get("btnarrivee").vw.setLeft((int)((views.get("btnhalte").vw.getLeft())+(views.get("btnhalte").vw.getWidth())));
// btncancel gets the same left as btnarrivee, so both sit in the fourth slot.
views.get("btncancel").vw.setLeft((int)((views.get("btnhalte").vw.getLeft())+(views.get("btnhalte").vw.getWidth())));
views.get("lbkurviger").vw.setTop((int)((1*height)-views.get("lbkurviger").vw.getHeight()));
// The label's width is halved with integer division before centring; a 301-wide label on a 1080
// screen lands at left 390.
views.get("lbkurviger").vw.setLeft((int)((0.5*width)-(views.get("lbkurviger").vw.getWidth()/2)));
;

}
}
