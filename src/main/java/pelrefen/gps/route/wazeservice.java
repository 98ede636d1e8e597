/*
 * Runs a foreground Android service that follows the device along the route held in
 * main._maptrajet, whose entries carry an etape value. A broadcast or a start command brings the
 * service up, and onCreate builds the shared processBA once per process and loads the subs that
 * raiseEvent calls by name, such as service_create, service_start and gps_locationchanged. Each
 * GPS fix runs a resumable state machine that measures the distance to the entry picked by
 * _getpoint and to a fixed base point. From that it may open another app, stop the service, or
 * call _timerwaze_tick, which marks passed rows in the database, reloads the route and starts
 * navigation to the next entry. Static fields hold the notifications, timers, GPS object and the
 * current index _netape that all these subs share.
 */
package pelrefen.gps.route;

import anywheresoftware.b4a.BA;

public class wazeservice extends  android.app.Service{
	/**
	 * Receiver that only forwards its broadcast to the service: the received intent rides along as
	 * the "b4a_internal_intent" extra, so the start handling can still see it.
	 */
	public static class wazeservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (wazeservice) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, wazeservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the static subs reach the service helper through
     * it, so they need a live instance.
     */
    static wazeservice mostCurrent;
	public static BA processBA;
    private anywheresoftware.b4a.objects.ServiceHelper _service;
    public static Class<?> getObject() {
		return wazeservice.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA outlives service instances, so process globals and the sub table are set up
        // only by the first onCreate in the process.
        if (processBA == null) {
			processBA = new BA(this, null, null, "pelrefen.gps.route", "pelrefen.gps.route.wazeservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals are initialized through the package's main class by reflection;
                // any failure is rethrown unchecked, which aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs from this class's methods; handleStart and raiseEvent look
            // subs up by name in that table.
            processBA.loadHtSubs(this.getClass());
            anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "pelrefen.gps.route.wazeservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when the starter helper allows it; otherwise
		// onStartCommand raises it later, just before the start event.
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (wazeservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }

		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The old start callback is routed into onStartCommand so both entry points follow the
		// same path; flags and startId are passed as 0.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper refuses to run the start now, the queued runnable raises service_create
    	// and then service_start in that order, so the timers, GPS object and notification exist
    	// before service_start uses them.
    	if (!anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (wazeservice) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: if the system kills the service, it is not recreated without a new
		// start request.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
    }
    /**
     * Passes the start intent only to a service_start sub that declares parameters; _service_start
     * does, so it receives the wrapped intent.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (wazeservice) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (wazeservice) Destroy **");
		// service_destroy runs before processBA.service and mostCurrent are cleared, so the sub
		// can still reach the service.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Returns null, so clients can start this service but cannot bind to it.
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _snotif = null;
/**
 * Fires TimerWaze_Tick every 60 s while enabled; service_start disables it.
 */
public static anywheresoftware.b4a.objects.Timer _timerwaze = null;
/**
 * Initialized with a 30 s interval; its tick only sets _btest.
 */
public static anywheresoftware.b4a.objects.Timer _timertest = null;
public static anywheresoftware.b4a.objects.collections.List _listetapes = null;
public static pelrefen.gps.route.main._gpslocation _nextlocation = null;
public static anywheresoftware.b4a.gps.GPS _gpsservice = null;
/**
 * Index into main._maptrajet of the entry being approached, refreshed by _getpoint.
 */
public static int _netape = 0;
public static anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _logo = null;
/**
 * Latched to true once a fix lands more than 1000 m from the base point, and checked on return to
 * the base.
 */
public static boolean _bdistance = false;
/**
 * One-shot flag from TimerTest_Tick; the next location change consumes it and forces a 100 m
 * distance.
 */
public static boolean _btest = false;
public pelrefen.gps.route.main _main = null;
public pelrefen.gps.route.fonctions _fonctions = null;
public pelrefen.gps.route.gestionautoroute _gestionautoroute = null;
public pelrefen.gps.route.trajetslist _trajetslist = null;
public pelrefen.gps.route.carte _carte = null;
public pelrefen.gps.route.dbutils _dbutils = null;
public pelrefen.gps.route.nb6service _nb6service = null;
public pelrefen.gps.route.utilbase _utilbase = null;
public pelrefen.gps.route.httputils2service _httputils2service = null;
/**
 * Returns the index of the first entry whose etape is 0, 2 or 4, e.g. etapes [1,3,0,2] give 2. If
 * none matches it returns the last index, and for an empty list the loop never runs and it returns
 * 0.
 */
public static int  _getpoint() throws Exception{
int _netape = 0;
int _i = 0;
pelrefen.gps.route.main._gpslocation _loc = null;
_netape = (int) (0);
_i = 0;
_loc = new pelrefen.gps.route.main._gpslocation();
{
final int step4 = 1;
final int limit4 = (int) (mostCurrent._main._maptrajet.getSize()-1);
for (_i = (int) (0) ; (step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4); _i = ((int)(0 + _i + step4)) ) {
_loc = new pelrefen.gps.route.main._gpslocation();
_loc = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get(_i));
// keeps the last visited index; the first step with etape 0, 2 or 4 ends the loop
_netape = _i;
if (_loc.etape==0 || _loc.etape==2 || _loc.etape==4) {
// Moving _i past the limit ends the loop early while _netape keeps the matching index.
_i = (int) (mostCurrent._main._maptrajet.getSize()+1);
 };
 }
};
return _netape;
}
public static void  _gps_locationchanged(anywheresoftware.b4a.gps.LocationWrapper _location) throws Exception{
// A new state machine is made per fix, with a null parent; every parent member it uses is static,
// so Java resolves those accesses without dereferencing the null.
ResumableSub_GPS_LocationChanged rsub = new ResumableSub_GPS_LocationChanged(null,_location);
rsub.resume(processBA, null);
}
// state machine of GPS_LocationChanged, resumed after the Sleep
public static class ResumableSub_GPS_LocationChanged extends BA.ResumableSub {
public ResumableSub_GPS_LocationChanged(pelrefen.gps.route.wazeservice parent,anywheresoftware.b4a.gps.LocationWrapper _location) {
this.parent = parent;
this._location = _location;
}
pelrefen.gps.route.wazeservice parent;
float _distloctonext = 0f;
float _distnexttobase = 0f;
float _distloctobase = 0f;
anywheresoftware.b4a.gps.LocationWrapper _nextloc = null;
anywheresoftware.b4a.gps.LocationWrapper _base = null;
pelrefen.gps.route.main._gpslocation _dest = null;
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
anywheresoftware.b4a.gps.LocationWrapper _location;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

// Distances from DistanceTo are in meters; the base is a fixed coordinate pair and the target is
// the route entry at the index from _getpoint.
case 0:
this.state = 1;
_distloctonext = BA.numberCast(float.class, 0);
_distnexttobase = BA.numberCast(float.class, 0);
_distloctobase = BA.numberCast(float.class, 0);
_nextloc = new anywheresoftware.b4a.gps.LocationWrapper();
_base = new anywheresoftware.b4a.gps.LocationWrapper();
_base.Initialize2("45.000000","5.000000");
_dest = new pelrefen.gps.route.main._gpslocation();
parent._netape = parent._getpoint();
_dest = (pelrefen.gps.route.main._gpslocation)(parent.mostCurrent._main._maptrajet.Get(parent._netape));
_nextloc.Initialize2(_dest.Latitude,_dest.Longitude);
_distloctonext = _location.DistanceTo((android.location.Location)(_nextloc.getObject()));
if (true) break;

case 1:
this.state = 4;
if (parent._btest) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._btest = anywheresoftware.b4a.keywords.Common.False;
// A forced 100 m takes the TimerWaze_Tick branch below whenever main._rayon is over 100.
_distloctonext = (float) (100);
if (true) break;

case 4:
this.state = 5;
anywheresoftware.b4a.keywords.Common.LogImpl("69240589",BA.NumberToString(_distloctonext),0);
_distnexttobase = _base.DistanceTo((android.location.Location)(_nextloc.getObject()));
_distloctobase = _location.DistanceTo((android.location.Location)(_base.getObject()));
if (true) break;

case 5:
this.state = 24;
// The base branch needs _bdistance latched by an earlier fix, so the first fix near the base never
// opens the other app; it also ends this run with no target-radius check.
if (_distloctobase<1000 && _distnexttobase<1000 && parent._bdistance) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 24;
_portail();
if (true) break;

case 9:
this.state = 10;
;
 if (true) break;

case 10:
this.state = 15;
// Checked only when the base branch was not taken; once latched, _bdistance stays true because no
// shown code resets it.
if ((_distloctobase>1000)) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 15;
parent._bdistance = anywheresoftware.b4a.keywords.Common.True;
 if (true) break;

case 15:
this.state = 16;
;
anywheresoftware.b4a.keywords.Common.LogImpl("69240596","type "+BA.NumberToString(_dest.etape),0);
if (true) break;

case 16:
this.state = 19;
// An etape 2 target more than 1 km from the base clears both notifications and, after the pause,
// stops the service.
if (_dest.etape==2 && _distnexttobase>1000) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
anywheresoftware.b4a.keywords.Common.LogImpl("69240598","Etape 2 Stop Service",0);
parent._snotif.Cancel((int) (1));
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n.Cancel((int) (2));
// Sleep returns control; the framework later resumes this object at state 25 about 1000 ms on, and
// meanwhile other fixes may start their own state machines.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (1000));
this.state = 25;
return;
case 25:
this.state = 19;
;
anywheresoftware.b4a.keywords.Common.StopService(processBA,wazeservice.getObject());
 if (true) break;

case 19:
this.state = 20;
;
anywheresoftware.b4a.keywords.Common.LogImpl("69240605","stop",0);
 if (true) break;

case 20:
this.state = 23;
// Within main._rayon meters of the target, e.g. 30 m away with a radius of 50, the tick advances
// the route at once instead of waiting for the timer.
if (_distloctonext<parent.mostCurrent._main._rayon) { 
this.state = 22;
}if (true) break;

case 22:
this.state = 23;
anywheresoftware.b4a.keywords.Common.LogImpl("69240607","TimerWaze_Tick "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(parent._netape)),0);
_timerwaze_tick();
 if (true) break;

case 23:
this.state = 24;
;
 if (true) break;

case 24:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public static String  _notification_withactions() throws Exception{
pelrefen.gps.route.nb6 _nb = null;
anywheresoftware.b4a.objects.CSBuilder _c = null;
_nb = new pelrefen.gps.route.nb6();
// The small icon is _logo, so _service_create loads it before calling here.
_nb._initialize(processBA,"default",anywheresoftware.b4a.keywords.Common.Application.getLabelName(),"PRIORITY_MAX")._smallicon(_logo);
_c = new anywheresoftware.b4a.objects.CSBuilder();
// The green and red buttons send the action strings "Precedent" and "Suivant" to nb6service; the
// delete action targets it too.
_nb._addbuttonaction((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),(Object)(_c.Initialize().Color(anywheresoftware.b4a.keywords.Common.Colors.Green).Bold().Append(BA.ObjectToCharSequence("Pr\u00e9c\u00e9dente")).PopAll().getObject()),(Object)(mostCurrent._nb6service.getObject()),BA.ObjectToString("Precedent"));
_nb._addbuttonaction((anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null))),(Object)(_c.Initialize().Color(anywheresoftware.b4a.keywords.Common.Colors.Red).Bold().Append(BA.ObjectToCharSequence("Suivante")).PopAll().getObject()),(Object)(mostCurrent._nb6service.getObject()),BA.ObjectToString("Suivant"));
_nb._deleteaction((Object)(mostCurrent._nb6service.getObject()),BA.ObjectToString("delete action"));
// Posted with id 2, apart from the foreground notification with id 1, so the two can be cancelled
// on their own.
_nb._build("RoadBook","Sauter une étape ou revenir en arrière","tag",(Object)(wazeservice.getObject())).Notify((int) (2));
return "";
}
public static String  _portail() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _in = null;
anywheresoftware.b4a.keywords.Common.LogImpl("69306113","Portail",0);
// GPS stops first so no later fix runs the state machine again while the other app starts.
_gpsservice.Stop();
_in = new anywheresoftware.b4a.objects.IntentWrapper();
_in = new anywheresoftware.b4a.phone.PackageManagerWrapper().GetApplicationIntent("pelrefen.portail.perso");
// The app is opened only when a launch intent was found for the package; the service stops either
// way.
if (_in.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_in.getObject()));
 };
