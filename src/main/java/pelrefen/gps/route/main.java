/*
 * Runs the app's main screen: a scrollable list of route points showing each point's status and
 * running distance and time totals, a side drawer menu, and settings kept by a preference manager.
 * The Android lifecycle methods near the top pass into the BA runtime, which raises the lowercase
 * event subs further down, such as activity_create, activity_resume and activity_keypress. Shared
 * state lives in static fields: the current route in _maptrajet, reloaded from the Roadbook table
 * on each redraw, and the folder, file, extension, radius and provider settings that
 * _handlesettings loads. _activity_resume is the central redraw, and most menu actions end by
 * calling it. It does nothing until both runtime permissions have been granted during creation.
 */
package pelrefen.gps.route;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.preferenceactivity;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.sql.SQL;

import de.amberhome.actionbarhelper.MenuItemWrapper;
import de.amberhome.actionbarhelper.PopupMenuWrapper;
import de.amberhome.objects.appcompat.ACActionBar;
import de.amberhome.objects.appcompat.ACToolbarLightWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends AppCompatActivity implements B4AActivity{
	/**
	 * The instance now in the foreground. onCreate and onResume set it, and onPause clears it
	 * unless dontPause is set. Every static event sub reaches the views through it.
	 */
	public static main mostCurrent;
	/**
	 * Reset on each create and set once WaitForLayout sees a measured layout, so the create
	 * sequence runs once per instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only for the first activity_create in the process, which receives it as FirstTime;
	 * afterFirstLayout clears it right after raising that event.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that every module's process globals are built once per
     * process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, created by the first onCreate and kept across activity instances;
	 * activityBA is rebuilt for each instance.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so a later onCreate can finish
     * it rather than leave two copies alive.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
    /**
     * Cached answer to whether an activity_keypress sub exists; null means the runtime has not
     * been asked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	/**
	 * One-minute timer, only initialized during creation; its tick sub is empty.
	 */
	public static Timer _timerloc = null;
	/**
	 * Last known location, used as the target when a message from the service asks for navigation.
	 */
	public static LocationWrapper _prevlocation = null;
	/**
	 * Preference screen and manager for the five settings keys cProvider, cDirectory, cFile,
	 * cDistance and cType.
	 */
	public static preferenceactivity.PreferenceScreenWrapper _screen = null;
	public static preferenceactivity.PreferenceManager _manager = null;
	/**
	 * Current folder, file base name and extension. Together they select the route rows in the
	 * Roadbook table and the file path under external storage.
	 */
	public static String _nomdirectory = "";
	public static String _nomfile = "";
	public static String _nomextention = "";
	/**
	 * Current route: keys are point indexes from 0 to size-1 and values are _gpslocation. The swap
	 * and reverse code keep each point's Id equal to its key, so SQL by ID hits the matching
	 * screen row.
	 */
	public static Map _maptrajet = null;
	public static int _iddest = 0;
	public static RuntimePermissions _rp = null;
	/**
	 * Records which action, "Select" or "Delete", the route-list screen was opened for.
	 */
	public static String _strajet = "";
	public static List _listetapes = null;
	/**
	 * Pass radius in metres. When set from the menu it is at least 10.
	 */
	public static int _rayon = 0;
	/**
	 * Navigation provider choice. "INIT" or empty means not chosen yet, which makes
	 * _activity_resume ask.
	 */
	public static String _providerdef = "";
	public static B4XViewWrapper.XUI _xui = null;
	/**
	 * Installed version name, compared numerically with _versionweb.
	 */
	public static String _version = "";
	/**
	 * Index of the row whose order button was tapped, read back in _popupmenu_itemclicked.
	 */
	public static int _ipasse = 0;
	/**
	 * Set once both permissions are granted; while it is false, _activity_resume returns without
	 * drawing.
	 */
	public static boolean _bpermission = false;
	/**
	 * Last scroll offset of the point list, restored after each redraw.
	 */
	public static int _posscroll = 0;
	public static String _versionweb = "";
	/**
	 * Counts the permissions granted during creation; 2 means both.
	 */
	public static int _npermission = 0;
	public Common __c = null;
	public _gpslocation _destsuivante = null;
	public LabelWrapper _label2 = null;
	public ScrollViewWrapper _scrollpoints = null;
	public InputDialog.CustomLayoutDialog _detailsdialog = null;
	public EditTextWrapper _nomfichier = null;
	public CompoundButtonWrapper.RadioButtonWrapper _rdgpx = null;
	public CompoundButtonWrapper.RadioButtonWrapper _rditn = null;
	public LabelWrapper _lbdir = null;
	public ButtonWrapper _btncarte = null;
	public ButtonWrapper _btnoption = null;
	public ACToolbarLightWrapper _actoolbarlight1 = null;
	public ACActionBar _toolbarhelper = null;
	public b4xdrawer _drawer = null;
	public ListViewWrapper _menuview1 = null;
	public fonctions _fonctions = null;
	public gestionautoroute _gestionautoroute = null;
	public trajetslist _trajetslist = null;
	public carte _carte = null;
	public wazeservice _wazeservice = null;
	public dbutils _dbutils = null;
	public nb6service _nb6service = null;
	public utilbase _utilbase = null;
	public httputils2service _httputils2service = null;

/**
 * One route point. etape indexes the six status labels: 0 to visit, 1 visited, 2 stop, 3 stop
 * visited, 4 departure, 5 skipped. Autoroute equal to 1 selects the highway distance and duration
 * instead of the plain ones.
 */
public static class _gpslocation{
public boolean IsInitialized;
public long Id;
public String Latitude;
public String Longitude;
public String lieu;
public int etape;
public double distance;
public double distanceAutoroute;
public long duree;
public long dureeAutoroute;
public int Autoroute;
public int shape;
public int ShapeRoute;
public int ShapeAutoRoute;
/**
 * Marks the point usable and resets every field to zero or the empty string.
 */
public void Initialize() {
IsInitialized = true;
Id = 0L;
Latitude = "";
Longitude = "";
lieu = "";
etape = 0;
distance = 0;
distanceAutoroute = 0;
duree = 0L;
dureeAutoroute = 0L;
Autoroute = 0;
shape = 0;
ShapeRoute = 0;
ShapeAutoRoute = 0;
}
@Override
 public String toString() {
     // Text form built by the runtime from the public fields.
     return BA.TypeToString(this, false);
 }}

	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

       mostCurrent = this;
		// The first instance in the process creates the shared BA, loads its sub table and sets
		// the device scale used for dip conversions. Later instances instead finish a previous
		// instance that is still alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "pelrefen.gps.route", "pelrefen.gps.route.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout resumes it.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        
		// Clears the previous instance's activity BA; afterFirstLayout sets the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The new layout has no size yet, so WaitForLayout polls until it is measured. Polling
        // starts after 5 ms only when startFromActivity returns true; wl is also handed to the
        // starter helper.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops if setup already ran, or if the activity was paused in the meantime and
			// mostCurrent became null.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the layout is not measured yet, so it retries every 5 ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured height and width before the create event
			// runs.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited; only the current one
        // sets up.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "pelrefen.gps.route", "pelrefen.gps.route.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from 0 for each new layout.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode, the create event goes through the shell first and the activity wrapper is
        // rebuilt for it.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "pelrefen.gps.route.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals, built once per process, come before the per-instance
        // globals, and both must exist before activity_create reads them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        // Raises activity_create with isFirst, then clears isFirst so that later re-creations get
        // false.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may open another screen and replace mostCurrent; in that case no resume
		// is raised here.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, asks for the options menu to be rebuilt, since activity_create may
        // have added items. Reflection failures are only logged.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception ex) {
				ex.printStackTrace();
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
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // Enables the home button only when an activity_actionbarhomeclick sub exists.
            // Reflection failures are logged and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over the menu completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false with no items means no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bi : menuItems) {
			MenuItem mi = menu.add(bi.title);
			if (bi.drawable != null)
				mi.setIcon(bi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, which puts the item on
				        // the action bar when it fits.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises "<eventname>_click" with the event name in lower case.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // A home tap raises activity_actionbarhomeclick; any other item goes to default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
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
       // Raised only when the sub exists.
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
			// Click events carry the item title as the sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * A hook can consume the key first, then activity_keypress runs if it exists. On API 18 and
     * later, Back is posted to the handler and consumed at once, so the sub, which may show a
     * modal dialog, runs after the key callback returns. Other keys run synchronously, and the
     * sub's answer decides whether the key is consumed.
     */
    private Boolean onKeyDownHandler(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return false;
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true answer consumes the key. False on Back finishes the activity:
			// _activity_keypress returns false after Yes in the quit dialog, so finish() runs
			// here. False on any other key passes it on to default handling.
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
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeyDownHandler(keyCode, event))
				return true;
		return super.onKeyDown(keyCode, event);
	}
    private Boolean onKeyUpHandler(int keyCode, KeyEvent event) {
		// Same pattern for key-up: hook first, then activity_keyup if that sub exists, with a null
		// or true answer consuming the key.
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return false;
	}
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		 if (onKeyUpHandler(keyCode, event))
				return true;
		 return super.onKeyUp(keyCode, event);
	 }

 @Override
 public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
	// Stores the new intent so that later getIntent calls see it.
	this.setIntent(intent);
    processBA.runHook("onnewintent", this, new Object[] {intent});
 }
 
 @Override 
     public void onPause() {
        super.onPause();
        
        // There is nothing to pause before afterFirstLayout has created _activity, or for an
        // instance that is no longer current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
	    // Open message boxes are dismissed before the pause event.
	    Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        // activity_pause receives UserClosed = isFinishing, so _activity_pause stops the service
        // only when the activity is finishing.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        // With dontPause set, the pause event is still raised, but the activity stays current and
        // unpaused.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused instance that is not finishing is remembered, so the next onCreate can finish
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
 @Override public void onResume() {
    super.onResume();
    mostCurrent = this;
    Msgbox.isDismissing = false;
    if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        // Resume is posted to the handler rather than raised inside onResume.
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
         main mc = mostCurrent;
		// Drops the resume if another instance became current or this one paused before the
		// message ran; the check is repeated after logging.
		if (mc == null || mc != activity.get())
			return;
		processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        if (mc != mostCurrent)
            return;
        processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
        
	}
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The BA handles the result first; hooks then receive only the two codes.
	processBA.onActivityResult(requestCode, resultCode, data);
    processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
}
private static void initializeGlobals() {
    processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}

