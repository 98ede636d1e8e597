/*
 * Shows a route's points as a scrollable list in which each leg between two points can be switched
 * to avoid motorways, and keeps the stored route shapes in step with those switches. The Android
 * lifecycle methods first create a process-wide BA. Once the first layout has a size, they create
 * a per-activity BA and raise the activity_create and activity_resume events that the
 * underscore-prefixed static methods handle. Those methods share state through the static
 * mostCurrent instance and processBA. activity_resume rebuilds every row from the point list
 * reloaded from the database, and the click and checkbox handlers write to the Roadbook table and
 * then call it again to redraw. Route shapes and place names are fetched with HTTP jobs inside
 * resumable subs, which suspend at WaitFor and continue from a saved state number when the awaited
 * event arrives.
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

/**
 * Activity hosting the screen; it implements B4AActivity so the library can add menu items and
 * reach the activity through its BA objects.
 */
public class gestionautoroute extends AppCompatActivity implements B4AActivity{
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Instance kept after a pause that was not a finish; the next onCreate finishes it if it is
     * still alive, so an older copy does not stay open beside a new one.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the activity marked as running and
     * keeps mostCurrent set.
     */
    public static boolean dontPause;
    /**
     * Instance whose events are live: set in onCreate and onResume, cleared in onPause unless
     * dontPause is true, and read by every static event handler below.
     */
    public static gestionautoroute mostCurrent;
    /**
     * Process-wide BA built by the first onCreate and reused by later instances; hooks and raised
     * events all pass through it.
     */
    public static BA processBA;
    /**
     * Set once WaitForLayout has seen a measured layout; each onCreate resets it so a new instance
     * waits for its own layout.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create has been raised, and passed to that event as its
     * first-time flag.
     */
    static boolean isFirst = true;
    /**
     * Per-instance BA bound to the layout and created in afterFirstLayout; it is null until then,
     * which onResume relies on.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Items registered through addMenuItem before the options menu is built; null when none were
     * added.
     */
    ArrayList<B4AMenuItem> menuItems;
	 
    private static boolean processGlobalsRun = false;
    BALayout layout;
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 mostCurrent = this;
		
		// Only the first instance in the process creates processBA and sets the device scale used
		// for dip conversions; later instances reuse both.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelrefen.gps.route", "pelrefen.gps.route.gestionautoroute");
            processBA.loadHtSubs(this.getClass());    
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			// A previous instance that paused without finishing is closed here, unless it is this
			// same activity.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (gestionautoroute).");
				p.finish();
			}
		}
        // The BA stays marked as paused until afterFirstLayout raises the create and resume
        // events.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Drops the shared reference to an older activity BA until afterFirstLayout stores the new
		// one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The starter service is handled first; only when the helper returns true is the layout
        // poll posted from here, with a 5 ms delay.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true)) {
		    BA.handler.postDelayed(wl, 5);
        }

	}
	/**
	 * Polls every 5 ms until the layout has a non-zero width, then writes the measured size into
	 * its layout params and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			// Stops further polls once the layout has been handled or when no instance is current.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Freezes the measured height and width into the layout params before any views are
			// added.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance replaced while it waited for its layout does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelrefen.gps.route", "pelrefen.gps.route.gestionautoroute");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets view ids so the new instance's views are numbered from the start.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode, creation goes through the SHELL and CREATE events before the activity
        // wrapper is reinitialized.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "pelrefen.gps.route.gestionautoroute", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals come first through reflection on the main class, then the per-activity
        // fields through _globals, so the wrappers exist before activity_create uses them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (gestionautoroute) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can replace the current instance; the resume below runs only if this one
		// is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (gestionautoroute) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection so the menu is rebuilt with the items
        // added during create; errors are only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		 super.onCreateOptionsMenu(menu);
		 try {
             // The home button is enabled only when an activity_actionbarhomeclick handler exists;
             // reflection failures are printed and menu building goes on.
             if (processBA.subExists("activity_actionbarhomeclick")) {
				 Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
						 getClass().getMethod("getActionBar").invoke(this), true);
			 }
         } catch (Exception e) {
			e.printStackTrace();
		}
         // A hook that returns true takes over menu creation entirely.
         if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
             return true;
		 // Returning false shows no menu when no items were added.
		 if (menuItems == null)
			 return false;
		 for (final B4AMenuItem mi : menuItems) {
			 MenuItem menuItem = menu.add(mi.title);
			 if (mi.drawable != null)
				 menuItem.setIcon(mi.drawable);
			 if (android.os.Build.VERSION.SDK_INT >= 11) {
				 try {
                     if (mi.addToBar) {
					 	// 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, which places the item in the
					 	// action bar when there is space.
					 	android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, 1);
                     }
				 } catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 // The event name is lower-cased with the library culture, so a click raises
			 // <name>_click.
			 menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		 }

        return true;
	 }   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
     // The action bar home button raises its own event and is consumed; other items go to the
     // default handling.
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
			// Raised from the UI thread with the item title as the sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    
    public static Class<?> getObject() {
		return gestionautoroute.class;
	}
	
    /**
     * Cached results of subExists: null means not yet checked, so each lookup happens once per
     * instance.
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
			// From API 18 the back key is handled on a posted runnable and reported as consumed at
			// once; the event result then decides whether to finish.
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
		/**
		 * A null or true result from activity_keypress consumes the key. A false result on the
		 * back key finishes the activity, and a false result on any other key falls through to the
		 * default handling.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// As with key presses, a null or true result consumes the key-up.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent for code that reads it after this call.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout has run there is no activity wrapper and no pause event.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (gestionautoroute) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (gestionautoroute) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // After a real pause mostCurrent is null, so the static handlers and posted resume
        // messages skip this instance until onResume.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused but not finishing instance is remembered so the next onCreate can close it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance is no longer a candidate for being finished by the next onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted to the handler rather than raised here, and it carries
        	// the instance that was current at this point.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			// Skips the event when another instance became current, or this one paused, before the
			// message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (gestionautoroute) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, 
	     android.content.Intent data) {
		 // The BA receives the full result first; hooks then get only the request and result
		 // codes.
		 processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	 }
	 private static void initializeGlobals() {
		 processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	 }
     @Override
     public void onRequestPermissionsResult(int requestCode,
             String permissions[], int[] grantResults) {
         // Each permission raises its own activity_permissionresult with its name and whether its
         // result is 0, which is PackageManager.PERMISSION_GRANTED.
         for (int i = 0;i < permissions.length;i++) {
             Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
             processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
         }
             
     }
    public static void initializeProcessGlobals() {
		try {
	        // Looks up <package>.main by name; a missing class or method, or any failure inside
	        // it, becomes a RuntimeException.
	        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
/**
 * Static, so the scroll offset survives each rebuild of the list; _globals resets it to 0 when a
 * new instance is created.
 */
