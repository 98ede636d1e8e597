/*
 * Shows the current route on a map and lets the user add a start, visit, stop or end point at the
 * map centre. Android lifecycle callbacks are passed to event subs through the process-wide
 * processBA; creation waits, through WaitForLayout polling, for the first layout before it builds
 * activityBA and raises globals, activity_create and activity_resume. When the map fragment is
 * ready, _vutrajet reads the route and draws markers, the stored road shape and a fitting camera.
 * Each point button copies the camera target into _ltpointajout, then _ajoutpoint doubles the
 * stored IDs, inserts the new row at an odd ID, renumbers and closes the activity. The static
 * event subs all work on mostCurrent, so they only make sense while an instance is current.
 */
package pelrefen.gps.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class carte extends AppCompatActivity implements B4AActivity{
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * An instance that paused without finishing; a later onCreate finishes it if it is a different
     * instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the activity paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
    /**
     * The instance that static subs and posted runnables act on; set in onCreate and onResume and
     * cleared in onPause unless dontPause is set.
     */
    public static carte mostCurrent;
    /**
     * Created once, by the first onCreate in the process, and shared by every later instance.
     */
    public static BA processBA;
    /**
     * Reset in each onCreate and set once WaitForLayout has seen a measured layout, so the
     * activity is built only once per creation.
     */
    static boolean afterFirstLayout;
    /**
     * Passed to activity_create as its first-time flag; true only for the first creation in the
     * process.
     */
    static boolean isFirst = true;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	 
    private static boolean processGlobalsRun = false;
    BALayout layout;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mostCurrent = this;
		
		// The first creation builds processBA and records the display density; later ones instead
		// finish an older instance still held in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelrefen.gps.route", "pelrefen.gps.route.carte");
            processBA.loadHtSubs(this.getClass());    
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (carte).");
				p.finish();
			}
		}
        // Stays marked paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// No activity-level BA exists until the first layout; afterFirstLayout sets it again.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted here only when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true)) {
		    BA.handler.postDelayed(wl, 5);
        }

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a nonzero width, then pins the layout to its
	 * measured size and builds the activity once.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixing the layout params to the measured size keeps the layout at that size once the
			// activity's views are loaded into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while the layout was awaited; only the current
        // one is built.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelrefen.gps.route", "pelrefen.gps.route.carte");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "pelrefen.gps.route.carte", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // _globals gives each view field a fresh wrapper before activity_create loads the layout
        // into them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (carte) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Handlers run by activity_create may have made another instance current; only the current
		// one goes on to resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (carte) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				// Called by reflection on API 11 and later so the options menu is rebuilt from the
				// items added during activity_create.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		// Created on the first item, so a null list means no items were added.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		 super.onCreateOptionsMenu(menu);
		 try {
             // The action bar home button is enabled only when a handler sub for its click exists.
             if (processBA.subExists("activity_actionbarhomeclick")) {
				 Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
						 getClass().getMethod("getActionBar").invoke(this), true);
			 }
         } catch (Exception e) {
			e.printStackTrace();
		}
         // A hook that returns true takes over building the menu.
         if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
             return true;
		 // With no items, returning false leaves the menu hidden.
		 if (menuItems == null)
			 return false;
		 for (final B4AMenuItem mi : menuItems) {
			 MenuItem menuItem = menu.add(mi.title);
			 if (mi.drawable != null)
				 menuItem.setIcon(mi.drawable);
			 if (android.os.Build.VERSION.SDK_INT >= 11) {
				 try {
                     if (mi.addToBar) {
					 	android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                     }
				 } catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 // The item's click raises the lowercased event name followed by _click.
			 menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		 }

        return true;
	 }   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
     // The home button is handled here; any other item goes to the default handling, since the
     // menu's own items use click listeners.
     if (item.getItemId() == android.R.id.home) {
         processBA.raiseEvent(null, "activity_actionbarhomeclick");
         return true;
     }
     else
         return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    
    public static Class<?> getObject() {
		return carte.class;
	}
	
    /**
     * Results of the sub lookups, null until the first key event and cached afterwards.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later the back key is reported as handled at once and its event is
			// raised later from the handler queue; other keys are raised inline.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key; false for the back key finishes the
			// activity; false for any other key falls through to the default handling.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as keypress: null or true consumes the key, false leaves it to the default
			// handling.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout has run raises nothing, since no activity wrapper exists
        // yet.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (carte) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (carte) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly and raises activity_resume only if that same instance is still
     * current when the message runs.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (carte) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, 
	     android.content.Intent data) {
		 // Results are forwarded to processBA before the hook runs.
		 processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	 }
	 private static void initializeGlobals() {
		 processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	 }
     @Override
     public void onRequestPermissionsResult(int requestCode,
             String permissions[], int[] grantResults) {
         for (int i = 0;i < permissions.length;i++) {
             // Each permission is raised as its own activity_permissionresult event, granted when
             // its result is 0, which is PackageManager.PERMISSION_GRANTED.
             Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
             processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
         }
             
     }
    public static void initializeProcessGlobals() {
		try {
	        // Runs the main module's process globals by reflection; any failure ends creation with
	        // a RuntimeException.
	        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The place to add, shared by _pointcarte, which fills it, and _ajoutpoint, which reads it.
 */
