/*
 * Robolectric tests for the carte map screen, opened as main's map button opens it, running on the
 * base that Host.start prepares. They check the markers and motorway lines drawn from Roadbook and
 * RoadShape, clearing the map and recentring on the route, and that the crosshair sits at the map
 * centre. They also check that the visit, start, arrival and stop buttons insert the centre as a
 * point with the expected ETAPE and ID, and where _chgrepere places a new point.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.MapFragmentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarteTest {
    /** Carte, as main's button opens it. */
    static carte open(main m) throws Exception {
        // The click only starts an intent, so the activity is built from the next started intent
        // and set up, and Host.idle(300) runs before it is returned.
        m._btncarte.getObject().performClick();
        carte c = Robolectric.buildActivity(carte.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Host.idle(300);
        return c;
    }

    /**
     * Moves the camera to the point at zoom 12, so the buttons that add the map centre use that
     * position.
     */
    static void centre(carte c, double lat, double lon) {
        MapFragmentWrapper.CameraPositionWrapper p = new MapFragmentWrapper.CameraPositionWrapper();
        p.Initialize(lat, lon, 12);
        c._gmap.MoveCamera(p);
    }

    /**
     * Returns "ETAPE|lat|lon" with rounded coordinates, for example "0|48.8318|2.2258". Trailing
     * zeros are dropped, so 2.40 reads as "2.4".
     */
    static String point(int id) {
        return utilbase._sql1.ExecQuerySingleResult("SELECT ETAPE||'|'||round(LATITUDE, 4)||'|'||round(LONGITUDE, 4) "
                + "FROM Roadbook WHERE ID = " + id);
    }

    @Test
    public void theMapShowsThePointsAndTheStoredRoute() throws Exception {
        main m = Host.start();
        // Two shape rows for leg 0 and two for leg 1. The first three rows have IDAUTOROUTE 1, and
        // the last one has IDROUTE 1.
        utilbase._sql1.ExecNonQuery("INSERT INTO RoadShape (ID, IDSHAPE, LATITUDE, LONGITUDE, FOLDER, FICHIER, IDAUTOROUTE, IDROUTE) "
                + "VALUES (0, 1, 48.853, 2.3499, 'Route4Waze', 'Roadbook', 1, 0), (0, 2, 48.856, 2.32, 'Route4Waze', 'Roadbook', 1, 0), "
                + "(1, 3, 48.8584, 2.2945, 'Route4Waze', 'Roadbook', 1, 0), (1, 4, 48.85, 2.27, 'Route4Waze', 'Roadbook', 0, 1)");
        carte c = open(m);
        MapFragmentWrapper.MapView v = c._mapfragment1.getObject();
        assertEquals(5, v.markers.size());
        assertEquals("Tour Eiffel", v.markers.get(1).getTitle());
        // the motorway shape of each leg, as the legs are set (motorway)
        assertEquals(3, v.lines.get(0).points.size());
        // The camera is expected to frame the route points.
        assertTrue(v.lat > 48.80 && v.lat < 48.86 && v.lon > 2.12 && v.lon < 2.35 && v.zoom > 8);
        c._btnclear.getObject().performClick();
        assertEquals(0, v.markers.size() + v.lines.size());
        centre(c, 45, 5);
        // After the camera moves far away to 45, 5, the route button redraws the five markers and
        // brings the camera back over the route.
        c._btnvutrajet.getObject().performClick();
        assertEquals(5, v.markers.size());
        assertTrue(v.lat > 48.80);
    }

    @Test
    public void theMapCentreIsAddedWhereTheButtonSays() throws Exception {
        main m = Host.start();
        carte c = open(m);
        // the crosshair marks the map centre
        BALayout.LayoutParams mire = (BALayout.LayoutParams) c.findViewById(R.id.pnmire).getLayoutParams();
        BALayout.LayoutParams map = (BALayout.LayoutParams) c._mapfragment1.getObject().getLayoutParams();
        // The vertical centres of the crosshair and the map must match within 1 pixel.
        assertEquals(map.top + map.height / 2, mire.top + mire.height / 2, 1);
        // between Boulogne (2) and Sèvres (3)
        centre(c, 48.8318, 2.2258);
        c._btnvisiter.getObject().performClick();
        assertTrue(c.isFinishing());
        // The new point takes ID 3 between IDs 2 and 3, and the IDs are renumbered to 0 through 5.
        assertEquals("0|48.8318|2.2258", point(3));
        assertEquals("0,1,2,3,4,5", utilbase._sql1.ExecQuerySingleResult("SELECT group_concat(ID) FROM (SELECT ID FROM Roadbook ORDER BY ID)"));
        Host.resume();
        assertTrue(RoadbookTest.text(m, 3, 0).startsWith("3 - "));
        assertEquals("A visiter", RoadbookTest.text(m, 3, 1));

        c = open(m);
        centre(c, 48.87, 2.40);
        c._btndepart.getObject().performClick();
        // The start is inserted at ID 0 with ETAPE 4, which makes 7 points.
        assertEquals("4|48.87|2.4", point(0));
        c = open(m);
        centre(c, 48.79, 2.05);
        c._btnarrivee.getObject().performClick();
        // The arrival goes last, at ID 7 of 8 points, with ETAPE 0.
        assertEquals("0|48.79|2.05", point(7));
        c = open(m);
        centre(c, 48.8150, 2.1700);
        c._btnhalte.getObject().performClick();
        assertEquals("2|48.815|2.17", point(6));
        c = open(m);
        c._btncancel.getObject().performClick();
        assertTrue(c.isFinishing());
        // Five points plus visit, start, arrival and stop give 9 rows; cancel adds none.
        assertEquals("9", utilbase._sql1.ExecQuerySingleResult("SELECT count(*) FROM Roadbook"));
    }

    /**
     * Puts the point into carte's static _ltpointajout, then returns the index _chgrepere gives it
     * on the current route.
     */
    static int repere(BA ba, double lat, double lon) throws Exception {
        carte._ltpointajout.Initialize2(String.valueOf(lat), String.valueOf(lon));
        return fonctions._chgrepere(ba);
    }

    @Test
    public void anAddedPlaceGoesOnTheLegItProjectsOnElseAtTheNearerEnd() throws Exception {
        BA ba = Host.start().activityBA;
        main._maptrajet = fonctions._lecturebase(ba);
        // The first two points project onto legs, while the last two lie beyond the start and
        // beyond the end.
        assertEquals(2, repere(ba, 48.8330, 2.2270));
        assertEquals(3, repere(ba, 48.8150, 2.1700));
        assertEquals(0, repere(ba, 48.853, 2.40));
        assertEquals(4, repere(ba, 48.80, 2.05));
    }
}