public static int _posscroll = 0;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scrollautoroute = null;
public anywheresoftware.b4a.objects.collections.List _lchecked = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncalcul = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncarte = null;
public de.amberhome.objects.appcompat.ACToolbarLightWrapper _actoolbarlight1 = null;
public de.amberhome.objects.appcompat.ACActionBar _toolbarhelper = null;
public pelrefen.gps.route.b4xdrawer _drawer = null;
public b4a.example.callsubutils _csu = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblieu = null;
public pelrefen.gps.route.main _main = null;
public pelrefen.gps.route.fonctions _fonctions = null;
public pelrefen.gps.route.trajetslist _trajetslist = null;
public pelrefen.gps.route.carte _carte = null;
public pelrefen.gps.route.wazeservice _wazeservice = null;
public pelrefen.gps.route.dbutils _dbutils = null;
public pelrefen.gps.route.nb6service _nb6service = null;
public pelrefen.gps.route.utilbase _utilbase = null;
public pelrefen.gps.route.httputils2service _httputils2service = null;
/**
 * Runs once per instance after the first layout. It sets up the drawer over the activity at 200
 * dip wide, loads frmAutoroute into the drawer's center panel, and uses hamburger.png from the
 * assets as the toolbar up indicator.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.drawable.BitmapDrawable _bmp = null;
mostCurrent._lchecked.Initialize();
mostCurrent._drawer._initialize(mostCurrent.activityBA,gestionautoroute.getObject(),"Drawer",(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(mostCurrent._activity.getObject()))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)));
mostCurrent._drawer._getcenterpanel().LoadLayout("frmAutoroute",mostCurrent.activityBA);
mostCurrent._toolbarhelper.Initialize(mostCurrent.activityBA);
mostCurrent._toolbarhelper.setShowUpIndicator(anywheresoftware.b4a.keywords.Common.True);
_bmp = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_bmp.Initialize(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"hamburger.png").getObject());
mostCurrent._toolbarhelper.setUpIndicatorDrawable((android.graphics.drawable.Drawable)(_bmp.getObject()));
mostCurrent._actoolbarlight1.InitMenuListener();
mostCurrent._csu._initialize(processBA);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Rebuilds the whole list each time it is called: on resume, and after each change made by the
 * handlers below.
 */
public static String  _activity_resume() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btnlieu = null;
anywheresoftware.b4a.objects.ButtonWrapper _btnlblinfo = null;
pelrefen.gps.route.main._gpslocation _location = null;
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chautoroute = null;
String _dist = "";
String _distautoroute = "";
anywheresoftware.b4a.objects.collections.Map _heure = null;
anywheresoftware.b4a.objects.collections.Map _heureautoroute = null;
String _stepdest = "";
String _stepautoroute = "";
int _i = 0;
_location = new pelrefen.gps.route.main._gpslocation();
// Reloads the points so the rows reflect the latest database writes.
mostCurrent._main._maptrajet = mostCurrent._fonctions._lecturebase(mostCurrent.activityBA);
// Clears every row before the list is rebuilt.
mostCurrent._scrollautoroute.getPanel().RemoveAllViews();
if (mostCurrent._scrollautoroute.getPanel().getNumberOfViews()<1) { 
{
final int step20 = -1;
final int limit20 = (int) (0);
_i = (int) (mostCurrent._scrollautoroute.getPanel().getNumberOfViews()-1) ;
for (;_i >= limit20 ;_i = _i + step20 ) {
mostCurrent._scrollautoroute.getPanel().RemoveViewAt(_i);
 }
};
 };
