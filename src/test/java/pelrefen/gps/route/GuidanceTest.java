/*
 * Drives the guidance end to end under Robolectric. route() loads a fresh roadbook into the
 * Roadbook table through the app's own SQL handle. The tests then tap rows of main, build
 * wazeservice or nb6service by hand from queued intents, and feed GPS fixes through the shadow
 * LocationManager. They check the ETAPE column and the navigation intents. navigation() and
 * stopped() drain Robolectric's queues of started activities and stopped services, so each
 * assertion sees only what happened since the previous drain.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last navigation intent sent, the others dropped. */
    static String navigation() {
        // Only intents with data count: one with a null URI keeps the previous value. An empty
        // queue gives null, which the tests use to assert that nothing navigated.
        String last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
            last = i.getData() == null ? last : i.getData().toString();
        return last;
    }

    static boolean stopped() {
        boolean s = false;
        // With |=, any wazeservice stop found anywhere in the queue makes the result true,
        // whatever was stopped after it.
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null;)
            s |= i.getComponent().getClassName().equals(wazeservice.class.getName());
        return s;
    }

    /** The roadbook replaced by these points (lat,lon,status), as main shows it. */
    static main route(String... points) throws Exception {
        // Host.start() resets the modules' static state first. Every Roadbook row is then deleted,
        // whatever its folder.
        main m = Host.start();
        utilbase._sql1.ExecNonQuery("DELETE FROM Roadbook");
        for (int i = 0; i < points.length; i++) {
            String[] p = points[i].split(",");
            // Each point becomes ID i in Route4Waze/Roadbook, named P followed by i. The split
            // values go into the SQL as they are, so "45.2,5.2,0" gives latitude 45.2, longitude
            // 5.2 and ETAPE 0.
            utilbase._sql1.ExecNonQuery("INSERT INTO Roadbook (ID, FOLDER, FICHIER, LATITUDE, LONGITUDE, LIEU, ETAPE) VALUES ("
                    + i + ", 'Route4Waze', 'Roadbook', " + p[0] + ", " + p[1] + ", 'P" + i + "', " + p[2] + ")");
        }
        // Pausing and resuming main makes it show the new rows. The two drains after it discard
        // what this start produced.
        Host.resume();
        navigation();
        stopped();
        return m;
    }

    static wazeservice service() throws Exception {
        // Robolectric records started services without running them, so the oldest queued start is
        // built and started here with its intent.
        Intent start = shadowOf(app()).getNextStartedService();
        wazeservice s = Robolectric.buildService(wazeservice.class, start).create().startCommand(0, 1).get();
        Host.idle(100);
        return s;
    }

    /** A GPS fix, 5 s after the last one. */
    static void fix(double lat, double lon) throws Exception {
        // Waiting first keeps fixes 5 s apart on the looper clock, matching the 5000 ms GPS
        // interval asserted below. The 1.5 s afterwards lets the app handle the fix before the
        // table is read.
        Host.idle(5000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Host.idle(1500);
    }

    static String etapes() {
        // Gives ETAPE of all rows in ID order, comma-joined, e.g. "0,0,2" for three points.
        return utilbase._sql1.ExecQuerySingleResult("SELECT group_concat(ETAPE) FROM (SELECT ETAPE FROM Roadbook ORDER BY ID)");
    }

    @Test
    public void tappingAPointNavigatesThereAndStartsTheGuidance() throws Exception {
        main m = route("45.1,5.1,4", "45.2,5.2,0", "45.3,5.3,2", "45.4,5.4,0");
        // View 0 of row 3 is the fourth point's button. Tapping it starts wazeservice and sends a
        // Waze URI whose comma is encoded as %2C.
        Host.row(m, 3, 0).performClick();
        Host.idle(300);
        // Before the tap the statuses were 4,0,2,0. The first and tapped points kept theirs, while
        // the two between went 0 to 1 and 2 to 3.
        assertEquals("4,1,3,0", etapes());
        assertEquals(wazeservice.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("waze://?ll=45.4%2C5.4&navigate=yes", navigation());
        // With cProvider set to Maps and main resumed, a tap sends a google.navigation URI with a
        // plain comma.
        main._manager.SetString("cProvider", "Maps");
        Host.resume();
        Host.row(m, 1, 0).performClick();
        Host.idle(300);
        assertEquals("google.navigation:q=45.2,5.2", navigation());
    }

    @Test
    public void theServiceFollowsTheFixesFromPointToPoint() throws Exception {
        route("45.1,5.1,0", "45.2,5.2,0", "45.3,5.3,2");
        Intent start = new Intent(app(), wazeservice.class);
        // Started directly rather than through a row tap, so no navigation intent comes before the
        // first fix.
        wazeservice s = Robolectric.buildService(wazeservice.class, start).create().startCommand(0, 1).get();
        Host.idle(100);
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("RoadBook Waze", n.extras.getString(Notification.EXTRA_TITLE));
        // The Précédente and Suivante buttons are on a separate notification, id 2, not on the
        // foreground one.
        Notification actions = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Précédente", actions.actions[0].title.toString());
        assertEquals("Suivante", actions.actions[1].title.toString());
        assertEquals(5000, shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        // away from the next point: nothing changes
        fix(45.15, 5.15);
        // 45.15,5.15 lies kilometres from every point, so no status changes and nothing navigates.
        assertEquals("0,0,2", etapes());
        assertNull(navigation());
        // at the next point: visited, and on to the following one
        fix(45.1001, 5.1001);
        assertEquals("1,0,2", etapes());
        assertEquals("waze://?ll=45.2%2C5.2&navigate=yes", navigation());
        fix(45.2001, 5.2001);
        assertEquals("1,1,2", etapes());
        // the next one is a stop far from home: the guidance ends
        assertTrue(!stopped());
        fix(45.25, 5.25);
        assertTrue(stopped());
    }

    @Test
    public void backHomeTheGuidanceOpensThePortal() throws Exception {
        ComponentName portal = new ComponentName("pelrefen.portail.perso", "pelrefen.portail.perso.Main");
        // The portal is registered as an installed launcher activity so the app can resolve and
        // start it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(portal);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(portal, f);
        route("45.0005,5.0005,0");
        Robolectric.buildService(wazeservice.class, new Intent(app(), wazeservice.class)).create().startCommand(0, 1);
        fix(45.2, 5.2);
        assertTrue(!stopped());
        // 45.0,5.0 is about 68 m from the only point at 45.0005,5.0005. Unlike the far fix at
        // 45.2,5.2, this one launches the portal and stops the service.
        fix(45.0, 5.0);
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals("pelrefen.portail.perso", i.getComponent().getPackageName());
        assertTrue(stopped());
    }

    @Test
    public void theNotificationButtonsMoveOnOrBackOnePoint() throws Exception {
        route("45.1,5.1,1", "45.2,5.2,0", "45.3,5.3,0");
        wazeservice s = Robolectric.buildService(wazeservice.class, new Intent(app(), wazeservice.class)).create().startCommand(0, 1).get();
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        // Sending Suivante's PendingIntent only queues a start of nb6service, which the test then
        // builds with that intent.
        n.actions[1].actionIntent.send();
        Host.idle(100);
        Intent start = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(nb6service.class, start).create().startCommand(0, 1);
        Host.idle(100);
        // Point 1, the first with status 0, becomes 1 and navigation moves to point 2.
        assertEquals("1,1,0", etapes());
        assertEquals("waze://?ll=45.3%2C5.3&navigate=yes", navigation());
        n.actions[0].actionIntent.send();
        Host.idle(100);
        Robolectric.buildService(nb6service.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Host.idle(100);
        assertEquals("1,0,0", etapes());
        assertEquals("waze://?ll=45.2%2C5.2&navigate=yes", navigation());
        // A start without a button's intent changes no status and sends no navigation.
        Robolectric.buildService(nb6service.class, new Intent(app(), nb6service.class)).create().startCommand(0, 1);
        Host.idle(100);
        assertEquals("1,0,0", etapes());
        assertNull(navigation());
        // the app's task removed from the recent ones: the GPS stops and the buttons go
        s.onTaskRemoved(null);
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));
        assertTrue(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void theNextPointIsTheFirstOneToVisitStopOrStart() throws Exception {
        route("45.1,5.1,1", "45.2,5.2,3", "45.3,5.3,0", "45.4,5.4,2");
        Robolectric.buildService(wazeservice.class).create();
        // With statuses 1,3,0,2, both services skip the leading 1 and 3 and pick index 2.
        assertEquals(2, wazeservice._getpoint());
        assertEquals(2, nb6service._getpoint());
        // ID 3 gets 4 and every other row 5, so index 3 is now picked.
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET ETAPE = CASE WHEN ID = 3 THEN 4 ELSE 5 END");
        Host.resume();
        assertEquals(3, wazeservice._getpoint());
        assertEquals(3, nb6service._getpoint());
        // none left: the guidance stays on the last point, the buttons go back to the first
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET ETAPE = 1");
        Host.resume();
        assertEquals(3, wazeservice._getpoint());
        assertEquals(0, nb6service._getpoint());
    }
}