public static anywheresoftware.b4a.gps.LocationWrapper _ltpointajout = null;
public de.amberhome.objects.appcompat.ACToolbarLightWrapper _actoolbarlight1 = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper _mapfragment1 = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _gmap = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnclear = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnvutrajet = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btndepart = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnvisiter = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnhalte = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnarrivee = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncancel = null;
public pelrefen.gps.route.main _main = null;
public pelrefen.gps.route.fonctions _fonctions = null;
public pelrefen.gps.route.dbutils _dbutils = null;
public pelrefen.gps.route.utilbase _utilbase = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loading frmcarte fills the view wrappers created in _globals; the subtitle shows the folder and
// file of the route being edited.
mostCurrent._activity.LoadLayout("frmcarte",mostCurrent.activityBA);
mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence("Carte"));
mostCurrent._actoolbarlight1.setSubTitle(BA.ObjectToCharSequence(mostCurrent._main._nomdirectory+"/"+mostCurrent._main._nomfile));
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _mapfragment1_ready() throws Exception{
// _gmap is usable only from here on, so the route is first drawn when the fragment reports ready.
mostCurrent._gmap = mostCurrent._mapfragment1.GetMap();
_vutrajet();
return "";
}
// a marker a point, the stored shape of each leg (motorway or not, as chosen), the camera on the route
public static String  _vutrajet() throws Exception{
pelrefen.gps.route.main._gpslocation _loc = null;
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.objects.collections.List _points = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _ll = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.PolylineWrapper _line = null;
anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper _cp = null;
// Bounds start inverted so the first point sets both minimum and maximum.
double _minlat = 90;
double _maxlat = -90;
double _minlon = 180;
double _maxlon = -180;
double _span = 0;
int _i = 0;
// Reloads the route into main._maptrajet, whose size _btnarrivee_click later reads.
mostCurrent._main._maptrajet = mostCurrent._fonctions._lecturebase(mostCurrent.activityBA);
mostCurrent._gmap.Clear();
for (_i = 0; _i <= mostCurrent._main._maptrajet.getSize()-1; _i++) {
_loc = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get((Object)(_i)));
// Coordinates are stored as strings; a value that does not parse throws NumberFormatException and
// stops the drawing.
mostCurrent._gmap.AddMarker(Double.parseDouble(_loc.Latitude),Double.parseDouble(_loc.Longitude),_loc.lieu);
_minlat = Math.min(_minlat,Double.parseDouble(_loc.Latitude));
_maxlat = Math.max(_maxlat,Double.parseDouble(_loc.Latitude));
_minlon = Math.min(_minlon,Double.parseDouble(_loc.Longitude));
_maxlon = Math.max(_maxlon,Double.parseDouble(_loc.Longitude));
 }
_points = new anywheresoftware.b4a.objects.collections.List();
_points.Initialize();
// For each leg the Roadbook row picks its shape: motorway points when AUTOROUTE is 1, ordinary
// road points when 0; ordering by leg then shape index keeps the line in travel order.
_rs = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), mostCurrent._utilbase._sql1.ExecQuery2("SELECT s.LATITUDE, s.LONGITUDE FROM RoadShape s JOIN Roadbook r ON r.ID = s.ID AND r.FOLDER = s.FOLDER AND r.FICHIER = s.FICHIER WHERE s.FOLDER = ? AND s.FICHIER = ? AND ((r.AUTOROUTE = 1 AND s.IDAUTOROUTE = 1) OR (r.AUTOROUTE = 0 AND s.IDROUTE = 1)) ORDER BY s.ID, s.IDSHAPE",new String[]{mostCurrent._main._nomdirectory,mostCurrent._main._nomfile}));
while (_rs.NextRow()) {
_ll = new anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper();
_ll.Initialize(_rs.GetDouble("LATITUDE"),_rs.GetDouble("LONGITUDE"));
_points.Add((Object)(_ll));
 }
_rs.Close();
// A route without stored shape rows gets markers but no line.
if (_points.getSize()>0) { 
_line = mostCurrent._gmap.AddPolyline();
_line.setColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
_line.setWidth((float) (5));
_line.setPoints(_points);
 };