// Restores the offset last recorded by _scrollpoints_scrollchanged.
mostCurrent._scrollautoroute.setScrollPosition(_posscroll);
// The leg texts and markers carry over from one pass of the loop to the next, so they start empty
// and the first point gets no info label.
_dist = "";
_distautoroute = "";
_stepdest = "";
_stepautoroute = "";
_heure = new anywheresoftware.b4a.objects.collections.Map();
_heureautoroute = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._actoolbarlight1.setSubTitle(BA.ObjectToCharSequence("Cocher pour éviter les autoroute"));
mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence("Roadbook for Waze "+anywheresoftware.b4a.keywords.Common.Application.getVersionName()));
// One row per point: place button, "avoid motorways" checkbox, and the leg summary between two rows
{
final int step33 = 1;
final int limit33 = (int) (mostCurrent._main._maptrajet.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit33 ;_i = _i + step33 ) {
_location = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get(_i));
_btnlieu = new anywheresoftware.b4a.objects.ButtonWrapper();
_btnlblinfo = new anywheresoftware.b4a.objects.ButtonWrapper();
// Every place button shares the btnLieu event, and the tag holds the list index that
// _btnlieu_click reads back.
_btnlieu.Initialize(mostCurrent.activityBA,"btnLieu");
_btnlieu.setTextSize((float) (18));
_btnlieu.setTag((Object)(_i));
_btnlieu.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_btnlieu.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_btnlieu.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_btnlieu.setText(BA.ObjectToCharSequence(_location.lieu));
_btnlblinfo.Initialize(mostCurrent.activityBA,"");
// The label on row i describes the leg from point i-1, using values computed at the end of the
// previous pass. distance and duree fill the first line, and distanceAutoroute and dureeAutoroute
// fill the second. A star marks the first line when point i-1 has Autoroute 0, or the second line
// when it has 1.
if (_dist.length()>0) { 
_btnlblinfo.setText(BA.ObjectToCharSequence(Common.SmartStringFormatter("",(Object)(_stepdest))+" "+Common.SmartStringFormatter("",(Object)(_dist))+" "+Common.SmartStringFormatter("",_heure.Get((Object)("heur")))+":"+Common.SmartStringFormatter("",_heure.Get((Object)("minut")))+Common.SmartStringFormatter("",(Object)("\n"))+Common.SmartStringFormatter("",(Object)(_stepautoroute))+" "+Common.SmartStringFormatter("",(Object)(_distautoroute))+" "+Common.SmartStringFormatter("",_heureautoroute.Get((Object)("heur")))+":"+Common.SmartStringFormatter("",_heureautoroute.Get((Object)("minut")))));
_btnlblinfo.setTextSize((float) (18));
_btnlblinfo.setTag((Object)(_i));
_btnlblinfo.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_btnlblinfo.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.TOP);
_btnlblinfo.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
// Placed at 70% of the width with its top at 80 dip × (i − 0.5); for i = 1 the top is 40 dip,
// halfway between row 0 at 0 dip and row 1 at 80 dip, so the label straddles the two points it
// joins.
mostCurrent._scrollautoroute.getPanel().AddView((android.view.View)(_btnlblinfo.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (70),mostCurrent.activityBA),(int) ((anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)))*(_i-0.5)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)));
 };
// Below 100 one decimal is kept and from 100 up none are, with grouping: 42.37 gives "42.4" and
// 1250.6 gives "1,251", the separator following the locale.
if (_location.distance<100) { 
_dist = anywheresoftware.b4a.keywords.Common.NumberFormat2(_location.distance,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.True);
 }else {
_dist = anywheresoftware.b4a.keywords.Common.NumberFormat2(_location.distance,(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.True);
 };
if (_location.distanceAutoroute<100) { 
_distautoroute = anywheresoftware.b4a.keywords.Common.NumberFormat2(_location.distanceAutoroute,(int) (1),(int) (1),(int) (1),anywheresoftware.b4a.keywords.Common.True);
 }else {
_distautoroute = anywheresoftware.b4a.keywords.Common.NumberFormat2(_location.distanceAutoroute,(int) (1),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.True);
 };
// sec2heure returns a map that the next pass reads through its "heur" and "minut" keys.
_heure = mostCurrent._fonctions._sec2heure(mostCurrent.activityBA,_location.duree);
_heureautoroute = mostCurrent._fonctions._sec2heure(mostCurrent.activityBA,_location.dureeAutoroute);
// The place button fills the left 60% of row i: 80 dip high, with its top at 80 dip × i.
mostCurrent._scrollautoroute.getPanel().AddView((android.view.View)(_btnlieu.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))*_i,anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)));
_chautoroute = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_chautoroute.Initialize(mostCurrent.activityBA,"chautoroute");
// The checkbox carries the list index, as the place button does.
// chautoroute_checkedchange reads this tag back as a list index.
_chautoroute.setTag((Object)(_i));
_stepautoroute = "";
_stepdest = "";
// Autoroute 0 stars the first line and checks the box, and 1 stars the second line; any other
// value sets no star and leaves the box unchecked.
if (_location.Autoroute==0) { 
_stepdest = "*";
 };
if (_location.Autoroute==1) { 
_stepautoroute = "*";
 };