@Override
public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
    // Raises one activity_permissionresult per permission. A grant value of 0 is
    // PackageManager.PERMISSION_GRANTED, so the second argument is true when granted. The
    // cross-thread raise lets the event reach the Wait For in ResumableSub_Activity_Create.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o;
        o = new Object[] {permissions[i], (grantResults[i] == 0)};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}

/**
 * True when any of the four screens has a current instance.
 */
public static boolean isAnyActivityVisible() {
    boolean vis = false;
vis = vis | (main.mostCurrent != null);
vis = vis | (gestionautoroute.mostCurrent != null);
vis = vis | (trajetslist.mostCurrent != null);
vis = vis | (carte.mostCurrent != null);
return vis;}
/**
 * Builds the static state of every listed module once per process and rethrows a failure
 * unchecked. The flag is set before the calls, so a failed run is not retried.
 */
public static void initializeProcessGlobals() {
        if (main.processGlobalsRun == false) {
	        main.processGlobalsRun = true;
			try {
		        		main._process_globals();
fonctions._process_globals();
gestionautoroute._process_globals();
trajetslist._process_globals();
carte._process_globals();
wazeservice._process_globals();
dbutils._process_globals();
nb6service._process_globals();
utilbase._process_globals();
httputils2service._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
        }
    }
/**
 * Creation runs as a resumable sub so it can stop at each permission Wait For without blocking the
 * UI thread. This call returns at the first wait.
 */
public static void _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
/**
 * state picks the next block. Each case sets the following state; continue runs it at once, while
 * break stops until the runtime calls resume again with the awaited event's arguments in result.
 */
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(main parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
main parent;
boolean _firsttime;
BitmapDrawable _bd = null;
LabelWrapper _label1 = null;
boolean _result = false;
String _mypath = "";
boolean _bbase = false;
String _permission = "";
String _permission1 = "";
Object[] _permissions;
int _permcount;
int _permindex;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// Drawer 200 dip wide, attached to the activity's root view. frmPoints is loaded into its centre
// panel and menupoints into its left panel.
mostCurrent._drawer._initialize(mostCurrent.activityBA,main.getObject(),"Drawer",(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject()),Common.DipToCurrent(200));
mostCurrent._drawer._getcenterpanel().LoadLayout("frmPoints",mostCurrent.activityBA);
mostCurrent._toolbarhelper.Initialize(mostCurrent.activityBA);
mostCurrent._toolbarhelper.setShowUpIndicator(true);
_bd = new BitmapDrawable();
// The up indicator becomes hamburger.png from assets; tapping the toolbar's navigation item
// toggles the drawer through _actoolbarlight1_navigationitemclick.
_bd.Initialize(Common.LoadBitmap(File.getDirAssets(),"hamburger.png").getObject());
mostCurrent._toolbarhelper.setUpIndicatorDrawable(_bd.getObject());
mostCurrent._actoolbarlight1.InitMenuListener();
mostCurrent._drawer._getleftpanel().LoadLayout("menupoints",mostCurrent.activityBA);
mostCurrent._menuview1.setColor(Colors.White);
// Drawer menu rows are 40 dip high, with 16-size black text on white.
mostCurrent._menuview1.getSingleLineLayout().setItemHeight(Common.DipToCurrent(40));
_label1 = new LabelWrapper();
_label1 = mostCurrent._menuview1.getSingleLineLayout().Label;
_label1.setTextSize(16.0F);
_label1.setTextColor(Colors.Black);
// The preference screen is built before any setting is read.
_createpreferencescreen();
continue;

case 1:
this.state = 6;
// no stored settings yet: write the defaults
if (_manager.GetAll().getSize()==0) { 
this.state = 3;
}
continue;

case 3:
this.state = 6;
// Fills an empty store with the same defaults the preference screen declares.
_setdefaults();
continue;

case 6:
this.state = 7;
// Loads the settings into the static fields before the list is shown.
_handlesettings();
mostCurrent._scrollpoints.setVisible(true);
_timerloc.Initialize(processBA,"TimerLoc",60000L);
_prevlocation.Initialize();
continue;

case 7:
this.state = 29;
// Two permissions are requested one at a time. States 35, 9, 37, 10 and 36 form the loop over
// _permindex, and state 29 runs after it.
_permissions = new Object[]{RuntimePermissions.PERMISSION_WRITE_EXTERNAL_STORAGE,RuntimePermissions.PERMISSION_ACCESS_FINE_LOCATION};
_permindex = 0;
_permcount = _permissions.length;
this.state = 35;
continue;

case 9:
this.state = 10;
// Requests one permission, then waits for activity_permissionresult; state 37 takes the permission
// name and the granted flag from result.
_rp.CheckAndRequest(processBA,_permission1);
Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 37;
break;

case 10:
this.state = 28;
if (_result) { 
this.state = 12;
}
continue;

case 12:
this.state = 13;
// _globals resets this count to 0 at each creation. Example: storage granted and location denied
// leaves it at 1, so both the folder setup and the final redraw are skipped.
_npermission++;
Common.LogImpl("6131123","permission "+BA.NumberToString(_npermission),0);
continue;

case 13:
this.state = 27;
// both permissions granted
if (_npermission==2) { 
this.state = 15;
}
continue;

case 15:
this.state = 16;
_mypath = "";
// Route folder under the external storage root, created when missing.
_mypath = File.getDirRootExternal()+"/Route4Waze";
continue;

case 16:
this.state = 19;
if (!File.Exists(_mypath,"")) { 
this.state = 18;
}
continue;

case 18:
this.state = 19;
File.MakeDir(File.getDirRootExternal(),"Route4Waze");
continue;

case 19:
this.state = 26;
// First run in the process only: when utilbase reports no database, the bundled sample route is
// imported. Then the server name table is synced and the update check runs.
if (_firsttime) { 
this.state = 21;
}
continue;

case 21:
this.state = 22;
_bbase = false;
continue;

case 22:
this.state = 25;
if (!utilbase._baseexiste(mostCurrent.activityBA)) { 
this.state = 24;
}
continue;

case 24:
this.state = 25;
_bbase = utilbase._baseexiste(mostCurrent.activityBA);
_maptrajet.Initialize();
// _mnimportinit ends by calling _activity_resume, which still returns at once because _bpermission
// is only set in state 26.
_mnimportinit();
continue;

case 25:
this.state = 26;
// Both calls post to the server and return at once; the answers arrive in _jobdone as jobs "Read"
// and "insert".
_readbasefree();
_insertbasefree();
_version = B4AApplication.getVersionName();
// _version must be set first, because _downloadmessage compares it with the server's version.
_downloadmessage();
continue;

case 26:
this.state = 27;
// From here on, _activity_resume draws the route.
_bpermission = true;
continue;

case 27:
this.state = 28;
continue;

case 28:
this.state = 36;
continue;

case 29:
this.state = 34;
// After the loop, the list is drawn once if both permissions were granted.
if (_npermission==2) { 
this.state = 31;
}
continue;

case 31:
this.state = 34;
_activity_resume();
continue;

case 34:
this.state = -1;
continue;

case 35:
this.state = 29;
// Loop test: while _permindex is below the count of 2, state 9 handles the next permission;
// otherwise state 29 runs.
if (_permindex < _permcount) {
this.state = 9;
_permission1 = BA.ObjectToString(_permissions[_permindex]);
}
continue;

case 36:
this.state = 35;
_permindex++;
continue;

case 37:
this.state = 10;
// result holds the permission name and the granted flag raised by onRequestPermissionsResult.
_permission = (String) result[0];
_result = (Boolean) result[1];
continue;

default:
continue;
            }
            return;
        }
    }
}
/**
 * Empty target for the event; the Wait For in creation is what receives it.
 */
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
/**
 * Runs once per process from initializeProcessGlobals. "INIT" marks the provider as not yet
 * chosen.
 */
