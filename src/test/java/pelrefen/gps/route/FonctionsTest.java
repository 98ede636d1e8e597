/*
 * Robolectric tests of the roadbook routines in fonctions on the base that Host.start prepares.
 * They cover status cascades in _modifetapes, renumbering with _renum, ITN and GPX export and
 * reimport, splitting seconds into hours and minutes, and several routines that are called
 * directly. The helpers act on the roadbook named by main's _nomdirectory and _nomfile. column
 * returns a column joined in ID order, etapes writes statuses by ID and clears the cached route in
 * main._maptrajet, and modif rereads the base before it applies an event to one point.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the roadbook jobs rest on, run on the app's base after its start. */
@RunWith(RobolectricTestRunner.class)
public class FonctionsTest {
    static String column(String col, String table) throws Exception {
        // Values are joined with commas in ID order, for example "4,1,0,0,2".
        return String.join(",", dbutils._executelist(null, utilbase._sql1, "SELECT " + col + " FROM " + table
                + " WHERE FOLDER = ? AND FICHIER = ? ORDER BY ID", new String[] {main._nomdirectory, main._nomfile}, 0)
                .getObject().toArray(new String[0]));
    }

    static void etapes(String values) {
        String[] v = values.split(",");
        // The i-th value goes to the point with ID i, so "4,1,3,1,3" gives ID 0 the value 4.
        for (int i = 0; i < v.length; i++)
            utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET ETAPE = " + v[i] + " WHERE ID = " + i);
        // The cache is cleared so that the next read sees the new statuses.
        main._maptrajet = null;
    }

    static void modif(BA ba, int point, int event) throws Exception {
        Map m = fonctions._lecturebase(ba);
        fonctions._modifetapes(ba, (main._gpslocation) m.Get(point), event, 0);
    }

    @Test
    public void statusChangesCascadeOverThePointsBeforeOrAfter() throws Exception {
        BA ba = Host.start().activityBA;
        // to visit again: the visited points from there on are pending again, stops stay stops
        etapes("4,1,3,1,3");
        modif(ba, 2, 0);
        // From "4,1,3,1,3", IDs 0 and 1 keep 4 and 1, while IDs 2 to 4 become 0, 0 and 2.
        assertEquals("4,1,0,0,2", column("ETAPE", "Roadbook"));
        // a stop: the points after it are reopened the same way
        etapes("4,1,1,3,1");
        modif(ba, 2, 2);
        assertEquals("4,1,2,2,0", column("ETAPE", "Roadbook"));
        // a visited stop closes the pending points and stops before it
        etapes("4,0,2,0,0");
        modif(ba, 3, 3);
        // From "4,0,2,0,0", the visited stop at ID 3 turns IDs 1 and 2 into 1 and 3, and ID 4
        // stays 0.
        assertEquals("4,1,3,3,0", column("ETAPE", "Roadbook"));
        // start and skip change that point alone
        etapes("0,0,0,0,0");
        modif(ba, 1, 4);
        modif(ba, 3, 5);
        assertEquals("0,4,0,5,0", column("ETAPE", "Roadbook"));
    }