if (_location.Autoroute==0) { 
_chautoroute.setChecked(anywheresoftware.b4a.keywords.Common.True);}
else {
_chautoroute.setChecked(anywheresoftware.b4a.keywords.Common.False);};
// The last point gets no checkbox, since the setting on point i covers the leg to point i+1.
if (_i<mostCurrent._main._maptrajet.getSize()-1) { 
mostCurrent._scrollautoroute.getPanel().AddView((android.view.View)(_chautoroute.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))*_i,anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (70),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)));
 };
 }
};
// After the loop _i equals the list size, so 5 points give 80 × 9 + 10 = 730 dip and an empty list
// gives 330 dip; four spare rows stay below the last point.
mostCurrent._scrollautoroute.getPanel().setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80))*(_i+4)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
mostCurrent._scrollautoroute.Invalidate();
// Re-enables the buttons that the click and partial-calculation handlers disable.
mostCurrent._btncalcul.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btncarte.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// Starts the place-name lookup without waiting for it.
_setcity();
return "";
}
/**
 * Starts the resumable sub with a null parent; parent.mostCurrent still resolves because
 * mostCurrent is a static field.
 */
public static void  _btncalcul_click() throws Exception{
ResumableSub_btnCalcul_Click rsub = new ResumableSub_btnCalcul_Click(null);
rsub.resume(processBA, null);
}
/**
 * Reloads the points and recomputes shapes over the whole list, then redraws only when the
 * recalculation completes with true.
 */
public static class ResumableSub_btnCalcul_Click extends BA.ResumableSub {
public ResumableSub_btnCalcul_Click(pelrefen.gps.route.gestionautoroute parent) {
this.parent = parent;
}
pelrefen.gps.route.gestionautoroute parent;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._main._maptrajet = parent.mostCurrent._fonctions._lecturebase(parent.mostCurrent.activityBA);
// Suspends until the ReCalculShapeMultiple sub completes; resume is then called again in state 7
// with its boolean in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(parent._recalculshapemultiple((int) (0),parent.mostCurrent._main._maptrajet.getSize()-1)));
this.state = 7;
return;
case 7:
this.state = 1;
_success = (Boolean) result[0];
;
if (true) break;

case 1:
this.state = 6;
if (_success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent._activity_resume();
if (true) break;

case 6:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Name of the event awaited with WaitFor; the waiting subs receive its value in result[0].
 */
public static void  _complete(boolean _success) throws Exception{
}
public static String  _btncarte_click() throws Exception{
// Opens the carte activity.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._carte.getObject()));
return "";
}
public static void  _btnlieu_click() throws Exception{
ResumableSub_btnLieu_Click rsub = new ResumableSub_btnLieu_Click(null);
rsub.resume(processBA, null);
}
/**
 * Edits the name of the tapped point. OK stores the typed text, while the GeoLocalisation button
 * (the negative response) replaces the name with the city found by reverse geocoding the point's
 * coordinates. Cancel only redraws.
 */
public static class ResumableSub_btnLieu_Click extends BA.ResumableSub {
public ResumableSub_btnLieu_Click(pelrefen.gps.route.gestionautoroute parent) {
this.parent = parent;
}
pelrefen.gps.route.gestionautoroute parent;
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
int _id = 0;
pelrefen.gps.route.main._gpslocation _dest = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog _inp = null;
int _rep = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;
httpjob _job = null;
String _url = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_v = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_v = (anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
// The tag is the list index, while the Roadbook row is addressed by the point's Id within the
// current file and folder.
_id = (int) (BA.ObjectToNumber(_v.getTag()));
_dest = (pelrefen.gps.route.main._gpslocation)(parent.mostCurrent._main._maptrajet.Get(_id));
_id = (int) (_dest.Id);
_inp = new anywheresoftware.b4a.agraham.dialogs.InputDialog();
_rep = 0;
// Both buttons stay disabled until a branch below calls activity_resume.
parent.mostCurrent._btncarte.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btncalcul.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_inp.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
_inp.setInput(_dest.lieu);
_rep = _inp.Show("Ville","Modifier ou lancer la geolocation","OK","Cancel","GeoLocalisation",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (true) break;

case 1:
this.state = 4;
// The checks in states 1, 4 and 11 run one after another, so each of the three responses runs only
// its own branch.
if (_rep==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET LIEU = ? WHERE  ID = ? AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_inp.getInput()))),(Object)(_id),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent.mostCurrent._main._nomfile))),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent.mostCurrent._main._nomdirectory)))}));
// Redraws so the edited name shows and the buttons are enabled again.
_activity_resume();
if (true) break;

case 4:
this.state = 11;
if (_rep==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Wait..."));
_job = new httpjob();
_job._initialize(pelrefen.gps.route.gestionautoroute.processBA,"",gestionautoroute.getObject());
_url = "";
// Latitude and Longitude are strings in the point and must parse as numbers, or parseDouble
// throws.
_url = parent.mostCurrent._fonctions._urlreversegeo(mostCurrent.activityBA,(double)(Double.parseDouble(_dest.Latitude)),(double)(Double.parseDouble(_dest.Longitude)));
// The job is tagged with the point's Id.
_job._tag /*Object*/  = (Object)(_id);
_job._download(_url);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(_job));
this.state = 17;
return;
case 17:
this.state = 7;
_job = (httpjob) result[0];
;
if (true) break;