public static String  _process_globals() throws Exception{
_timerloc = new Timer();
_prevlocation = new LocationWrapper();
_screen = new preferenceactivity.PreferenceScreenWrapper();
_manager = new preferenceactivity.PreferenceManager();
_nomdirectory = "";
_nomfile = "";
_nomextention = "";
_maptrajet = new Map();
_iddest = 0;
_rp = new RuntimePermissions();
_strajet = "";
_listetapes = new List();
_rayon = 0;
_providerdef = "INIT";
_xui = new B4XViewWrapper.XUI();
_version = "";
return "";
}
/**
 * Back first closes the drawer if it is open. Otherwise a modal Yes/No dialog appears: Yes stops
 * the service, exits and returns false so runDirectly finishes; No returns true and keeps the
 * screen. Other keys return false.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _ret = 0;
switch (BA.switchObjectToInt(_keycode,KeyCodes.KEYCODE_BACK)) {
case 0: {
if (mostCurrent._drawer._getleftopen()) { 
mostCurrent._drawer._setleftopen(false);
return true;
 }
_ret = Common.Msgbox2(BA.ObjectToCharSequence("Do you want to quit Route for Waze ?"),BA.ObjectToCharSequence("A T T E N T I O N"),"Yes","","No",(Bitmap) Common.Null,mostCurrent.activityBA);
if (_ret==DialogResponse.POSITIVE) { 
_mnuexit_click();
return false;
 }
return true;
 }
default:
return false;
}
}
/**
 * The service is stopped only when the activity is closing; a plain pause leaves it running.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
Common.StopService(processBA,wazeservice.getObject());
 };
return "";
}
/**
 * Full redraw of the route list from the database. It does nothing until _bpermission is set
 * during creation.
 */
public static String  _activity_resume() throws Exception{
ButtonWrapper _button = null;
ButtonWrapper _button1 = null;
_gpslocation _location = null;
double _totalkm = 0;
double _partialkm = 0;
long _totalsec = 0L;
long _partialsec = 0L;
String _totalhour = "";
String _totalmin = "";
String _partialhour = "";
String _partialmin = "";
double _distance = 0;
int _duree = 0;
boolean _onestop = false;
int _ietape = 0;
int _last = 0;
Map _m = null;
if (_bpermission) { 
// Stops the service before settings are reloaded; _btnlieu_click starts it again.
Common.StopService(processBA,wazeservice.getObject());
_handlesettings();
if ((_providerdef).equals("INIT") || (_providerdef).equals("")) { 
_mnchoixgps_click();
 };
_listetapes.Initialize();
_maptrajet.Initialize();
// Counts the Roadbook rows for the current file and folder. With 0 rows it opens the route
// selection screen, then goes on with whatever _lecturebase returns.
if ((int)(Double.parseDouble(utilbase._sql1.ExecQuerySingleResult2("SELECT count(*) FROM Roadbook WHERE FICHIER = ? AND FOLDER = ?",new String[]{Common.SmartStringFormatter("",(Object)(_nomfile)),Common.SmartStringFormatter("",(Object)(_nomdirectory))})))==0) { 
_mnselecttrajet_click();
 };
// Rebuilt from the database on every redraw, so an edit only lasts if it was written to Roadbook.
_maptrajet = fonctions._lecturebase(mostCurrent.activityBA);
mostCurrent._scrollpoints.getPanel().RemoveAllViews();
if (mostCurrent._scrollpoints.getPanel().getNumberOfViews()<1) { 
for (int _i = mostCurrent._scrollpoints.getPanel().getNumberOfViews()-1; _i >= 0; _i--) {
mostCurrent._scrollpoints.getPanel().RemoveViewAt(_i);
 }
 };
// Restores the offset saved by _scrollpoints_scrollchanged.
mostCurrent._scrollpoints.setScrollPosition(_posscroll);
// _setcity runs as its own resumable sub and returns at its first lookup, so geocoding goes on
// after the redraw.
_setcity();
// Status labels, indexed by etape.
final String[] _etapenames = new String[]{"A visiter","Visité","Halte","Arrêt Visité","Départ","Sauter"};
if (_maptrajet.getSize()>0) { 
_last = _maptrajet.getSize()-1;
for (; _ietape <= _last; _ietape++) {
_location = (_gpslocation)(_maptrajet.Get(_ietape));
// green text from the first stop still to visit onwards
if (_location.etape==0 || _location.etape==2) { 
_onestop = true;
 };
_button = new ButtonWrapper();
_button1 = new ButtonWrapper();
_button.Initialize(mostCurrent.activityBA,"btnLieu");
_button1.Initialize(mostCurrent.activityBA,"btnEtape");
_location.lieu = _location.lieu.replace("'"," ");
// a visited point restarts the counters
if (_location.etape==1 || _location.etape==3) { 
_partialkm = 0;
_totalsec = 0L;
_totalkm = 0;
_partialsec = 0L;
_totalhour = "";
_totalmin = "";
_partialhour = "";
_partialmin = "";
 };
// The text is set before this point's own distance is added, so each row shows the totals of the
// earlier points. Example: three to-visit points with distances 10, 5 and 8 km show Total 0, 10
// and 15 km. A visited point zeroes the counters before its text, so it shows 0 and counting
// restarts with its own distance. The hour and minute strings come from the previous pass and are
// empty on the first row.
_button.setText(BA.ObjectToCharSequence(Common.SmartStringFormatter("",(Object)(_ietape))+" - "+Common.SmartStringFormatter("",(Object)(_location.lieu))+"\nTotal: "+Common.SmartStringFormatter("1.0",(Object)(_totalkm))+"km  "+Common.SmartStringFormatter("",(Object)(_totalhour))+":"+Common.SmartStringFormatter("",(Object)(_totalmin))+"\nPartiel: "+Common.SmartStringFormatter("1.0",(Object)(_partialkm))+"km  "+Common.SmartStringFormatter("",(Object)(_partialhour))+":"+Common.SmartStringFormatter("",(Object)(_partialmin))));
_button1.setText(BA.ObjectToCharSequence(""+Common.SmartStringFormatter("",(Object)(_etapenames[_location.etape]))));
_button.setTag((Object)(_ietape));
_button1.setTag((Object)(_ietape));
// Autoroute equal to 1 picks the highway distance and duration; the duration is truncated to int.
if (_location.Autoroute==1) { 
_distance = _location.distanceAutoroute;}
else {
_distance = _location.distance;};
if (_location.Autoroute==1) { 
_duree = (int) (_location.dureeAutoroute);}
else {
_duree = (int) (_location.duree);};
// A stop resets the partial counters after its own row is labelled, so the next row's partial
// starts with the stop's own leg.
if (_location.etape==2) { 
_partialkm = 0;
_partialsec = 0L;};
// skipped points are not counted
if (_location.etape<5) { 
_totalkm = _totalkm+_distance;
_totalsec = _totalsec+_duree;
_partialsec = _partialsec+_duree;
_partialkm = _partialkm+_distance;
 };
// Hours and minutes for the next row's text, read from the map keys "heur" and "minut" that
// sec2heure returns.
_m = fonctions._sec2heure(mostCurrent.activityBA,_totalsec);
_totalhour = BA.ObjectToString(_m.Get((Object)("heur")));
_totalmin = BA.ObjectToString(_m.Get((Object)("minut")));
_m = fonctions._sec2heure(mostCurrent.activityBA,_partialsec);
_partialhour = BA.ObjectToString(_m.Get((Object)("heur")));
_partialmin = BA.ObjectToString(_m.Get((Object)("minut")));
// Text is green from the first to-visit or stop point onwards and white before it; a skipped point
// is yellow instead.
if (_onestop) { 
_button.setTextColor(Colors.Green);
 }else {
_button.setTextColor(Colors.White);
 };
if (_location.etape==5) { 
_button.setTextColor(Colors.Yellow);
 };
_button1.setTextColor(Colors.White);
_button.setColor(Colors.DarkGray);
_button1.setColor(Colors.Black);
_button.setTextSize(18.0F);
_button1.setTextSize(18.0F);
_button.setGravity(Gravity.CENTER_VERTICAL);
_button.setGravity(Gravity.LEFT);
_button1.setGravity(Gravity.CENTER_VERTICAL);
_button1.setGravity(Gravity.LEFT);
// Row i starts 110*i dip down and is 100 dip high, leaving a 10 dip gap. The place button takes
// the left 80%, the status button starts at 80%, and the 40-dip order button sits 60 dip into the
// row. Example: row 2 starts at 220 dip, with its order button at 280 dip.
mostCurrent._scrollpoints.getPanel().AddView((View)(_button.getObject()),Common.DipToCurrent(0),Common.DipToCurrent(110)*_ietape,Common.PerXToCurrent(80.0F,mostCurrent.activityBA),Common.DipToCurrent(100));
mostCurrent._scrollpoints.getPanel().AddView((View)(_button1.getObject()),Common.PerXToCurrent(80.0F,mostCurrent.activityBA),Common.DipToCurrent(110)*_ietape,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.DipToCurrent(100));
ButtonWrapper _button2 = new ButtonWrapper();
_button2.Initialize(mostCurrent.activityBA,"btnPasse");
_button2.setText(BA.ObjectToCharSequence("Ordre"));
_button2.setTag((Object)(_ietape));
mostCurrent._scrollpoints.getPanel().AddView((View)(_button2.getObject()),Common.PerXToCurrent(80.0F,mostCurrent.activityBA),Common.DipToCurrent(110)*_ietape+Common.DipToCurrent(60),Common.PerXToCurrent(20.0F,mostCurrent.activityBA),Common.DipToCurrent(40));
 }
// After the loop, _ietape equals the point count. The height is the last button's height times
// (count + 4) plus 10 dip; with 3 points that is 7 button heights plus 10 dip.
mostCurrent._scrollpoints.getPanel().setHeight(_button.getHeight()*(_ietape+4)+Common.DipToCurrent(10));
mostCurrent._scrollpoints.Invalidate();
mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence("Roadbook for Waze "+B4AApplication.getVersionName()));
// Both toolbars show "folder/file" of the current route as subtitle.
mostCurrent._actoolbarlight1.setSubTitle(BA.ObjectToCharSequence(_nomdirectory+"/"+_nomfile));
mostCurrent._toolbarhelper.setSubtitle(BA.ObjectToCharSequence(_nomdirectory+"/"+_nomfile));
 };
 };
