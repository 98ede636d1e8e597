/*
 * Robolectric tests of the app's network-backed features: the start-up fetch of shared city names
 * and of the latest version, route calculation and motorway avoidance on the motorways screen,
 * renaming or looking up a point, and the sharing of looked-up place names. Each test starts main
 * through Host, sometimes with system properties set beforehand to vary the run. Results are
 * checked both on screen (menu entries, the list's buttons and checkboxes) and in the app database
 * through utilbase._sql1. The static helpers open the motorways screen the way main does and pick
 * rows out of its list by tag, text or position.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @After
    public void siteBack() {
        // Runs after every test; the four properties are JVM-wide, so a value such as servers.down
        // left set would change how every later test starts.
        System.clearProperty("routebook.version");
        System.clearProperty("routebook.inf");
        System.clearProperty("servers.down");
        System.clearProperty("servers.unroutable");
    }

    static String cached(String key) {
        // Reads the local city-name cache by key; in these tests the keys are latitude and
        // longitude to two decimals joined by a colon, as 48.86:2.35, and the key is bound as a
        // parameter rather than spliced into the SQL.
        return utilbase._sql1.ExecQuerySingleResult2("SELECT city FROM nomcity WHERE CLE = ?", new String[] {key});
    }

    static String sharedBase(String sql) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://routebook.example/jumbo2018/androidfree.php").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, so the SQL text travels in the body;
        // the reply is decoded as UTF-8, which the Sèvres check at the end needs for its accented
        // letter.
        c.setDoOutput(true);
        c.getOutputStream().write(sql.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void startFetchesTheSharedCitiesAndTheVersion() throws Exception {
        // The menu is read by index: with 9.5 the entry at 10 is the new-version notice and Exit
        // follows at 11, while with 1.0 the same slot holds the separator.
        System.setProperty("routebook.version", "9.5");
        main m = Host.start();
        // Start has already filled the local cache, with Paris stored under 48.86:2.35.
        assertEquals("Paris", cached("48.86:2.35"));
        assertEquals("Nouvelle version disponible", m._menuview1.getObject().getAdapter().getItem(10).toString());
        assertEquals("Exit", m._menuview1.getObject().getAdapter().getItem(11).toString());
        System.setProperty("routebook.version", "1.0");
        m = Host.start();
        assertEquals("-----", m._menuview1.getObject().getAdapter().getItem(10).toString());
        // the version line need not come first nor end with a line break
        System.setProperty("routebook.inf", "Roadbook for Waze\nver=9.5");
        m = Host.start();
        assertEquals("Nouvelle version disponible", m._menuview1.getObject().getAdapter().getItem(10).toString());
        // With servers.down set, the version slot is dropped rather than shown as a separator, so
        // the menu has 11 entries and Exit moves up to index 10.
        System.setProperty("servers.down", "true");
        m = Host.start();
        assertEquals(11, m._menuview1.getSize());
        assertEquals("Exit", m._menuview1.getObject().getAdapter().getItem(10).toString());
    }

    /** Options: the motorways screen, as main starts it. */
    static gestionautoroute motorways(main m) throws Exception {
        m._btnoption.getObject().performClick();
        // getNextStartedActivity takes the intent the click just started off Robolectric's queue,
        // so the activity built from it gets the same extras main passes.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup drives the activity through create, start and resume; the idle afterwards gives
        // its list time to fill before the caller reads it.
        gestionautoroute g = Robolectric.buildActivity(gestionautoroute.class, i).setup().get();
        Host.idle(3000);
        return g;
    }

    /** The first view of the motorways list that fits. */
    static View find(gestionautoroute g, Predicate<View> fits) {
        // Only the direct children of the list's panel are searched, in order; the result is null
        // when none fits, including when the list is empty.
        ViewGroup p = g._scrollautoroute.getPanel().getObject();
        for (int i = 0; i < p.getChildCount(); i++)
            if (fits.test(p.getChildAt(i)))
                return p.getChildAt(i);
        return null;
    }

    /** The summary of the leg leaving the point (on the next row's label). */
    static String leg(gestionautoroute g, int point) {
        // CheckBox is a subclass of Button, hence the exclusion. Point 0's leg carries tag 1, and
        // the ':' of the times (as 0:03) tells it apart from the place-name button. In the texts
        // asserted here the '*' sits on the second line for a leg left on the motorway and on the
        // first line for a leg whose box is checked.
        Button b = (Button) find(g, v -> v instanceof Button && !(v instanceof CheckBox)
                && Integer.valueOf(point + 1).equals(v.getTag()) && ((Button) v).getText().toString().contains(":"));
        return b == null ? null : b.getText().toString();
    }

    /** The checkbox of the point's row (the point-th of the list). */
    static CheckBox box(gestionautoroute g, int point) {
        int[] n = {point};
        // The one-element array is a counter the lambda can change; it drops on each checkbox met,
        // so point 1 skips the first box (1 → 0) and takes the second (0 == 0), and fewer boxes
        // than point + 1 gives null.
        return (CheckBox) find(g, v -> v instanceof CheckBox && n[0]-- == 0);
    }

    static int shapes(int point) {
        // Number of stored road shapes for the leg starting at that point ID.
        return Integer.parseInt(utilbase._sql1.ExecQuerySingleResult("SELECT count(*) FROM RoadShape WHERE ID = " + point));
    }

    @Test
    public void calculFillsEveryLegAndAvoidingMotorwaysRecalculatesOneLeg() throws Exception {
        gestionautoroute g = motorways(Host.start());
        assertTrue(Host.texts(g._scrollautoroute.getPanel().getObject()).contains("Boulogne-Billancourt"));
        assertEquals(" 0.0 0:00\n* 0.0 0:00", leg(g, 0));
        g._btncalcul.getObject().performClick();
        Host.idle(3000);
        // Notre-Dame to Tour Eiffel: 4.1 km as the crow flies, times the road factor, on the motorway
        assertEquals(" 0.0 0:00\n* 5.3 0:03", leg(g, 0));
        // Shapes are stored for the first leg and also for the one leaving point 3.
        assertTrue(shapes(0) > 0 && shapes(3) > 0);
        // Checking the second box (point 1's row) is expected to store AUTOROUTE 0 for ID 1 and to
        // move that leg's star to its first line, with a non-zero distance.
        box(g, 1).setChecked(true);
        Host.idle(3000);
        assertEquals("0", utilbase._sql1.ExecQuerySingleResult("SELECT AUTOROUTE FROM Roadbook WHERE ID = 1"));
        assertTrue(leg(g, 1), leg(g, 1).matches("\\* [1-9][0-9.]* 0:[0-9]+\n .*"));
        // The rowids of leg 1's shapes serve as a fingerprint; the comparison below assumes that
        // freshly inserted rows would have other rowids.
        String rows = utilbase._sql1.ExecQuerySingleResult("SELECT group_concat(rowid) FROM RoadShape WHERE ID = 1");
        box(g, 1).setChecked(false);
        Host.idle(3000);
        box(g, 1).setChecked(true);
        Host.idle(3000);
        // the stored shapes are used again: no new request replaced them
        assertEquals(rows, utilbase._sql1.ExecQuerySingleResult("SELECT group_concat(rowid) FROM RoadShape WHERE ID = 1"));
        assertTrue(leg(g, 1).startsWith("* "));
    }

    @Test
    public void aFailedLegRestartsTheRunAtItsEndPoint() throws Exception {
        main m = Host.start();
        // Point 1 is set to avoid the motorway before the screen opens, so the later legs differ:
        // leg 1 is expected with its star on the first line and leg 2 on the second.
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET AUTOROUTE = 0 WHERE ID = 1");
        main._gpslocation from = (main._gpslocation) fonctions._lecturebase(m.activityBA).Get(0);
        // The first point's coordinates, as 'lat,lon', are named unroutable, so the request for
        // leg 0 is the one that fails and that leg stays at zero.
        System.setProperty("servers.unroutable", from.Latitude + "," + from.Longitude);
        gestionautoroute g = motorways(m);
        g._btncalcul.getObject().performClick();
        Host.idle(3000);
        assertEquals(" 0.0 0:00\n* 0.0 0:00", leg(g, 0));
        // the next legs are still asked for, each with its own motorway setting
        assertTrue(leg(g, 1), leg(g, 1).matches("\\* [1-9][0-9.]* 0:[0-9]+\n .*"));
        assertTrue(leg(g, 2), leg(g, 2).matches(" .*\n\\* [1-9][0-9.]* 0:[0-9]+"));
    }

    @Test
    public void theMotorwayRowsFollowTheListEvenEmptyOrWithOtherIds() throws Exception {
        main m = Host.start();
        // With every roadbook row deleted, the screen still opens with calcul enabled and shows no
        // checkbox, so box returns null.
        utilbase._sql1.ExecNonQuery("DELETE FROM Roadbook");
        gestionautoroute g = motorways(m);
        assertTrue(g._btncalcul.getObject().isEnabled());
        assertEquals(null, box(g, 0));
        // blank lines before the points: the ids start at 2
        Files.write(Paths.get(RoadbookTest.dir(), "trip.itn"),
                "\n\n235000|4886000|Louvre|0|\n224500|4884100|Auteuil|0|\n230000|4885000|Grenelle|0|\n".getBytes());
        // The answer is registered before menu entry 4 opens the file chooser, because the
        // chooser's Show runs its own message loop until the dialog is dismissed.
        Host.whenDialog(d -> RoadbookTest.chooseFile(d, "trip.itn"));
        Host.menu(m, 4);
        g = motorways(m);
        // The second box is Auteuil's row, whose ID is 3 here; the 1,0,1 result shows the setting
        // follows the row's place in the list, not ID 1.
        box(g, 1).setChecked(true);
        Host.idle(3000);
        assertEquals("1,0,1", utilbase._sql1.ExecQuerySingleResult(
                "SELECT group_concat(AUTOROUTE) FROM (SELECT AUTOROUTE FROM Roadbook WHERE FICHIER = 'trip' ORDER BY ID)"));
    }

    static Button place(gestionautoroute g, String name) {
        // Matches the whole button text exactly; the first such child in list order wins.
        return (Button) find(g, v -> v instanceof Button && ((Button) v).getText().toString().equals(name));
    }

    static String lieu(int point) {
        // LIEU, the stored place name of the roadbook row with that ID.
        return utilbase._sql1.ExecQuerySingleResult("SELECT LIEU FROM Roadbook WHERE ID = " + point);
    }

    @Test
    public void aPointIsRenamedOrLookedUp() throws Exception {
        gestionautoroute g = motorways(Host.start());
        // The answer is set before the click opens the dialog: the positive button with a typed
        // name stores that name for point 1 and relabels its button.
        Host.whenDialog(d -> {
            Host.editText(d).setText("Champ de Mars");
            Host.clickButton(d, DialogInterface.BUTTON_POSITIVE);
        });
        place(g, "Tour Eiffel").performClick();
        Host.idle(3000);
        assertEquals("Champ de Mars", lieu(1));
        assertTrue(place(g, "Champ de Mars").isShown());
        // Negative stores the looked-up name instead, so Château de Versailles becomes Versailles
        // for ID 4.
        Host.whenDialog(d -> Host.clickButton(d, DialogInterface.BUTTON_NEGATIVE));
        place(g, "Château de Versailles").performClick();
        Host.idle(3000);
        assertEquals("Versailles", lieu(4));
        // Neutral, which is the cancel button in Msgbox.builder, keeps the name even with Trianon
        // typed.
        Host.whenDialog(d -> {
            Host.editText(d).setText("Trianon");
            Host.clickButton(d, DialogInterface.BUTTON_NEUTRAL);
        });
        place(g, "Versailles").performClick();
        Host.idle(3000);
        assertEquals("Versailles", lieu(4));
        // None of the three answers leaves calcul disabled.
        assertTrue(g._btncalcul.getObject().isEnabled());
    }

    @Test
    public void carteOpensTheMap() throws Exception {
        gestionautoroute g = motorways(Host.start());
        // The map is checked only by the class of the activity the click starts.
        g._btncarte.getObject().performClick();
        assertEquals(carte.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeholderNamesAreLookedUpCachedAndShared() throws Exception {
        main m = Host.start();
        // After resume, rows that carried placeholder names show looked-up ones, and the first is
        // cached under 48.84:2.24.
        Host.resume();
        assertEquals("2 - Boulogne-Billancourt", RoadbookTest.text(m, 2, 0).split("\n")[0]);
        assertEquals("3 - Sèvres", RoadbookTest.text(m, 3, 0).split("\n")[0]);
        assertEquals("Boulogne-Billancourt", cached("48.84:2.24"));
        // The shared base is queried only after a second start and an idle; by then Sèvres, looked
        // up in the first run, is expected to be stored there under 48.82:2.21.
        Host.start();
        Host.idle(1000);
        assertTrue(sharedBase("SELECT city FROM nomcity WHERE CLE = '48.82:2.21'").contains("Sèvres"));
    }
}