case 7:
this.state = 10;
// A failed job leaves the name unchanged but still reaches state 10, which releases the job, hides
// the progress dialog and redraws.
if (_job._success) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = parent.mostCurrent._fonctions._decodereversegeomapquest(mostCurrent.activityBA,_job._getstring());
// Stores the "city" value from the decoded response as the point's name.
parent.mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET LIEU = ? WHERE ID = ? AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_m.Get((Object)("city")))),(Object)(_id),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent.mostCurrent._main._nomfile))),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent.mostCurrent._main._nomdirectory)))}));
 if (true) break;

case 10:
this.state = 11;
_job._release();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_activity_resume();
 if (true) break;

case 11:
this.state = 16;
if (_rep==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 16;
_activity_resume();
 if (true) break;

case 16:
this.state = -1;
;
if (true) break;
}
}
}
}
public static void  _jobdone(httpjob _job) throws Exception{
}
public static void  _calculpartiel(int _deb,int _fin) throws Exception{
ResumableSub_CalculPartiel rsub = new ResumableSub_CalculPartiel(null,_deb,_fin);
rsub.resume(processBA, null);
}
/**
 * Recalculates shapes for points deb to fin behind a progress dialog, then redraws when the result
 * is true; the buttons disabled here come back through activity_resume.
 */
public static class ResumableSub_CalculPartiel extends BA.ResumableSub {
public ResumableSub_CalculPartiel(pelrefen.gps.route.gestionautoroute parent,int _deb,int _fin) {
this.parent = parent;
this._deb = _deb;
this._fin = _fin;
}
pelrefen.gps.route.gestionautoroute parent;
int _deb;
int _fin;
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("65242881","Calcul partiel "+BA.NumberToString(_deb)+" "+BA.NumberToString(_fin),0);
parent.mostCurrent._btncarte.setEnabled(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btncalcul.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Calcul Point "+BA.NumberToString(_deb)));
parent.mostCurrent._activity.Invalidate();
// Suspends until the recalculation completes, then continues in state 5 with its boolean.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(parent._recalculshapemultiple(_deb,_fin)));
this.state = 5;
return;
case 5:
this.state = 1;
_success = (Boolean) result[0];
;
if (true) break;

case 1:
this.state = 4;
if (_success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._activity_resume();
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;
}
}
}
}
/**
 * Handles every row's checkbox. A checked box gives 0 and a cleared box gives 1. When that differs
 * from the point's stored setting, the row is updated with SHAPE = 0. A shape already stored in
 * RoadShape for the new setting is then reused by setting SHAPE back to 1 and redrawing; otherwise
 * the leg from pos to pos+1 is recalculated.
 */
public static String  _chautoroute_checkedchange(boolean _checked) throws Exception{
anywheresoftware.b4a.objects.ConcreteViewWrapper _v = null;
int _pos = 0;
pelrefen.gps.route.main._gpslocation _location = null;
int _autoroute = 0;
anywheresoftware.b4a.objects.collections.Map _m = null;

_v = new anywheresoftware.b4a.objects.ConcreteViewWrapper();
_pos = 0;
_v = (anywheresoftware.b4a.objects.ConcreteViewWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
_pos = (int) (BA.ObjectToNumber(_v.getTag()));
// The tag is the position in maptrajet, as CalculPartiel below takes it; the database rows are
// found by the point's Id.
_location = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get(_pos));
_autoroute = 0;
// a checked box means the motorway is avoided
if (_checked) { 
_autoroute = (int) (0);}
else {
_autoroute = (int) (1);};
// An event reporting the setting already stored writes nothing.
if (_autoroute!=_location.Autoroute) { 
anywheresoftware.b4a.keywords.Common.LogImpl("65177353","Checked \" & "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_checked))+"  id "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_pos))+" btn= "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_autoroute)),0);
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET AUTOROUTE = ?,SHAPE = 0 WHERE  ID = ? AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_autoroute),(Object)(_location.Id),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile))),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory)))}));
// For setting 1 the RoadShape row must have IDAUTOROUTE = 1; for setting 0 below it must have
// IDROUTE = 1.
if (_autoroute==1) { 
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._dbutils._executemap(mostCurrent.activityBA,mostCurrent._utilbase._sql1,"SELECT IDROUTE,IDAUTOROUTE FROM RoadShape\n"+"\t\t\t\tWHERE ID = ? AND IDAUTOROUTE = 1 AND FICHIER = ? AND FOLDER = ? ",new String[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_location.Id)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory))});
// the shape for this setting is already stored, no need to recompute it
if (_m.IsInitialized()) { 
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET SHAPE = 1 WHERE  ID = ?\n"+"\t\t\t\t"+"AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_location.Id),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile))),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory)))}));
_activity_resume();
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("65177364","CalculPartiel btn = 1",0);
// Sends only this one leg; CalculPartiel redraws afterwards.
_calculpartiel(_pos,(int) (_pos+1));
 };
 };
