/*
 * Tests the roadbook list that main's menu opens for selecting and deleting. twoRoadbooks() adds
 * Alpes/col beside the sample, list() builds trajetslist from the intent main queued, and tap()
 * clicks a roadbook's button by its label. Results are read from the Roadbook and RoadShape tables
 * and from main after it resumes.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrajetsTest {
    /** The sample, and a second roadbook in another folder, with a shape. */
    static main twoRoadbooks() throws Exception {
        main m = Host.start();
        // Two points and one shape row in folder Alpes, so a deletion can be checked in both
        // tables.
        utilbase._sql1.ExecNonQuery("INSERT INTO Roadbook (ID, FOLDER, FICHIER, LATITUDE, LONGITUDE, LIEU, ETAPE) "
                + "VALUES (0, 'Alpes', 'col', 45.19, 5.72, 'Grenoble', 4), (1, 'Alpes', 'col', 45.36, 5.59, 'Voiron', 0)");
        utilbase._sql1.ExecNonQuery("INSERT INTO RoadShape (ID, IDSHAPE, FOLDER, FICHIER) VALUES (0, 1, 'Alpes', 'col')");
        return m;
    }

    /** The list as the menu line opens it. */
    static trajetslist list(main m, int menuLine) throws Exception {
        Host.menu(m, menuLine);
        // Robolectric only records the started activity, so the list is built and set up from that
        // intent.
        trajetslist t = Robolectric.buildActivity(trajetslist.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Host.idle(300);
        return t;
    }

    static void tap(trajetslist t, String roadbook) throws Exception {
        ViewGroup p = t._scrolltrajets.getPanel().getObject();
        for (int i = 0; i < p.getChildCount(); i++)
            if (((Button) p.getChildAt(i)).getText().toString().equals(roadbook))
                p.getChildAt(i).performClick();
        Host.idle(300);
    }

    static String count(String table, String folder) {
        // Returns the count as text, e.g. "5" for the sample's rows in Route4Waze.
        return utilbase._sql1.ExecQuerySingleResult("SELECT count(*) FROM " + table + " WHERE FOLDER = '" + folder + "'");
    }

    @Test
    public void selectMakesTheTappedRoadbookCurrent() throws Exception {
        main m = twoRoadbooks();
        trajetslist t = list(m, 0);
        // The shown texts: the title, then one button per roadbook labelled folder/file.
        assertEquals("[Selection du trajet, Alpes/col, Route4Waze/Roadbook]", Host.texts(t.getWindow().getDecorView()).toString());
        tap(t, "Alpes/col");
        assertTrue(t.isFinishing());
        Host.resume();
        assertEquals("Alpes/col", m._actoolbarlight1.getObject().getSubtitle().toString());
        assertTrue(RoadbookTest.text(m, 1, 0).startsWith("1 - Voiron"));
    }

    @Test
    public void deleteRemovesTheTappedRoadbookOnly() throws Exception {
        main m = twoRoadbooks();
        // back leaves the list without a change
        trajetslist t = list(m, 2);
        // Back finishes the list without a deletion, so Alpes keeps both rows.
        t.onBackPressed();
        Host.idle(100);
        assertTrue(t.isFinishing());
        assertEquals("2", count("Roadbook", "Alpes"));
        t = list(m, 2);
        tap(t, "Alpes/col");
        assertTrue(t.isFinishing());
        assertEquals("0", count("Roadbook", "Alpes"));
        assertEquals("0", count("RoadShape", "Alpes"));
        assertEquals("5", count("Roadbook", "Route4Waze"));
        // the current one deleted: main asks for another
        t = list(m, 2);
        tap(t, "Route4Waze/Roadbook");
        Host.resume();
        assertEquals("Select", main._strajet);
        assertEquals(trajetslist.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