return "";
}
public static String  _actoolbarlight1_navigationitemclick() throws Exception{
// Toggles the drawer's left panel.
mostCurrent._drawer._setleftopen(Common.Not(mostCurrent._drawer._getleftopen()));
return "";
}
public static String  _btncarte_click() throws Exception{
Common.StartActivity(processBA,carte.getObject());
return "";
}
public static String  _btnetape_click() throws Exception{
ConcreteViewWrapper _b1 = null;
_gpslocation _location = null;
int _item = 0;
int _etape = 0;
List _list1 = null;
int _answer = 0;
// The sender's tag holds the row index set in _activity_resume, which is also the key in
// _maptrajet.
_b1 = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)));
_item = (int) (BA.ObjectToNumber(_b1.getTag()));
_location = (_gpslocation)(_maptrajet.Get(_item));
_etape = _location.etape;
Common.LogImpl("6589831",BA.NumberToString(_location.etape),0);
_list1 = new List();
_list1.Initialize2(Common.ArrayToList(new String[]{"A visiter","Visité","Halte","Arrêt Visité","Départ","Sauter"}));
// The current status is preselected. Cancel changes nothing; otherwise modifetapes receives the
// new and the old status.
_answer = Common.InputList(_list1,BA.ObjectToCharSequence("Statut"),_location.etape,mostCurrent.activityBA);
if (_answer!=DialogResponse.CANCEL) { 
Common.LogImpl("6589837",BA.ObjectToString(_list1.Get(_answer)),0);
fonctions._modifetapes(mostCurrent.activityBA,_location,_answer,_etape);
 };
// Redraws whether or not the status changed.
_activity_resume();
return "";
}
public static String  _btnexit_click() throws Exception{
Common.ExitApplication();
return "";
}
public static String  _btnlieu_click() throws Exception{
ConcreteViewWrapper _b = null;
_gpslocation _location = null;
int _item = 0;
int _etape = 0;
_b = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)));
_item = (int) (BA.ObjectToNumber(_b.getTag()));
_location = (_gpslocation)(_maptrajet.Get(_item));
// stops (2 and 3) stay stops, everything else becomes "to visit"
switch (BA.switchObjectToInt(_location.etape,0,1,5,2,3)) {
case 3:
case 4:
_etape = 2;
 break;
default:
 break;
}
fonctions._modifetapes(mostCurrent.activityBA,_location,_etape,_etape);
// Three updates on the current file: earlier ids still to visit become visited, earlier stops
// become visited stops, and the tapped point, if skipped, becomes to visit. Example: tapping row 4
// turns rows 0 to 3 with etape 0 into 1 and those with etape 2 into 3.
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID < "+Common.SmartStringFormatter("",(Object)(_item))+" AND ETAPE = 0 AND FICHIER = ? AND FOLDER = ?",Common.ArrayToList(new Object[]{Common.SmartStringFormatter("",(Object)(_nomfile)),Common.SmartStringFormatter("",(Object)(_nomdirectory))}));
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID < "+Common.SmartStringFormatter("",(Object)(_item))+" AND ETAPE = 2 AND FICHIER = ? AND FOLDER = ?",Common.ArrayToList(new Object[]{Common.SmartStringFormatter("",(Object)(_nomfile)),Common.SmartStringFormatter("",(Object)(_nomdirectory))}));
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 0 WHERE  ID = "+Common.SmartStringFormatter("",(Object)(_item))+" AND ETAPE = 5 AND FICHIER = ? AND FOLDER = ?",Common.ArrayToList(new Object[]{Common.SmartStringFormatter("",(Object)(_nomfile)),Common.SmartStringFormatter("",(Object)(_nomdirectory))}));
// Redraws, starts the service, then opens navigation to the tapped point with the chosen provider.
_activity_resume();
Common.StartService(processBA,wazeservice.getObject());
fonctions._navigatetostreetadress(mostCurrent.activityBA,_providerdef,"aa",_location.Latitude,_location.Longitude);
return "";
}
public static String  _btnoption_click() throws Exception{
Common.StartActivity(processBA,gestionautoroute.getObject());
return "";
}
public static String  _btnpasse_click() throws Exception{
PopupMenuWrapper _mypopupmenu = null;
ConcreteViewWrapper _b1 = null;
_mypopupmenu = new PopupMenuWrapper();
_b1 = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA)));
// Index saved in a static, since the popup's click event only carries the menu item.
_ipasse = (int) (BA.ObjectToNumber(_b1.getTag()));
_mypopupmenu.Initialize(mostCurrent.activityBA,"PopupMenu",(View)(_b1.getObject()));
// "Move up" (id 1) appears only when the row is not first, and "move down" (id 2) only when it is
// not last. With 5 points, row 0 offers only id 2 and row 4 only id 1.
if (_ipasse>0) { 
_mypopupmenu.AddMenuItem(1,BA.ObjectToCharSequence("Avancer"),(Drawable)(Common.Null));
 };
if (_ipasse<_maptrajet.getSize()-1) { 
_mypopupmenu.AddMenuItem(2,BA.ObjectToCharSequence("Reculer"),(Drawable)(Common.Null));
 };