if (_autoroute==0) { 
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = mostCurrent._dbutils._executemap(mostCurrent.activityBA,mostCurrent._utilbase._sql1,"SELECT IDROUTE,IDAUTOROUTE FROM RoadShape\n"+"\t\tWHERE ID = ? AND IDROUTE = 1 AND FICHIER = ? AND FOLDER = ? ",new String[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_location.Id)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory))});
if (_m.IsInitialized()) { 
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET SHAPE = 1 WHERE  ID = ?\n"+"\t\t\t\t"+"AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_location.Id),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile))),(Object)(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory)))}));
_activity_resume();
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("65177376","CalculPartiel btn = 0",0);
_calculpartiel(_pos,(int) (_pos+1));
 };
 };
 };
return "";
}
/**
 * Runs for each new instance before activity_create, creating fresh view wrappers and resetting
 * the scroll offset.
 */
public static String  _globals() throws Exception{
mostCurrent._xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
mostCurrent._scrollautoroute = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_posscroll = 0;
mostCurrent._lchecked = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._btncalcul = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btncarte = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._actoolbarlight1 = new de.amberhome.objects.appcompat.ACToolbarLightWrapper();
mostCurrent._toolbarhelper = new de.amberhome.objects.appcompat.ACActionBar();
mostCurrent._drawer = new pelrefen.gps.route.b4xdrawer();
mostCurrent._csu = new b4a.example.callsubutils();
mostCurrent._lblieu = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
/**
 * Returns the wrapper of a sub that has already completed with True by the time it returns.
 */
public static Common.ResumableSubWrapper  _modifnom(int _id) throws Exception{
ResumableSub_ModifNom rsub = new ResumableSub_ModifNom(null,_id);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_ModifNom extends BA.ResumableSub {
public ResumableSub_ModifNom(pelrefen.gps.route.gestionautoroute parent,int _id) {
this.parent = parent;
this._id = _id;
}
pelrefen.gps.route.gestionautoroute parent;
int _id;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = -1;
if (true) {
Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;};
if (true) break;
}
}
}
}
/**
 * Looks up the place at lat and lng and completes with a map; when the request fails, the map
 * holds only city = "City".
 */
public static Common.ResumableSubWrapper  _nomcity(double _lat,double _lng) throws Exception{
ResumableSub_NomCity rsub = new ResumableSub_NomCity(null,_lat,_lng);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_NomCity extends BA.ResumableSub {
public ResumableSub_NomCity(pelrefen.gps.route.gestionautoroute parent,double _lat,double _lng) {
this.parent = parent;
this._lat = _lat;
this._lng = _lng;
}
pelrefen.gps.route.gestionautoroute parent;
double _lat;
double _lng;
Map _m = null;
httpjob _job = null;
String _url = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
	state = 1;
	_m = new Map();
	// Initialized up front so the failure branch can put into it.
	_m.Initialize();
	_job = new httpjob();
	_job._initialize(processBA,"",gestionautoroute.getObject());
	_url = "";
	_url = parent.mostCurrent._fonctions._urlreversegeo(mostCurrent.activityBA,_lat,_lng);
	_job._download(_url);
	Common.WaitFor("jobdone", processBA, this, (Object)(_job));
	state = 7;
	return;
case 7:
	state = 1;
	_job = (httpjob) result[0];
	;
	if (true) break;

case 1:
	state = 6;
	if (_job._success /*boolean*/ ) { 
		state = 3;
	}
	else {
		state = 5;
	}if (true) break;

case 3:
	state = 6;
	Common.LogImpl("65636106","job deb " + _job._getstring /*String*/ (),0);
	_m = parent.mostCurrent._fonctions._decodereversegeomapquest(mostCurrent.activityBA,_job._getstring /*String*/ ());
	// Pauses 10 ms before moving on to completion.
	Common.Sleep(mostCurrent.activityBA,this,10);
	state = 8;
	return;
case 8:
	state = 6;
	;
	if (true) break;

case 5:
	state = 6;
	// same placeholder that setcity skips
	_m.Put((Object)("city"),(Object)("City"));
	if (true) break;

case 6:
	state = -1;
	;
	// The job is released on both paths before the map is returned.
	_job._release /*String*/ ();
	Common.ReturnFromResumableSub(this,(Object)(_m));
	return;
            }
        }
    }
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Starts the sub and returns its wrapper, so callers can wait for its complete event and the
 * boolean it carries.
 */