if (mostCurrent._main._maptrajet.getSize()>0) { 
// the zoom at which the whole route fits
_span = Math.max(Math.max(_maxlat-_minlat,_maxlon-_minlon),0.005);
// Zoom is floor(log2(360 / span)): a span of 0.5 degrees gives log2(720) ≈ 9.49, so zoom 9; a
// single point gives the floor span 0.005, log2(72000) ≈ 16.1, so zoom 16, and the floor also
// avoids dividing by zero.
_cp = new anywheresoftware.b4a.objects.MapFragmentWrapper.CameraPositionWrapper();
_cp.Initialize((_minlat+_maxlat)/2.0,(_minlon+_maxlon)/2.0,(float) (Math.floor(Math.log(360/_span)/Math.log(2))));
mostCurrent._gmap.MoveCamera(_cp);
 };
return "";
}
public static String  _btnclear_click() throws Exception{
// Removes markers and the line from the map only; the stored route is untouched and the redraw
// button rebuilds it.
mostCurrent._gmap.Clear();
return "";
}
public static String  _btnvutrajet_click() throws Exception{
_vutrajet();
return "";
}
public static String  _btncancel_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
// the place under the crosshair: the map centre
public static String  _pointcarte() throws Exception{
anywheresoftware.b4a.objects.MapFragmentWrapper.LatLngWrapper _c = null;
_c = mostCurrent._gmap.getCameraPosition().getTarget();
// Stored through strings and read back as doubles by _ajoutpoint.
_ltpointajout.Initialize2(BA.NumberToString(_c.getLatitude()),BA.NumberToString(_c.getLongitude()));
return "";
}
public static String  _btndepart_click() throws Exception{
_pointcarte();
// After -1 gives the new row ID 2·(-1)+1 = -1, below the first point's doubled ID 0, so it becomes
// the start.
_ajoutpoint((int) (4),(int) (-1));
return "";
}
public static String  _btnvisiter_click() throws Exception{
_pointcarte();
// The position after which the visit is inserted comes from _chgrepere.
_ajoutpoint((int) (0),mostCurrent._fonctions._chgrepere(mostCurrent.activityBA));
return "";
}
public static String  _btnhalte_click() throws Exception{
_pointcarte();
_ajoutpoint((int) (2),mostCurrent._fonctions._chgrepere(mostCurrent.activityBA));
return "";
}
public static String  _btnarrivee_click() throws Exception{
_pointcarte();
// With 3 points the doubled IDs are 0, 2, 4 and after 2 gives ID 5, so the new point goes last.
_ajoutpoint((int) (0),(int) (mostCurrent._main._maptrajet.getSize()-1));
return "";
}
// inserts the place after point _apres (-1: first), then renumbers the points 0..n-1
public static String  _ajoutpoint(int _etape,int _apres) throws Exception{
anywheresoftware.b4a.objects.collections.List _list1 = null;
double _lat = 0;
double _lon = 0;
_lat = _ltpointajout.getLatitude();
_lon = _ltpointajout.getLongitude();
// Doubling opens a gap after every point: IDs 0, 1, 2 become 0, 2, 4, and inserting after point 1
// uses ID 3, between 2 and 4.
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ID = ID * 2 WHERE FOLDER = ? AND FICHIER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mostCurrent._main._nomdirectory),(Object)(mostCurrent._main._nomfile)}));
// RoadShape IDs are doubled the same way so shape rows stay joined to their leg by ID.
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE RoadShape SET ID = ID * 2 WHERE FOLDER = ? AND FICHIER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mostCurrent._main._nomdirectory),(Object)(mostCurrent._main._nomfile)}));
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1.Initialize();
// The row gets ID 2·_apres+1, the place name looked up from its coordinates and the given step
// kind.
_list1.Add(mostCurrent._fonctions._mapput(mostCurrent.activityBA,(int) (2*_apres+1),_lat,_lon,mostCurrent._fonctions._getnomcity(mostCurrent.activityBA,_lat,_lon),_etape).getObject());
mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,mostCurrent._utilbase._sql1,"Roadbook",_list1);
mostCurrent._fonctions._renum(mostCurrent.activityBA,(int) (0),(int) (0));
// Closing returns to the calling activity once the point is stored.
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
// Each instance gets its own fresh wrappers, filled when the layout is loaded.
mostCurrent._actoolbarlight1 = new de.amberhome.objects.appcompat.ACToolbarLightWrapper();
mostCurrent._mapfragment1 = new anywheresoftware.b4a.objects.MapFragmentWrapper();
mostCurrent._gmap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
mostCurrent._btnclear = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnvutrajet = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btndepart = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnvisiter = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnhalte = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnarrivee = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btncancel = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _process_globals() throws Exception{
// Created once per process, before any button can fill it.
_ltpointajout = new anywheresoftware.b4a.gps.LocationWrapper();
return "";
}
}
