/*
 * An Android service that moves a roadbook route one step forward or back when it is started with
 * an intent, and then starts navigation to the chosen waypoint. A broadcast reaches nb6service_BR,
 * which starts the service with the broadcast attached. onCreate builds the shared processBA once
 * per process, and onStartCommand sends each start through handleStart to _service_start.
 * _service_start reads the intent action and calls _pointsuivant or _pointprecedent. Each of these
 * rewrites the ETAPE column of the Roadbook table, reloads main._maptrajet, picks the next pending
 * step with _getpoint and calls fonctions._navigatetostreetadress. The state they share is the
 * static processBA, main._maptrajet and wazeservice._netape, the index of the current step in that
 * list.
 */
package pelrefen.gps.route;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class nb6service  extends Service {

    /**
     * Set in onCreate and cleared in onDestroy; _service_start goes through it to reach the
     * instance's _service, so it needs a live service.
     */
    static nb6service mostCurrent;
	/**
	 * Created only by the first onCreate in the process and never reset, so later service
	 * instances reuse the same BA and its loaded subs.
	 */
	public static BA processBA;
	/**
	 * Filled in by _process_globals.
	 */
	public static anywheresoftware.b4a.phone.Phone _screen = null;
    private ServiceHelper _service;

	/**
	 * Forwards a broadcast to the service: the received intent rides along as the
	 * "b4a_internal_intent" extra, and a null intent starts the service without that extra.
	 */
	public static class nb6service_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (nb6service) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, nb6service.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
			    (context, in, false, BA.class);
        }

    }
    @Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation runs the setup below; without this guard, process globals and
        // the htSubs table would be rebuilt on every recreation.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "pelrefen.gps.route", "pelrefen.gps.route.nb6service");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Reflection runs main.initializeProcessGlobals. Any failure is rethrown
                // unchecked, so the service fails to create rather than running without globals.
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                c.getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Fills processBA.htSubs, which handleStart later searches for "service_start".
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        // Points the BA at this instance on every creation; onDestroy clears it.
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "pelrefen.gps.route.nb6service", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When this returns true, service_create is raised now; otherwise it is raised later by
        // the deferred runnable in onStartCommand, just before the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (nb6service) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
		
	}
		
	@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The legacy entry point delegates with flags and startId both 0.
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When StarterHelper.onStartCommand returns false, the start is queued with
    	// addWaitForLayout. The queued runnable raises service_create, runs handleStart and then
    	// calls removeWaitForLayout; when it returns true, nothing is queued here.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }))
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (nb6service) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// START_NOT_STICKY: Android does not recreate the service after killing it unless start
		// intents are still pending.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (nb6service) Start **");
    	// Without a service_start sub nothing is raised. The sub's parameter count decides whether
    	// it gets the wrapped intent or no argument.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		} else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (nb6service) Destroy **");
    	// service_destroy is raised while processBA.service and mostCurrent still point at this
    	// instance; both are cleared just after it.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		// Binding is not supported; clients can only start the service.
		return null;
	}
public static Class<?> getObject() {
		return nb6service.class;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public pelrefen.gps.route.main _main = null;
public pelrefen.gps.route.fonctions _fonctions = null;
public pelrefen.gps.route.gestionautoroute _gestionautoroute = null;
public pelrefen.gps.route.trajetslist _trajetslist = null;
public pelrefen.gps.route.carte _carte = null;
public pelrefen.gps.route.wazeservice _wazeservice = null;
public pelrefen.gps.route.dbutils _dbutils = null;
public pelrefen.gps.route.utilbase _utilbase = null;
public pelrefen.gps.route.httputils2service _httputils2service = null;
/**
 * Example: for steps with etape 1, 3, 0, 2 the loop stops at index 2 and returns 2. An empty list
 * gives a limit of -1, so the loop never runs and 0 is returned, just as when index 0 is the
 * pending step.
 */
public static int  _getpoint() throws Exception{
int _nbetape = (int) (0);
int _i = (int) (0);
pelrefen.gps.route.main._gpslocation _mp = new pelrefen.gps.route.main._gpslocation();
 // Index of the first step still pending (etape 0, 2 or 4); 0 if none
{
final int step4 = 1;
final int limit4 = (int) (main._maptrajet.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_mp = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(_i));
if (_mp.etape==(double) (0) || _mp.etape==(double) (2) || _mp.etape==(double) (4)) { 
_nbetape = _i;
 // Pushes the counter past the end to leave the loop
_i = (int) (main._maptrajet.getSize()+1);
 };
 }
};
return _nbetape;
}
/**
 * The provider name must match exactly, including case; any other name launches nothing. Every
 * branch returns "".
 */