_mypopupmenu.Show();
return "";
}
public static String  _checkallfieldsvalid() throws Exception{
boolean _isvalid = false;
// OK is enabled only for a non-empty name; _nomfichier_textchanged calls this on each edit.
_isvalid = mostCurrent._nomfichier.getText().length()>0;
mostCurrent._detailsdialog.GetButton(DialogResponse.POSITIVE).setEnabled(_isvalid);
return "";
}
public static String  _createpreferencescreen() throws Exception{
preferenceactivity.PreferenceCategoryWrapper _pc = null;
_pc = new preferenceactivity.PreferenceCategoryWrapper();
// Each entry gives key, title, summary and default value, and list entries add their choices. The
// defaults match _setdefaults. cDistance is text that _handlesettings parses as a number.
_screen.Initialize("Settings","");
_pc.Initialize("General");
_pc.AddList("cProvider","GPS","Waze or Maps","INIT",Common.ArrayToList(new String[]{"Waze","Maps"}));
_pc.AddEditText("cDirectory","Directory","Select the Folder for files","Route4Waze");
_pc.AddEditText("cFile","File","Select the files","Roadbook");
_pc.AddEditText("cDistance","Rayon","Set the Radius","1000");
_pc.AddList("cType","Type de fichier","itn ou gpx",".gpx",Common.ArrayToList(new String[]{".gpx",".itn"}));
_screen.AddPreferenceCategory(_pc);
return "";
}
/**
 * Empty targets for the dialog events that ResumableSub_mnExportAs_Click waits for.
 */
public static void  _dialog_ready(PanelWrapper _pnldialog) throws Exception{
}
public static void  _dialog_result(int _res) throws Exception{
}
public static void  _downloadmessage() throws Exception{
// Runs as a resumable sub: the menu rows are added before the download wait, and the rest after
// the job finishes.
ResumableSub_DownLoadMessage rsub = new ResumableSub_DownLoadMessage(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_DownLoadMessage extends BA.ResumableSub {
public ResumableSub_DownLoadMessage(main parent) {
this.parent = parent;
}
main parent;
String _link = "";
httpjob _j = null;
String _stinf = "";
int _idd = 0;
int _idf = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// These rows take positions 0 to 9. _menuview1_itemclick works by position, so any reorder here
// needs the same change there.
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Selection du trajet "));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Inversion du trajet "));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Effacer le trajet"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("-----"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Import GPX/ITN"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Export"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Export As ..."));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("-----"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Choix du GPS"));
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Rayon de passage"));
// the version file holds a line "ver=<number>"
_link = "http://routebook.example/maj/Route4Waze.inf";
_j = new httpjob();
_j._initialize(processBA,"",main.getObject());
// Waits for jobdone from this job only. On success the text is read and the job released.
_j._download(_link);
Common.WaitFor("jobdone", processBA, this, _j);
this.state = 15;
break;

case 15:
this.state = 1;
_j = (httpjob) result[0];
continue;

case 1:
this.state = 14;
if (_j._success) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
_stinf = _j._getstring();
_j._release();
continue;

case 4:
this.state = 13;
if (_stinf.contains("ver=")) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
_idd = _stinf.indexOf("ver=");
// Example: for "abc\nver=2.3\n", idd is 4 and idf is 11, so substring(8,11) gives "2.3". Without a
// following newline, idf is the length of the text.
_idf = _stinf.indexOf("\n",_idd);
if (_idf<0) { 
_idf = _stinf.length();};
Common.LogImpl("62752534",BA.NumberToString(_idd)+" "+BA.NumberToString(_idf),0);
_versionweb = _stinf.substring(_idd+4,_idf);
Common.LogImpl("62752536",_versionweb,0);
continue;

case 7:
this.state = 12;
// Numeric compare: a server "2.3" against an installed "2.1" adds the update row at position 10;
// otherwise a separator goes there.
if (Double.parseDouble(_versionweb)>Double.parseDouble(_version)) { 
this.state = 9;
}else {
this.state = 11;
}
continue;

case 9:
this.state = 12;
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Nouvelle version disponible"));
continue;

case 11:
this.state = 12;
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("-----"));
continue;

case 12:
this.state = 13;
_stinf = "";
continue;

case 13:
this.state = 14;
continue;

case 14:
this.state = -1;
// Exit is always added last: at position 11 when a version line was read, and at position 10 when
// the download failed or had no "ver=".
mostCurrent._menuview1.AddSingleLine(BA.ObjectToCharSequence("Exit"));
continue;

default:
continue;
            }
            return;
        }
    }
}
/**
 * Posts the query as the request body and returns at once; the answer reaches _jobdone under the
 * job name _jobname.
 */
public static String  _executeremotequery(String _query,String _jobname) throws Exception{
httpjob _j = null;
_j = new httpjob();
_j._initialize(processBA,_jobname,main.getObject());
_j._poststring("http://routebook.example/jumbo2018/androidfree.php",_query);
return "";
}
public static Object  _getdrawable(String _name) throws Exception{
Reflection _r = null;
int _resource = 0;
_r = new Reflection();
// resource id looked up in the app's R$drawable class
_resource = (int)(BA.ObjectToNumber(_r.GetStaticField(BA.ObjectToString(_r.GetStaticField("anywheresoftware.b4a.BA","packageName"))+".R$drawable",_name)));
_r.Target = (Object)(_r.GetContext(processBA));
_r.Target = _r.RunMethod("getResources");
return _r.RunMethod2("getDrawable",BA.NumberToString(_resource),"java.lang.int");
}
/**
 * Runs on each activity creation. It recreates the view wrappers and resets _ipasse, _posscroll,
 * _bpermission and _npermission, so a recreated screen asks for permissions again before it draws.
 */
public static String  _globals() throws Exception{
mostCurrent._destsuivante = new _gpslocation();
mostCurrent._label2 = new LabelWrapper();
_ipasse = 0;
mostCurrent._scrollpoints = new ScrollViewWrapper();
_bpermission = false;
mostCurrent._detailsdialog = new InputDialog.CustomLayoutDialog();
mostCurrent._nomfichier = new EditTextWrapper();
mostCurrent._rdgpx = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rditn = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._lbdir = new LabelWrapper();
_posscroll = 0;
mostCurrent._btncarte = new ButtonWrapper();
mostCurrent._btnoption = new ButtonWrapper();
mostCurrent._actoolbarlight1 = new ACToolbarLightWrapper();
mostCurrent._toolbarhelper = new ACActionBar();
mostCurrent._drawer = new b4xdrawer();
mostCurrent._menuview1 = new ListViewWrapper();
_versionweb = "0";
_npermission = 0;
return "";
}
/**
 * Reads the five settings into statics. The first failure, for example a cDistance of "abc" that
 * cannot be parsed, stops the rest and opens the preference screen; fields read before it keep
 * their new values.
 */
public static String  _handlesettings() throws Exception{
try {
_nomdirectory = _manager.GetString("cDirectory");
_nomfile = _manager.GetString("cFile");
_nomextention = _manager.GetString("cType");
_rayon = (int)(Double.parseDouble(_manager.GetString("cDistance")));
_providerdef = _manager.GetString("cProvider");
 } 
       catch (Exception e1) {
			processBA.setLastException(e1);
Common.StartActivity(processBA,_screen.CreateIntent());
 };
return "";
}
public static String  _insertbasefree() throws Exception{
SQL.ResultSetWrapper _rst = null;
String _lieu = "";
String _sql = "";
int _id = 0;
// Only rows flagged nouveau = 1 are sent. Two rows build one statement, "INSERT ... VALUES
// (\"k1\",\"c1\",lat,lng),(\"k2\",\"c2\",lat,lng)"; the first row gets " (" and later rows ",(".
// The flags are not cleared here.
if ((int)(Double.parseDouble(utilbase._sql1.ExecQuerySingleResult("SELECT count(*) FROM nomcity WHERE nouveau = 1")))!=0) { 
_rst = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), utilbase._sql1.ExecQuery("SELECT * FROM nomcity WHERE nouveau = 1 ORDER BY CLE"));
_sql = "INSERT INTO nomcity (CLE,city,LATITUDE,LONGITUDE) VALUES ";
_id = 0;
while (_rst.NextRow()) {
if (_id==0) { 
_sql = _sql+" (";
 }else {
_sql = _sql+",(";
 };
_lieu = _rst.GetString("city");
_sql = _sql+"\""+Common.SmartStringFormatter("",(Object)(_rst.GetString("CLE")))+"\",\""+Common.SmartStringFormatter("",(Object)(_lieu))+"\","+Common.SmartStringFormatter("",(Object)(_rst.GetDouble("LATITUDE")))+","+Common.SmartStringFormatter("",(Object)(_rst.GetDouble("LONGITUDE")))+")";
_id = _id+1;
 }
_rst.Close();
Common.LogImpl("62555920",_sql,0);
_executeremotequery(_sql,"insert");
 };