public static Common.ResumableSubWrapper  _recalculshapemultiple(int _deb,int _fin) throws Exception{
ResumableSub_ReCalculShapeMultiple rsub = new ResumableSub_ReCalculShapeMultiple(null,_deb,_fin);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Reloads the points, clamps fin to the last index, and looks for any point in deb..fin with shape
 * 0. When one exists, it splits the range into runs of consecutive points sharing an Autoroute
 * value and downloads one shape per run, each run ending at the point where the setting changes.
 * It completes with True once the walk ends, whatever each request returned.
 */
public static class ResumableSub_ReCalculShapeMultiple extends BA.ResumableSub {
public ResumableSub_ReCalculShapeMultiple(pelrefen.gps.route.gestionautoroute parent,int _deb,int _fin) {
this.parent = parent;
this._deb = _deb;
this._fin = _fin;
}
pelrefen.gps.route.gestionautoroute parent;
int _deb;
int _fin;
boolean _success = false;
String _url = "";
pelrefen.gps.route.main._gpslocation[] _dest = null;
boolean _bdest = false;
int _i = 0;
int _debtroncon = 0;
int _fintroncon = 0;
int _autor = 0;
httpjob _job = null;
int step7;
int limit7;
int step17;
int limit17;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
{
Common.ReturnFromResumableSub(this,null);return;}
case 0:
this.state = 1;
_success = anywheresoftware.b4a.keywords.Common.False;
_url = "";
parent.mostCurrent._main._maptrajet = parent.mostCurrent._fonctions._lecturebase(parent.mostCurrent.activityBA);
// One slot per point, but only indexes deb to fin are filled from the list.
_dest = new pelrefen.gps.route.main._gpslocation[parent.mostCurrent._main._maptrajet.getSize()];
{
int d0 = _dest.length;
for (int i0 = 0;i0 < d0;i0++) {
_dest[i0] = new pelrefen.gps.route.main._gpslocation();
}
}
;
_bdest = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 1:
this.state = 6;
// For example, fin = 9 with 5 points becomes 4.
if (_fin>parent.mostCurrent._main._maptrajet.getSize()-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
_fin = (int) (parent.mostCurrent._main._maptrajet.getSize()-1);
if (true) break;

case 6:
this.state = 7;
;
if (true) break;

case 7:
this.state = 14;
step7 = 1;
limit7 = _fin;
_i = _deb ;
state = 40;
if (true) break;

case 40:
this.state = 14;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 9;
if (true) break;

case 41:
this.state = 40;
_i = ((int)(0 + _i + step7)) ;
if (true) break;

case 9:
this.state = 10;
_dest[_i] = (pelrefen.gps.route.main._gpslocation)(parent.mostCurrent._main._maptrajet.Get(_i));
if (true) break;

case 10:
this.state = 13;
// a shape is still missing somewhere in the range
if (_dest[_i].shape==0) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_bdest = anywheresoftware.b4a.keywords.Common.True;
if (true) break;

case 13:
this.state = 41;
;
 if (true) break;

case 14:
this.state = 39;
;
// With no shape missing, no request is made.
if (_bdest) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
_debtroncon = _deb;
_fintroncon = _deb;
// bdest is set only inside the loop, so deb is a valid index when this runs.
_autor = _dest[_deb].Autoroute;
if (true) break;

case 17:
// one request per run of consecutive points sharing the same motorway setting
this.state = 30;
step17 = 1;
limit17 = _fin;
_i = _deb ;
state = 42;
if (true) break;

case 42:
this.state = 30;
if ((step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17)) this.state = 19;
if (true) break;

case 43:
this.state = 42;
_i = ((int)(0 + _i + step17)) ;
if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 29;
// Trace with settings 0,0,1,1,0 over deb 0 to fin 4: i 0 and 1 extend the run to end at 2. At i 2
// the run 0..2 with setting 0 is sent and a new run starts at 2. i 3 extends it to end at 4, and
// at i 4 the run 2..4 with setting 1 is sent and a run starts at 4.
if (_dest[_i].Autoroute==_autor) { 
this.state = 22;
}else {
this.state = 24;
}if (true) break;

case 22:
this.state = 29;
_fintroncon = (int) (_i+1);
if (true) break;

case 24:
this.state = 25;
_job = new httpjob();
_job._initialize /*String*/ (processBA,"",gestionautoroute.getObject());
_url = parent.mostCurrent._fonctions._urlmapquestmultiple(mostCurrent.activityBA,_debtroncon,_fintroncon,_autor);
// The tag holds the run's first index, which the log below prints.
_job._tag /*Object*/  = (Object)(_debtroncon);
_job._download /*String*/ (_url);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(_job));
this.state = 44;
return;
case 44:
this.state = 25;
_job = (httpjob) result[0];
;
if (true) break;

case 25:
this.state = 28;
if (_job._success /*boolean*/ ) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
// The response is decoded with the run's first and last indexes.
parent.mostCurrent._fonctions._decodemapshapemultiple(mostCurrent.activityBA,_job._getstring /*String*/ (),_debtroncon,_fintroncon);
anywheresoftware.b4a.keywords.Common.LogImpl("65439520","job deb "+BA.ObjectToString(_job._tag /*Object*/ ),0);
_job._release /*String*/ ();
 if (true) break;

case 28:
this.state = 29;
;
// The next run starts at this point whether or not the request succeeded, so later points are
// compared with this point's setting.
_autor = _dest[_i].Autoroute;
_debtroncon = _i;
_fintroncon = (int) (_i+1);
 if (true) break;

case 29:
this.state = 43;
;
 if (true) break;

case 30:
this.state = 31;
;
// Logs where the walk stopped before the final request is considered.
anywheresoftware.b4a.keywords.Common.LogImpl("65439528","fin: "+BA.NumberToString(_fin)+" fintroncon: "+BA.NumberToString(_fintroncon),0);
if (true) break;

case 31:
this.state = 38;
// last run up to the end of the range
if (_debtroncon<_fin) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
_job = new httpjob();
_job._initialize /*String*/ (processBA,"",gestionautoroute.getObject());
_url = parent.mostCurrent._fonctions._urlmapquestmultiple(mostCurrent.activityBA,_debtroncon,_fin,_autor);
_job._tag /*Object*/  = (Object)(_debtroncon);
_job._download /*String*/ (_url);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(_job));
this.state = 45;
return;
case 45:
this.state = 34;
_job = (httpjob) result[0];
;
if (true) break;

case 34:
this.state = 37;
if (_job._success /*boolean*/ ) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 37;
parent.mostCurrent._fonctions._decodemapshapemultiple(mostCurrent.activityBA,_job._getstring /*String*/ (),_debtroncon,_fin);
anywheresoftware.b4a.keywords.Common.LogImpl("65439539","job "+BA.ObjectToString(_job._tag /*Object*/ ),0);
_job._release /*String*/ ();
 if (true) break;

case 37:
this.state = 38;
;
 if (true) break;

case 38:
this.state = 39;
;
 if (true) break;

case 39:
this.state = -1;
;
_success = anywheresoftware.b4a.keywords.Common.True;
if (true) {
Common.ReturnFromResumableSub(this,_success);return;};
if (true) break;
}
}
}
}
/**
 * Records the offset for activity_resume to restore on the next rebuild.
 */