anywheresoftware.b4a.keywords.Common.StopService(processBA,wazeservice.getObject());
return "";
}
public static String  _process_globals() throws Exception{
_snotif = new anywheresoftware.b4a.objects.NotificationWrapper();
_timerwaze = new anywheresoftware.b4a.objects.Timer();
_timertest = new anywheresoftware.b4a.objects.Timer();
_listetapes = new anywheresoftware.b4a.objects.collections.List();
_nextlocation = new pelrefen.gps.route.main._gpslocation();
_gpsservice = new anywheresoftware.b4a.gps.GPS();
_netape = 0;
_logo = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bdistance = false;
_btest = false;
return "";
}
public static String  _service_create() throws Exception{
// Event names make the timers call TimerWaze_Tick and TimerTest_Tick.
_timerwaze.Initialize(processBA,"TimerWaze",(long) (60000));
_timertest.Initialize(processBA,"TimerTest",(long) (30000));
// _logo must be loaded before _notification_withactions uses it as the small icon.
_logo = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo-02.png",anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)),anywheresoftware.b4a.keywords.Common.False);
_snotif.Initialize();
_snotif.setIcon("icon");
_snotif.setSound(anywheresoftware.b4a.keywords.Common.False);
_snotif.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_snotif.SetInfoNew(processBA,BA.ObjectToCharSequence("RoadBook Waze"),BA.ObjectToCharSequence("Création..."+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(mostCurrent._main.getObject()));
_snotif.Notify((int) (1));
anywheresoftware.b4a.keywords.Common.LogImpl("68978447","Create Service Waze "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),0);
// The "GPS" event name routes each fix to _gps_locationchanged.
_gpsservice.Initialize("GPS");
_notification_withactions();
// Reuses id 1, so the notification posted just before becomes the foreground notification.
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_snotif.getObject()));
return "";
}
public static String  _service_destroy() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
_gpsservice.Stop();
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n.Cancel((int) (1));
_n.Cancel((int) (2));
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_listetapes.Initialize();
// Asks for fixes every 5000 ms with no minimum distance. Each start restarts GPS and recomputes
// _netape from the current route.
_gpsservice.Start(processBA,(long) (5000),(float) (0));
_timerwaze.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_nextlocation.Initialize();
_netape = _getpoint();
return "";
}
public static String  _service_taskremoved() throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _n = null;
_gpsservice.Stop();
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
// Only the action notification is removed here; notification 1 stays while the service keeps
// running.
_n.Cancel((int) (2));
return "";
}
public static String  _timertest_tick() throws Exception{
_btest = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _timerwaze_tick() throws Exception{
pelrefen.gps.route.main._gpslocation _loc = null;
_loc = new pelrefen.gps.route.main._gpslocation();
// The entry is read before the database update and reload, so the etape tested below is its old
// value.
_loc = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get(_netape));
anywheresoftware.b4a.keywords.Common.LogImpl("69371651","TimerWaze_Tick Avant nEtape = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_netape)),0);
// Both updates use the current file and folder and mark every row up to this entry's Id as passed:
// 0 becomes 1 and 2 becomes 3, values that _getpoint skips.
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID <= "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_loc.Id))+" AND ETAPE = 0 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory))}));
mostCurrent._utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID <= "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_loc.Id))+" AND ETAPE = 2 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(mostCurrent._main._nomdirectory))}));
// The route is reloaded from the database before _getpoint runs, so the new index reflects the
// rows just marked.
mostCurrent._main._maptrajet = mostCurrent._fonctions._lecturebase(processBA);
_netape = _getpoint();
// Navigation starts only when the old target was a 0, 2 or 4 entry; if _getpoint had fallen back
// to the last index on a non-matching entry, nothing is started.
if (_loc.etape==0 || _loc.etape==4 || _loc.etape==2) { 
_loc = (pelrefen.gps.route.main._gpslocation)(mostCurrent._main._maptrajet.Get(_netape));
anywheresoftware.b4a.keywords.Common.LogImpl("69371658","GOTO Apr\u00e9s nEtape = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_netape)),0);
mostCurrent._fonctions._navigatetostreetadress(processBA,mostCurrent._main._providerdef,"aa",_loc.Latitude,_loc.Longitude);
 };
return "";
}
}