return "";
}
/**
 * Jobs started by _executeremotequery, which no Wait For watches, end here. A successful reply is
 * parsed from its first '[' as a JSON array of objects with CLE, city, LATITUDE and LONGITUDE.
 * Placeholder "City" rows are deleted first, and the job is released whether or not it succeeded.
 */
public static String  _jobdone(httpjob _job) throws Exception{
List _list1 = null;
String _json = "";
JSONParser _parser = null;
Map _m = null;
String _cle = "";
String _city = "";
double _lat = 0;
double _lng = 0;
Common.LogImpl("62424834","JobDone",0);
if (_job._success) { 
_json = _job._getstring();
// the JSON array starts at the first '['
_json = _json.substring(_json.indexOf("["));
utilbase._sql1.ExecNonQuery("DELETE FROM nomcity WHERE city = 'City'");
_parser = new JSONParser();
_parser.Initialize(_json);
_list1 = _parser.NextArray();
if (_list1.getSize()>0) { 
for (int _i = 0; _i <= _list1.getSize()-1; _i++) {
_m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap)(_list1.Get(_i)));
_cle = BA.ObjectToString(_m.Get((Object)("CLE")));
_city = BA.ObjectToString(_m.Get((Object)("city")));
_lat = BA.ObjectToNumber(_m.Get((Object)("LATITUDE")));
_lng = BA.ObjectToNumber(_m.Get((Object)("LONGITUDE")));
// Keys already present are skipped, so repeated syncs add no duplicates; new rows are flagged
// nouveau = 1.
if ((int)(Double.parseDouble(utilbase._sql1.ExecQuerySingleResult2("SELECT count(*) FROM nomcity WHERE CLE = ?",new String[]{Common.SmartStringFormatter("",(Object)(_cle))})))==0) { 
utilbase._sql1.ExecNonQuery2("INSERT INTO nomcity (CLE,city,LATITUDE,LONGITUDE,nouveau) VALUES (?,?,?,?,1)",Common.ArrayToList(new Object[]{_cle,_city,Double.valueOf(_lat),Double.valueOf(_lng)}));
 };
 }
 };
 };
_job._release();
return "";
}
public static String  _menuview1_itemclick(int _position,Object _value) throws Exception{
PackageManagerWrapper _pm = null;
IntentWrapper _intt = null;
// position+1 is matched against the list. Positions 0, 1 and 2 select, reverse or delete a route;
// 4, 5 and 6 import, export or export as; 8 and 9 choose the provider or the radius; 10 opens the
// updater and 11 exits. Positions 3 and 7 match nothing. The drawer closes after any choice.
switch (BA.switchObjectToInt(_position+1,1,2,3,5,6,7,9,10,11,12)) {
case 0: {
_mnselecttrajet_click();
 break; }
case 1: {
_mninverser_click();
 break; }
case 2: {
_mndeletetrajet_click();
 break; }
case 3: {
_mnimport_click();
 break; }
case 4: {
_mnexport_click();
 break; }
case 5: {
_mnexportas_click();
 break; }
case 6: {
_mnchoixgps_click();
 break; }
case 7: {
_mnrayon_click();
 break; }
case 8: {
// hand over to the updater app, then quit
_pm = new PackageManagerWrapper();
// Starts the updater app when its launch intent exists, then finishes and exits either way.
_intt = _pm.GetApplicationIntent("pelrefen.routewaze.update");
if (_intt.IsInitialized()) { 
Common.StartActivity(processBA,_intt.getObject());
 };
mostCurrent._activity.Finish();
Common.ExitApplication();
 break; }
case 9: {
_mnuexit_click();
 break; }
}
;
mostCurrent._drawer._setleftopen(false);
return "";
}
public static String  _mnautoroute_click() throws Exception{
Common.StartActivity(processBA,gestionautoroute.getObject());
return "";
}
public static String  _mncarte_click() throws Exception{
Common.StartActivity(processBA,carte.getObject());
return "";
}
public static String  _mnchoixgps_click() throws Exception{
List _list1 = null;
int _pos = 0;
int _answer = 0;
_list1 = new List();
_list1.Initialize2(Common.ArrayToList(new String[]{"Waze","Maps"}));
// Preselects row 0 only when the first provider is already chosen; otherwise row 1, which includes
// "INIT". The choice is saved to cProvider and used by the next navigation.
if ((_providerdef).equals("Waze")) { 
_pos = 0;}
else {
_pos = 1;};
_answer = Common.InputList(_list1,BA.ObjectToCharSequence("Choisir le GPS"),_pos,mostCurrent.activityBA);
if (_answer!=DialogResponse.CANCEL) { 
Common.LogImpl("62228231",BA.ObjectToString(_list1.Get(_answer)),0);
_providerdef = BA.ObjectToString(_list1.Get(_answer));
_manager.SetString("cProvider",_providerdef);
 };
return "";
}
public static String  _mndeletetrajet_click() throws Exception{
// The service stops before the route list opens in delete mode.
Common.StopService(processBA,wazeservice.getObject());
_strajet = "Delete";
Common.StartActivity(processBA,trajetslist.getObject());
return "";
}
public static String  _mnexport_click() throws Exception{
List _list1 = null;
_list1 = new List();
_list1.Initialize();
_list1 = fonctions._mnexport(mostCurrent.activityBA,_nomdirectory,_nomfile);
File.WriteList(File.getDirRootExternal(),_nomdirectory+"/"+_nomfile+_nomextention,_list1);
return "";
}
public static void  _mnexportas_click() throws Exception{
// Runs as a resumable sub so it can wait for the dialog's events.
ResumableSub_mnExportAs_Click rsub = new ResumableSub_mnExportAs_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_mnExportAs_Click extends BA.ResumableSub {
public ResumableSub_mnExportAs_Click(main parent) {
this.parent = parent;
}
main parent;
Object _sf = null;
PanelWrapper _pnl = null;
int _res = 0;
List _list1 = null;
String _nom = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
continue;

case 1:
this.state = 6;
// A null extension defaults to ".gpx".
if (_nomextention == null) { 
this.state = 3;
}
continue;

case 3:
this.state = 6;
_nomextention = ".gpx";
continue;

case 6:
this.state = 7;
Common.LogImpl("61048578",_nomextention,0);
// Both radio buttons share the event prefix rdType.
mostCurrent._rdgpx.Initialize(mostCurrent.activityBA,"rdType");
mostCurrent._rditn.Initialize(mostCurrent.activityBA,"rdType");
// The dialog is shown asynchronously and sized to the full screen. dialog_ready returns its panel,
// into which frmFichier is loaded before the radios are set.
_sf = mostCurrent._detailsdialog.ShowAsync("Entrer le nom du fichier et choisir le format","Ok","Cancel","",mostCurrent.activityBA,(Bitmap)(Common.Null),true);
mostCurrent._detailsdialog.SetSize(Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA));
Common.WaitFor("dialog_ready", processBA, this, _sf);
this.state = 35;
break;

case 35:
this.state = 7;
_pnl = (PanelWrapper) result[0];
_pnl.LoadLayout("frmFichier",mostCurrent.activityBA);
continue;

case 7:
this.state = 14;
// Two separate checks set each radio from the stored extension.
if ((_nomextention).equals(".itn")) { 
this.state = 9;
}else {
this.state = 11;
}
continue;

case 9:
this.state = 14;
mostCurrent._rditn.setChecked(true);
continue;

case 11:
this.state = 14;
mostCurrent._rditn.setChecked(false);
continue;

case 14:
this.state = 15;
continue;

case 15:
this.state = 22;
if ((_nomextention).equals(".gpx")) { 
this.state = 17;
}else {
this.state = 19;
}
continue;

case 17:
this.state = 22;
mostCurrent._rdgpx.setChecked(true);
continue;

case 19:
this.state = 22;
mostCurrent._rdgpx.setChecked(false);
continue;

case 22:
this.state = 23;
mostCurrent._lbdir.setText(BA.ObjectToCharSequence("Folder : "+Common.SmartStringFormatter("",(Object)(_nomdirectory))));
mostCurrent._nomfichier.setText(BA.ObjectToCharSequence(_nomfile));
// OK starts enabled because the name is prefilled; _nomfichier_textchanged toggles it after that.
mostCurrent._detailsdialog.GetButton(DialogResponse.POSITIVE).setEnabled(true);
// Waits for dialog_result; result[0] is the response code.
Common.WaitFor("dialog_result", processBA, this, _sf);
this.state = 36;
break;

case 36:
this.state = 23;
_res = (Integer) result[0];
continue;

case 23:
this.state = 34;
if (_res==DialogResponse.POSITIVE) { 
this.state = 25;
}
continue;

case 25:
this.state = 26;
_list1 = new List();
_list1.Initialize();
continue;

case 26:
this.state = 33;
// Only the gpx radio is read; when it is unchecked, ".itn" is used.
if (mostCurrent._rdgpx.getChecked()) { 
this.state = 28;
}else {
this.state = 30;
}
continue;

case 28:
this.state = 33;
_nomextention = ".gpx";
continue;

case 30:
this.state = 33;
_nomextention = ".itn";
continue;

case 33:
this.state = 34;
_manager.SetString("cType",_nomextention);
_nom = "";
_nom = mostCurrent._nomfichier.getText()+_nomextention;
// The export still uses the old _nomfile, but the file is written under the new name. _nomfile
// then switches, and _mnimport_click reads that file back as the current route. Example: route
// "Day1" saved as "Day1b" in itn writes "<folder>/Day1b.itn" and imports it.
_list1 = fonctions._mnexport(mostCurrent.activityBA,_nomdirectory,_nomfile);
File.WriteList(File.getDirRootExternal(),_nomdirectory+"/"+_nom,_list1);
_nomfile = mostCurrent._nomfichier.getText();
_mnimport_click();
_manager.SetString("cFile",_nomfile);
_activity_resume();
continue;

case 34:
this.state = -1;
continue;

default:
continue;
            }
            return;
        }
    }
}
public static String  _mnimport_click() throws Exception{
String _fichier = "";
// A "noFile" answer from fonctions._nomfichier triggers a redraw first; the import still goes on.
if (fonctions._nomfichier(mostCurrent.activityBA,_nomdirectory,_nomfile).equals("noFile")) { 
_activity_resume();
 };
_fichier = _nomfile+_nomextention;
if (File.Exists(File.getDirRootExternal(),_nomdirectory+"/"+_fichier)) { 
// Lines are parsed by extension, and any other extension leaves them unparsed. A missing file only
// shows a toast. The screen is redrawn in every case.
_listetapes = File.ReadList(File.getDirRootExternal(),_nomdirectory+"/"+_fichier);
if (_nomextention.equals(".itn")) { 
fonctions._lecturefichieritn(mostCurrent.activityBA,_listetapes);
 }else if (_nomextention.equals(".gpx")) { 
fonctions._lecturefichiergpx(mostCurrent.activityBA,_listetapes);
 };
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("No found"),true);
 };