    @Test
    public void renumberingKeepsTheOrderAndMovesTheShapesWithTheirPoints() throws Exception {
        BA ba = Host.start().activityBA;
        fonctions._lecturebase(ba);
        String lieux = column("LIEU", "Roadbook");
        // IDs become 5, 15, 25, 35 and 45, and the shape row below is attached to 25, the third
        // point.
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET ID = ID * 10 + 5");
        utilbase._sql1.ExecNonQuery2("INSERT INTO RoadShape (ID, IDSHAPE, FOLDER, FICHIER) VALUES (25, 1, ?, ?)",
                Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
        fonctions._renum(ba, 0, 0);
        assertEquals("0,1,2,3,4", column("ID", "Roadbook"));
        assertEquals(lieux, column("LIEU", "Roadbook"));
        // The shape follows its point from 25 to 2.
        assertEquals("2", column("ID", "RoadShape"));
    }

    @Test
    public void itnAndGpxFilesAreWrittenAndReadBack() throws Exception {
        BA ba = Host.start().activityBA;
        fonctions._lecturebase(ba);
        String lieux = column("LIEU", "Roadbook");
        main._nomextention = ".itn";
        List itn = fonctions._mnexport(ba, main._nomdirectory, main._nomfile);
        // The ITN line holds longitude and latitude scaled by 100000, then the name and the
        // status. The last digit may round either way.
        assertTrue(String.valueOf(itn.Get(1)).matches("2294(49|50)\\|48858(39|40)\\|Tour Eiffel\\|0\\|"));
        main._nomextention = ".gpx";
        List gpx = fonctions._mnexport(ba, main._nomdirectory, main._nomfile);
        assertTrue(gpx.getObject().contains("<name>Château de Versailles</name>"));
        utilbase._sql1.ExecNonQuery("DELETE FROM Roadbook");
        fonctions._lecturefichiergpx(ba, gpx);
        assertEquals(lieux, column("LIEU", "Roadbook"));
        utilbase._sql1.ExecNonQuery("DELETE FROM Roadbook");
        fonctions._lecturefichieritn(ba, itn);
        assertEquals("4,0,0,2,0", column("ETAPE", "Roadbook"));
        // The tolerance of 2e-5 covers coordinates stored with five decimals in ITN.
        assertEquals(48.8584, Double.parseDouble(column("LATITUDE", "Roadbook").split(",")[1]), 2e-5);
    }

    @Test
    public void secondsSplitIntoHoursAndTwoDigitMinutes() throws Exception {
        BA ba = Host.start().activityBA;
        assertEquals("0:00", hm(ba, 0));
        // 3599 s is 59 min 59 s, and the leftover seconds are dropped.
        assertEquals("0:59", hm(ba, 3599));
        // 7260 s is 2 h plus 60 s, which gives 1 minute padded to "01".
        assertEquals("2:01", hm(ba, 7260));
        // Hours are not wrapped at 24: 100000 s is 27 h (97200 s) plus 2800 s, which is 46 min.
        assertEquals("27:46", hm(ba, 100000));
    }

    static String hm(BA ba, long s) throws Exception {
        Map m = fonctions._sec2heure(ba, s);
        return m.Get("heur") + ":" + m.Get("minut");
    }

    @Test
    public void theSubsNothingCallsYetWorkWhenCalled() throws Exception {
        main m = Host.start();
        BA ba = m.activityBA;
        android.graphics.Bitmap b = fonctions._fonttobitmap(ba, "A", false, 20, 0xFF000000).getObject();
        // The bitmap is 32 dip wide and 60 dip tall.
        assertEquals(Common.DipToCurrent(32) + "x" + Common.DipToCurrent(60), b.getWidth() + "x" + b.getHeight());
        assertEquals("Versailles", fonctions._decodereversegeo(ba, "{\"address\":{\"city\":\"Versailles\",\"state_district\":\"Yvelines\"}}"));
        assertTrue(fonctions._urlnominatim(ba, 48.8, 2.13).contains("lat=48.8&lon=2.13"));
        // The older base reader must give the same latitude for point 4 as the current one.
        assertEquals(((main._gpslocation) fonctions._lecturebase(ba).Get(4)).Latitude,
                ((main._gpslocation) fonctions._lecturebaseold(ba, false).Get(4)).Latitude);
        fonctions._viewgooglemap(ba, 48.8, 2.13);
        assertTrue(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getDataString().startsWith("https://www.google.com/maps/dir/?api=1&origin=48.8,2.13"));
        // The rename dialog is answered with "Quai Branly" and its positive button, and the new
        // name must reach the cached point in main._maptrajet.
        Host.whenDialog(d -> {
            Host.editText(d).setText("Quai Branly");
            Host.clickButton(d, android.content.DialogInterface.BUTTON_POSITIVE);
        });
        fonctions._modifnom(ba, (main._gpslocation) main._maptrajet.Get(1), 1);
        assertEquals("Quai Branly", ((main._gpslocation) main._maptrajet.Get(1)).lieu);
    }
}