public static String  _navigatetostreetadress1(String _provider,String _nomlieu,String _lat,String _long) throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intent1 = null;
String _geourl = "";
anywheresoftware.b4a.objects.IntentWrapper _mapintent = null;
String _nlieu = "";
String _wazemapurl = "";
anywheresoftware.b4a.objects.IntentWrapper _i = null;
if ((_provider).equals("Tomtom")) { 
_intent1 = new anywheresoftware.b4a.objects.IntentWrapper();
// A Tomtom request is a plain geo: URI, for example "geo:48.85,2.35", left for any app that
// handles ACTION_VIEW.
_geourl = ("geo:"+(_lat)+","+(_long)+"");
anywheresoftware.b4a.keywords.Common.LogImpl("614024736",_geourl,0);
_intent1.Initialize(_intent1.ACTION_VIEW,_geourl);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_intent1.getObject()));
 };
if ((_provider).equals("Google")) { 
_mapintent = new anywheresoftware.b4a.objects.IntentWrapper();
 // Coordinates are used when both look like decimals, otherwise the place name
if (_lat.contains(".") && _long.contains(".")) { 
_mapintent.Initialize(_mapintent.ACTION_VIEW,("google.navigation:q="+(_lat)+","+(_long)+""));
 }else {
_mapintent.Initialize(_mapintent.ACTION_VIEW,("google.navigation:q="+(_nomlieu)+""));
 };
_mapintent.SetComponent("googlemaps");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_mapintent.getObject()));
 };
if ((_provider).equals("Waze")) { 
_nlieu = "";
_wazemapurl = "";
// Only spaces are escaped, so the Waze query for "Rue de Paris" becomes "Rue%20de%20Paris".
_nlieu = _nomlieu.replace(" ","%20");
try { 
_intent1 = new anywheresoftware.b4a.objects.IntentWrapper();
if (_lat.contains(".") && _long.contains(".")) { 
_wazemapurl = ("waze://?ll="+(_lat)+","+(_long)+"&navigate=yes");
 }else {
_wazemapurl = ("waze://?q="+(_nlieu)+"&navigate=yes");
 };
anywheresoftware.b4a.keywords.Common.LogImpl("614024772",_wazemapurl,0);
_intent1.Initialize(_intent1.ACTION_VIEW,_wazemapurl);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_intent1.getObject()));
 } 
       catch (Exception e) {
			// Stored so that Common.LastException can read it back on the next line.
			processBA.setLastException(e);
 // Waze missing: offer to open its store page
if (anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage().contains("ActivityNotFoundException")) { 
int _msg = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("This Application Uses Waze Mapping and must be installed to use the mapping features"),BA.ObjectToCharSequence("Install Waze"),"Yes","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),processBA);
if (_msg==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
_i = new anywheresoftware.b4a.objects.IntentWrapper();
_i.Initialize(_i.ACTION_VIEW,"market://details?id=com.waze");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_i.getObject()));
 };
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("614024790",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)),0);
 };
 };
 };