_activity_resume();
return "";
}
public static String  _mnimportinit() throws Exception{
if ("paris-versailles".equals("noFile")) { 
_activity_resume();
 };
// Imports the bundled sample route from assets; creation calls this on first run when no database
// exists.
if (File.Exists(File.getDirAssets(),"paris-versailles.itn")) { 
_listetapes = File.ReadList(File.getDirAssets(),"paris-versailles.itn");
fonctions._lecturefichieritn(mostCurrent.activityBA,_listetapes);
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("No found"),true);
 };
_activity_resume();
return "";
}
public static String  _mninverser_click() throws Exception{
Map _m = null;
Map _maptrajetretour = null;
List _list1 = null;
_gpslocation _location = null;
int _id = 0;
_m = new Map();
_maptrajetretour = new Map();
_maptrajetretour.Initialize();
_list1 = new List();
// ids are given in reverse order
_id = _maptrajet.getSize()-1;
// The new route gets a "Ret" prefix in the same folder, and its old rows are deleted first, so
// repeating the action overwrites it. Reversing "Day1" gives "RetDay1", and reversing that gives
// "RetRetDay1".
_nomfile = "Ret"+_nomfile;
utilbase._sql1.ExecNonQuery2("DELETE FROM Roadbook WHERE  FICHIER = ? AND FOLDER = ? ",Common.ArrayToList(new Object[]{Common.SmartStringFormatter("",(Object)(_nomfile)),Common.SmartStringFormatter("",(Object)(_nomdirectory))}));
final int _last = _maptrajet.getSize()-1;
for (int _ietape = 0; _ietape <= _last; _ietape++) {
// _m and _list1 are reused: Initialize clears them on each pass, so each insert holds exactly one
// row.
_m.Initialize();
_list1.Initialize();
_list1.Clear();
_location = (_gpslocation)(_maptrajet.Get(_ietape));
// Example with 4 points: point 0 gets id 3 and point 3 gets id 0. Shape and duration are saved as
// 0, while status and distances are copied.
_m.Put((Object)("ID"),(Object)(_id));
_location.Id = _id;
_m.Put((Object)("LONGITUDE"),(Object)(_location.Longitude));
_m.Put((Object)("LATITUDE"),(Object)(_location.Latitude));
_m.Put((Object)("LIEU"),(Object)(_location.lieu));
_m.Put((Object)("DISTANCE"),(Object)(_location.distance));
_m.Put((Object)("DISTANCEAUTOROUTE"),(Object)(_location.distanceAutoroute));
_m.Put((Object)("AUTOROUTE"),(Object)(_location.Autoroute));
_m.Put((Object)("ETAPE"),(Object)(_location.etape));
_m.Put((Object)("SHAPE"),(Object)(0));
_m.Put((Object)("DUREE"),(Object)(0));
_m.Put((Object)("FOLDER"),(Object)(_nomdirectory));
_m.Put((Object)("FICHIER"),(Object)(_nomfile));
_list1.Add((Object)(_m.getObject()));
dbutils._insertmaps(mostCurrent.activityBA,utilbase._sql1,"Roadbook",_list1);
// The map is rebuilt under the new ids with the same point objects, whose Id fields were updated
// above.
_maptrajetretour.Put((Object)(_id),(Object)(_location));
_id--;
 }
_maptrajet = _maptrajetretour;
// Saving cFile makes the reversed route current; the redraw reloads it from the database.
_manager.SetString("cFile",_nomfile);
_activity_resume();
return "";
}
public static String  _mnrayon_click() throws Exception{
InputDialog _input = null;
int _answer = 0;
_input = new InputDialog();
// Number keyboard, prefilled with the stored value. Show is modal, so the response is read just
// after it.
_input.setInputType(InputType.TYPE_CLASS_NUMBER);
_input.setInput(_manager.GetString("cDistance"));
_input.Show("Distance de passage au point suivant","Rayon de passage en mètres","OK","Cancel","",mostCurrent.activityBA,(Bitmap)(Common.Null));
_answer = _input.getResponse();
if (_answer==DialogResponse.POSITIVE && Common.IsNumber(_input.getInput())) { 
Common.LogImpl("61966086",_input.getInput(),0);
_rayon = (int)(Double.parseDouble(_input.getInput()));
// Sets a floor of 10 m: entering 5 stores 10. Cancel or a non-numeric entry leaves the setting as
// it was; the keyboard is hidden in every case.
if (_rayon<10) { 
_rayon = 10;};
_manager.SetString("cDistance",BA.NumberToString(_rayon));
 };
fonctions._hidekeyboard(mostCurrent.activityBA);
return "";
}
public static String  _mnselecttrajet_click() throws Exception{
Common.StopService(processBA,wazeservice.getObject());
// Stops the service, then opens the route list in select mode.
_strajet = "Select";
Common.StartActivity(processBA,trajetslist.getObject());
return "";
}
public static String  _mnuexit_click() throws Exception{
// Stops the service, then finishes and exits the app.
Common.StopService(processBA,wazeservice.getObject());
mostCurrent._activity.Finish();
Common.ExitApplication();
return "";
}
public static String  _newmsgfromserviceastream() throws Exception{
// Navigates to the last known location with the current provider.
fonctions._navigatetostreetadress(mostCurrent.activityBA,_providerdef,"aa",BA.NumberToString(_prevlocation.getLatitude()),BA.NumberToString(_prevlocation.getLongitude()));
return "";
}
/**
 * Returns the wrapper at once; the result map reaches the caller later through the "complete"
 * event.
 */