public static String  _scrollpoints_scrollchanged(int _position) throws Exception{
_posscroll = _position;
return "";
}
/**
 * Runs without being awaited; activity_resume calls it at the end of each rebuild.
 */
public static void  _setcity() throws Exception{
ResumableSub_setCity rsub = new ResumableSub_setCity(null);
rsub.resume(processBA, null);
}
/**
 * Walks all points and waits for nomcity on each one still named "City" or "Waypoint". A city
 * other than the "City" placeholder is added to the nomcity table unless its key already exists.
 * The points themselves are not renamed here.
 */
public static class ResumableSub_setCity extends BA.ResumableSub {
public ResumableSub_setCity(pelrefen.gps.route.gestionautoroute parent) {
this.parent = parent;
}
pelrefen.gps.route.gestionautoroute parent;
int _i = 0;
pelrefen.gps.route.main._gpslocation _dest = null;
anywheresoftware.b4a.objects.collections.Map _m = null;
String _city = "";
double _lat = 0;
double _lng = 0;
String _slat = "";
String _slng = "";
String _scle = "";
int _numberofmatches = 0;
int step1;
int limit1;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 20;
step1 = 1;
limit1 = parent.mostCurrent._main._maptrajet.getSize()-1;
_i = (int) (0) ;
state = 21;
if (true) break;

case 21:
this.state = 20;
if ((step1 > 0 && _i <= limit1) || (step1 < 0 && _i >= limit1)) this.state = 3;
if (true) break;

case 22:
this.state = 21;
_i = ((int)(0 + _i + step1)) ;
if (true) break;

case 3:
this.state = 4;
_dest = (pelrefen.gps.route.main._gpslocation)(parent.mostCurrent._main._maptrajet.Get(_i));
if (true) break;

case 4:
this.state = 19;
// placeholder names are replaced by a reverse geocoding lookup, cached in nomcity
if ((_dest.lieu /*String*/ ).equals("City") || (_dest.lieu /*String*/ ).equals("Waypoint")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// Each lookup is awaited before the loop moves on, so the requests go out one at a time.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", pelrefen.gps.route.gestionautoroute.processBA, this, (Object)(_nomcity(Double.parseDouble(_dest.Latitude),Double.parseDouble(_dest.Longitude))));
this.state = 23;
return;
case 23:
this.state = 7;
_m = (anywheresoftware.b4a.objects.collections.Map) result[0];
;
if (true) break;

case 7:
this.state = 18;
// An uninitialized result map is skipped.
if (_m.IsInitialized()) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_city = BA.ObjectToString(_m.Get((Object)("city")));
if (true) break;

case 10:
this.state = 17;
if ((_city).equals("City") == false) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
// The coordinates come from the decoded map, not from the point.
_lat = BA.ObjectToNumber(_m.Get((Object)("LATITUDE")));
_lng = BA.ObjectToNumber(_m.Get((Object)("LONGITUDE")));
// The key rounds both values to two decimals: 48.8566 and 2.3522 give "48.86:2.35", so lookups
// that round to the same pair share one row.
_slat = anywheresoftware.b4a.keywords.Common.NumberFormat(_lat,(int) (1),(int) (2));
_slng = anywheresoftware.b4a.keywords.Common.NumberFormat(_lng,(int) (1),(int) (2));
_scle = _slat+":"+_slng;
// ExecQuerySingleResult2 returns the count as a string, which is parsed here.
_numberofmatches = (int) (Double.parseDouble(parent.mostCurrent._utilbase._sql1.ExecQuerySingleResult2("SELECT count(*) FROM nomcity WHERE CLE = ?",new String[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_scle))})));
if (true) break;

case 13:
this.state = 16;
if (_numberofmatches==0) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
// New rows are stored with nouveau = 1.
parent.mostCurrent._utilbase._sql1.ExecNonQuery2("INSERT INTO nomcity (CLE,city,LATITUDE,LONGITUDE,nouveau) VALUES (?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_scle),(Object)(_city),(Object)(_lat),(Object)(_lng),(Object)(1)}));
 if (true) break;

case 16:
this.state = 17;
;
 if (true) break;

case 17:
this.state = 18;
;
 if (true) break;

case 18:
this.state = 19;
;
 if (true) break;

case 19:
this.state = 22;
;
 if (true) break;

case 20:
this.state = -1;
;
if (true) break;
}
}
}
}
}