return "";
}
public static String  _pointprecedent() throws Exception{
pelrefen.gps.route.main._gpslocation _gpslieu = null;
_gpslieu = new pelrefen.gps.route.main._gpslocation();
// Index 0 stays at 0, so going back from the first step reopens that same step.
if (wazeservice._netape>0) { 
wazeservice._netape = (int) (wazeservice._netape-1);
 };
// Reads the list before it is reloaded, so the two updates below target the Id of the step being
// reopened.
_gpslieu = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(wazeservice._netape));
 // Reopen the step: done (1) back to pending (0), and 3 back to 2
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 0 WHERE  ID = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_gpslieu.Id))+" AND ETAPE = 1 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomdirectory))}));
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 2 WHERE  ID = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_gpslieu.Id))+" AND ETAPE = 3 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomdirectory))}));
// Reloaded because _getpoint scans main._maptrajet, which would otherwise still hold the statuses
// from before the update.
main._maptrajet = fonctions._lecturebase(processBA);
 // Next step to go to
wazeservice._netape = _getpoint();
_gpslieu.Initialize();
_gpslieu = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(wazeservice._netape));
// Navigation starts only for status 0 or 2; a step with status 4 is chosen as current but not
// navigated to.
if (_gpslieu.etape==(double) (0) || _gpslieu.etape==(double) (2)) { 
_gpslieu = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(wazeservice._netape));
anywheresoftware.b4a.keywords.Common.LogImpl("613893644","Après nEtape = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(wazeservice._netape)),0);
fonctions._navigatetostreetadress(processBA,main._providerdef,"aa",_gpslieu.Latitude,_gpslieu.Longitude);
 };
return "";
}
public static String  _pointsuivant() throws Exception{
pelrefen.gps.route.main._gpslocation _gpslieu = null;
_gpslieu = new pelrefen.gps.route.main._gpslocation();
// Captures the current step before the reload; its Id bounds the updates and its old etape gates
// navigation below.
_gpslieu = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(wazeservice._netape));
 // Close every step up to the current one: 0 becomes 1, 2 becomes 3
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID <= "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_gpslieu.Id))+" AND ETAPE = 0 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomdirectory))}));
utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID <= "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_gpslieu.Id))+" AND ETAPE = 2 AND FICHIER = ? AND FOLDER = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomfile)),anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(main._nomdirectory))}));
main._maptrajet = fonctions._lecturebase(processBA);
 // Next step to go to
wazeservice._netape = _getpoint();
// Tests the etape of the step as it was before the update, then switches _gpslieu to the newly
// chosen step. If the old step was neither 0 nor 2, no navigation starts even though netape has
// moved.
if (_gpslieu.etape==(double) (0) || _gpslieu.etape==(double) (2)) { 
_gpslieu = (pelrefen.gps.route.main._gpslocation)(main._maptrajet.Get(wazeservice._netape));
anywheresoftware.b4a.keywords.Common.LogImpl("613828105","Après nEtape = "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(wazeservice._netape)),0);
fonctions._navigatetostreetadress(processBA,main._providerdef,"aa",_gpslieu.Latitude,_gpslieu.Longitude);
 };
return "";
}
public static String  _process_globals() throws Exception{
// Process-wide instance; it is created once per process along with the other process globals.
_screen = new anywheresoftware.b4a.phone.Phone();
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.objects.CSBuilder _message = null;
// An uninitialized intent skips straight to StopAutomaticForeground.
if (_startingintent.IsInitialized()) { 
_message = new anywheresoftware.b4a.objects.CSBuilder();
_message.Initialize().Bold().Size((float) (20)).Append(BA.ObjectToCharSequence((""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_startingintent.getAction())))+"")).PopAll();
anywheresoftware.b4a.keywords.Common.LogImpl("613762564",BA.ObjectToString(_message),0);
 // The intent action selects the move: next or previous step
if ((_message.ToString()).equals("Suivant")) { 
_pointsuivant();
 }else if((_message.ToString()).equals("Precedent")) { 
_pointprecedent();
 };
 };
// Runs on every start, whatever the action; it goes through mostCurrent, so it must not be reached
// after onDestroy has cleared that field.
mostCurrent._service.StopAutomaticForeground();
return "";
}
}