public static Common.ResumableSubWrapper  _nomcity(double _lat,double _lng) throws Exception{
ResumableSub_NomCity rsub = new ResumableSub_NomCity(null,_lat,_lng);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_NomCity extends BA.ResumableSub {
public ResumableSub_NomCity(main parent,double _lat,double _lng) {
this.parent = parent;
this._lat = _lat;
this._lng = _lng;
}
main parent;
double _lat;
double _lng;
Map _m = null;
httpjob _job = null;
String _slat = "";
String _slng = "";
String _scle = "";
String _url = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
break;
case 0:
this.state = 1;
_m = new Map();
_m.Initialize();
_job = new httpjob();
_job._initialize(processBA,"",main.getObject());
// NumberFormat with 1 and 2 gives at least one integer digit and at most two decimals: 48.8566 and
// 2.3522 give "48.86:2.35".
_slat = Common.NumberFormat(_lat,1,2);
_slng = Common.NumberFormat(_lng,1,2);
// key made of the coordinates rounded to two decimals
_scle = _slat+":"+_slng;
// The key rides in the job tag and is read back in state 6.
_job._tag = _scle;
_url = "";
_url = fonctions._urlreversegeo(mostCurrent.activityBA,_lat,_lng);
_job._download(_url);
Common.WaitFor("jobdone", processBA, this, _job);
this.state = 7;
break;

case 7:
this.state = 1;
_job = (httpjob) result[0];
continue;

case 1:
this.state = 6;
if (_job._success) { 
this.state = 3;
}else {
this.state = 5;
}
continue;

case 3:
this.state = 6;
// Takes the city from the decoded reverse-geocode reply, then sleeps 10 ms.
_m.Put((Object)("city"),fonctions._decodereversegeomapquest(mostCurrent.activityBA,_job._getstring()).Get((Object)("city")));
Common.Sleep(mostCurrent.activityBA,this,10);
this.state = 8;
break;

case 8:
this.state = 6;
continue;

case 5:
this.state = 6;
// On failure the placeholder "City" is used, which _setcity does not store and _jobdone deletes.
_m.Put((Object)("city"),(Object)("City"));
continue;

case 6:
this.state = -1;
_m.Put((Object)("CLE"),(Object)(_job._tag));
_m.Put((Object)("LATITUDE"),(Object)(_lat));
_m.Put((Object)("LONGITUDE"),(Object)(_lng));
_job._release();
// The map is returned only after a one-second pause. Since _setcity waits for each lookup, lookups
// start at least a second apart.
Common.Sleep(mostCurrent.activityBA,this,1000);
this.state = 9;
break;

case 9:
this.state = -1;
Common.ReturnFromResumableSub(this, _m);
break;

default:
continue;
            }
            return;
        }
    }
}
public static String  _nomfichier_textchanged(String _old,String _new) throws Exception{
_checkallfieldsvalid();
return "";
}
public static String  _popupmenu_itemclicked(MenuItemWrapper _item) throws Exception{
_gpslocation _m = null;
_gpslocation _mm = null;
_gpslocation _mg = null;
// swap the point with its neighbour
if (_item.getId()==1) { 
// Example: with _ipasse 3 and id 1, point 3 moves to key 2 and point 2 to key 3, and their Ids
// change to match.
_m = (_gpslocation)(_maptrajet.Get((Object)(_ipasse)));
_m.Id = _ipasse-1;
_mm = (_gpslocation)(_maptrajet.Get((Object)(_ipasse-1)));
_mm.Id = _ipasse;
_maptrajet.Put((Object)(_ipasse-1),(Object)(_m));
_maptrajet.Put((Object)(_ipasse),(Object)(_mm));
 }else if(_item.getId()==2) { 
_m = (_gpslocation)(_maptrajet.Get((Object)(_ipasse)));
_m.Id = _ipasse+1;
_mm = (_gpslocation)(_maptrajet.Get((Object)(_ipasse+1)));
_mm.Id = _ipasse;
_maptrajet.Put((Object)(_ipasse+1),(Object)(_m));
_maptrajet.Put((Object)(_ipasse),(Object)(_mm));
 };
final int _last = _maptrajet.getSize()-1;
// Every shape is reset to 0 after the reorder; then _lecturemap2base writes the map back to the
// database before the redraw.
for (int _ig = 0; _ig <= _last; _ig++) {
_mg = (_gpslocation)(_maptrajet.Get((Object)(_ig)));
_mg.shape = 0;
_maptrajet.Put((Object)(_ig),(Object)(_mg));
 }
fonctions._lecturemap2base(mostCurrent.activityBA);
_activity_resume();
return "";
}
public static String  _readbasefree() throws Exception{
Common.LogImpl("62490370","Read Free",0);
// Asks the server for its whole name table; the answer reaches _jobdone as job "Read".
_executeremotequery("SELECT * FROM nomcity ORDER BY CLE","Read");
return "";
}
public static String  _scrollpoints_scrollchanged(int _position) throws Exception{
// Saved so that the next redraw restores it.
_posscroll = _position;
return "";
}
public static void  _setcity() throws Exception{
// Starts the lookup loop and returns to the caller at the first lookup.
ResumableSub_setCity rsub = new ResumableSub_setCity(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_setCity extends BA.ResumableSub {
public ResumableSub_setCity(main parent) {
this.parent = parent;
}
main parent;
String _lieu = "";
int _i = 0;
_gpslocation _dest = null;
Map _m = null;
String _city = "";
double _lat = 0;
double _lng = 0;
String _scle = "";
int _numberofmatches = 0;
int step2;
int limit2;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
break;
case 0:
this.state = 1;
_lieu = "";
continue;

case 1:
this.state = 20;
step2 = 1;
// Loops over keys 0 to size-1 with step 1 through states 21 and 22; an empty route goes straight
// to the end.
limit2 = _maptrajet.getSize()-1;
_i = 0;
this.state = 21;
continue;

case 21:
this.state = 20;
if ((step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2)) this.state = 3;
continue;

case 22:
this.state = 21;
_i = _i + step2;
continue;

case 3:
this.state = 4;
_dest = (_gpslocation)(_maptrajet.Get(_i));
_lieu = _dest.lieu;
continue;

case 4:
this.state = 19;
// only placeholder names are replaced by a geocoded city
if ((_lieu).equals("City") || (_lieu).equals("Waypoint") || _lieu.contains("Etape") || _lieu.contains("Escale")) { 
this.state = 6;
}
continue;

case 6:
this.state = 7;
// Waits for "complete" from _nomcity's sub, one lookup at a time; result[0] is the returned map.
Common.WaitFor("complete", processBA, this, _nomcity(Double.parseDouble(_dest.Latitude),Double.parseDouble(_dest.Longitude)));
this.state = 23;
break;

case 23:
this.state = 7;
_m = (Map) result[0];
continue;

case 7:
this.state = 18;
if (_m.IsInitialized()) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
_city = BA.ObjectToString(_m.Get((Object)("city")));
continue;

case 10:
this.state = 17;
// Only a real name whose key is not yet in nomcity is stored, flagged nouveau = 1 so
// _insertbasefree sends it later. The point's own lieu is not changed here.
if (!(_city).equals("City")) { 
this.state = 12;
}
continue;

case 12:
this.state = 13;
_lat = BA.ObjectToNumber(_m.Get((Object)("LATITUDE")));
_lng = BA.ObjectToNumber(_m.Get((Object)("LONGITUDE")));
_scle = BA.ObjectToString(_m.Get((Object)("CLE")));
_numberofmatches = (int)(Double.parseDouble(utilbase._sql1.ExecQuerySingleResult2("SELECT count(*) FROM nomcity WHERE CLE = ?",new String[]{Common.SmartStringFormatter("",(Object)(_scle))})));
continue;

case 13:
this.state = 16;
if (_numberofmatches==0) { 
this.state = 15;
}
continue;

case 15:
this.state = 16;
utilbase._sql1.ExecNonQuery2("INSERT INTO nomcity (CLE,city,LATITUDE,LONGITUDE,nouveau) VALUES (?,?,?,?,?)",Common.ArrayToList(new Object[]{_scle,_city,Double.valueOf(_lat),Double.valueOf(_lng),Integer.valueOf(1)}));
continue;

case 16:
this.state = 17;
continue;

case 17:
this.state = 18;
continue;

case 18:
this.state = 19;
continue;

case 19:
this.state = 22;
continue;

case 20:
this.state = -1;
continue;

default:
continue;
            }
            return;
        }
    }
}
/**
 * Empty target for the "complete" event waited on in _setcity.
 */
public static void  _complete(Map _m) throws Exception{
}
/**
 * Writes the same defaults as the preference screen; creation calls it only when the store is
 * empty.
 */
public static String  _setdefaults() throws Exception{
_manager.SetString("cProvider","INIT");
_manager.SetString("cFile","Roadbook");
_manager.SetString("cDirectory","Route4Waze");
_manager.SetString("cType",".gpx");
_manager.SetString("cDistance",BA.NumberToString(1000));
return "";
}
/**
 * The timer's tick does nothing.
 */
public static String  _timerloc_tick() throws Exception{
return "";
}
}
