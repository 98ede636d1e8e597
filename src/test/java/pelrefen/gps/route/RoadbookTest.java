/*
 * Checks main's roadbook screen against the sample route that Host.start() leaves in
 * Route4Waze/Roadbook. It covers totals and colours, status choices, reordering, reversing, .itn
 * and .gpx import and export, stored settings and quitting. Dialog answers are registered with
 * Host.whenDialog before the action that opens the dialog. The helpers read the Roadbook table
 * directly to compare its order and contents with the screen.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupMenu;

import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.preferenceactivity;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RoadbookTest {
    static String dir() {
        // The app's folder on external storage; the import dialog lists it, and its .. entry leads
        // up to the storage root.
        return File.getDirRootExternal() + "/Route4Waze";
    }

    static void legs() {
        // Gives every row in every folder a 12 km, 3900 s leg, so each counted leg adds 12km and
        // 1:05.
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET DISTANCE = 12, DUREE = 3900, AUTOROUTE = 0");
    }

    static String text(main m, int row, int view) {
        return Host.row(m, row, view).getText().toString();
    }

    static String lieux() throws Exception {
        // Returns LIEU of the current folder and file only, in ID order; the pair comes from
        // main's statics.
        return String.join(",", dbutils._executelist(null, utilbase._sql1,
                "SELECT LIEU FROM Roadbook WHERE FOLDER = ? AND FICHIER = ? ORDER BY ID",
                new String[] {main._nomdirectory, main._nomfile}, 0).getObject().toArray(new String[0]));
    }

    /** Chooses a file (by name) in the file dialog, then Select. */
    static void chooseFile(Dialog d, String name) {
        ListView lv = ((AlertDialog) d).getListView();
        // Clicks every item equal to name; if none matches, nothing is clicked but the positive
        // button is still pressed.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (lv.getAdapter().getItem(i).equals(name))
                lv.performItemClick(null, i, i);
        Host.clickButton(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theSampleRouteShowsWithTotalsStatusesAndColours() throws Exception {
        main m = Host.start();
        legs();
        Host.resume();
        // Row 0 has no leg before it, so both totals are 0 and the time is blank.
        assertEquals("0 - Notre-Dame de Paris\nTotal: 0km  :\nPartiel: 0km  :", text(m, 0, 0));
        assertEquals("1 - Tour Eiffel\nTotal: 12km  1:05\nPartiel: 12km  1:05", text(m, 1, 0));
        // a stop restarts the partial count after it
        assertEquals("4 - Château de Versailles\nTotal: 48km  4:20\nPartiel: 12km  1:05", text(m, 4, 0));
        assertEquals("Départ", text(m, 0, 1));
        assertEquals("Halte", text(m, 3, 1));
        assertEquals(Colors.White, Host.row(m, 0, 0).getCurrentTextColor());
        assertEquals(Colors.Green, Host.row(m, 1, 0).getCurrentTextColor());
    }

    @Test
    public void aChosenStatusIsWrittenWithItsCascade() throws Exception {
        main m = Host.start();
        legs();
        // Sauter: the point is left out of the totals
        Host.whenDialog(d -> Host.chooseItem(d, 5));
        Host.row(m, 2, 1).performClick();
        Host.idle(300);
        assertEquals("Sauter", text(m, 2, 1));
        assertEquals(Colors.Yellow, Host.row(m, 2, 0).getCurrentTextColor());
        // Row 3 now counts only the legs of rows 1 and 3: 24 km, and 7800 s = 2:10.
        assertTrue(text(m, 3, 0), text(m, 3, 0).contains("Total: 24km  2:10"));
        // Choosing Visité on row 3 cascades to earlier rows; the expected line keeps Départ and
        // Sauter and shows Visité on row 1.
        Host.whenDialog(d -> Host.chooseItem(d, 1));
        Host.row(m, 3, 1).performClick();
        Host.idle(300);
        assertEquals("Départ,Visité,Sauter,Visité,A visiter", String.join(",", text(m, 0, 1), text(m, 1, 1),
                text(m, 2, 1), text(m, 3, 1), text(m, 4, 1)));
    }

    @Test
    public void theOrderButtonSwapsAPointWithItsNeighbour() throws Exception {
        main m = Host.start();
        String[] n = lieux().split(",");
        Host.row(m, 2, 2).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Avancer", p.getMenu().getItem(0).getTitle().toString());
        // Menu item id 1, Avancer, swaps row 2 with row 1. The names were read before the change.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(1));
        Host.idle(300);
        assertEquals(String.join(",", n[0], n[2], n[1], n[3], n[4]), lieux());
        assertTrue(text(m, 2, 0).startsWith("2 - Tour Eiffel"));
        Host.row(m, 0, 2).performClick();
        p = ShadowPopupMenu.getLatestPopupMenu();
        // The first row cannot move up, so its popup has only item id 2, which swaps it with row
        // 1.
        assertEquals(1, p.getMenu().size());
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(2));
        Host.idle(300);
        assertEquals(String.join(",", n[2], n[0], n[1], n[3], n[4]), lieux());
    }

    @Test
    public void reverseMakesTheReturnRoadbook() throws Exception {
        main m = Host.start();
        java.util.List<String> n = java.util.Arrays.asList(lieux().split(","));
        java.util.Collections.reverse(n);
        Host.menu(m, 1);
        assertEquals("Route4Waze/RetRoadbook", m._actoolbarlight1.getObject().getSubtitle().toString());
        assertEquals(String.join(",", n), lieux());
        assertTrue(text(m, 0, 0).startsWith("0 - Château de Versailles"));
    }

    @Test
    public void importReadsItnAndGpxFilesAndSaysWhenNoneIsFound() throws Exception {
        main m = Host.start();
        // Answering with the neutral button before any file has been written ends in the No found
        // toast.
        Host.whenDialog(d -> Host.clickButton(d, DialogInterface.BUTTON_NEUTRAL));
        Host.menu(m, 4);
        assertEquals("No found", ShadowToast.getTextOfLatestToast());
        // The imported roadbook is named after the file without its extension, and its rows start
        // at the left edge.
        Files.write(Paths.get(dir(), "trip.itn"), "235000|4886000|Louvre|0|\n224500|4884100|Auteuil|0|\n".getBytes());
        Host.whenDialog(d -> chooseFile(d, "trip.itn"));
        Host.menu(m, 4);
        assertEquals("Route4Waze/trip", m._actoolbarlight1.getObject().getSubtitle().toString());
        assertEquals("Louvre,Auteuil", lieux());
        assertEquals(0, Host.row(m, 1, 0).getLeft());
        // a name with an apostrophe or more than one dot
        for (String f : new String[] {"Val d'Oise.itn", "trip.v2.itn"}) {
            Files.write(Paths.get(dir(), f), "235000|4886000|Louvre|0|\n".getBytes());
            Host.whenDialog(d -> chooseFile(d, f));
            Host.menu(m, 4);
            // Only the last four characters are dropped, so "trip.v2.itn" gives trip.v2, and the
            // apostrophe is kept.
            assertEquals("Route4Waze/" + f.substring(0, f.length() - 4), m._actoolbarlight1.getObject().getSubtitle().toString());
            assertEquals("Louvre", lieux());
        }

        // The rte points become the places, and the three trk points go into RoadShape under file
        // walk.
        Files.write(Paths.get(dir(), "walk.gpx"), String.join("\n", "<gpx>", "<rte>",
                "<rtept lat=\"48.85\" lon=\"2.35\">", "<name>Cite</name>", "</rtept>",
                "<rtept lat=\"48.86\" lon=\"2.29\">", "<name>Trocadero</name>", "</rtept>", "</rte>",
                "<trk><trkseg>", "<trkpt lat=\"48.85\" lon=\"2.35\">", "<trkpt lat=\"48.855\" lon=\"2.32\">",
                "<trkpt lat=\"48.86\" lon=\"2.29\">", "</trkseg></trk>", "</gpx>").getBytes());
        Host.whenDialog(d -> chooseFile(d, "walk.gpx"));
        Host.menu(m, 4);
        assertEquals("Cite,Trocadero", lieux());
        assertEquals("0,0,1", String.join(",", dbutils._executelist(null, utilbase._sql1,
                "SELECT ID FROM RoadShape WHERE FICHIER = 'walk' ORDER BY IDSHAPE", null, 0).getObject()
                .toArray(new String[0])));
        // a file at the top of the storage, reached by ".."
        Files.write(Paths.get(File.getDirRootExternal(), "top.itn"), "224500|4884100|Auteuil|0|\n".getBytes());
        Host.whenDialog(d -> {
            ((AlertDialog) d).getListView().performItemClick(null, 0, 0);
            chooseFile(d, "top.itn");
        });
        Host.menu(m, 4);
        assertEquals("", main._nomdirectory);
        assertEquals("Auteuil", lieux());
    }

    @Test
    public void exportAndExportAsWriteTheRoadbookFile() throws Exception {
        main m = Host.start();
        Host.menu(m, 5);
        String gpx = new String(Files.readAllBytes(Paths.get(dir(), "Roadbook.gpx")));
        assertTrue(gpx.contains("<rte>\n<name>Roadbook</name>\n<rtept lat=\"48.853"));
        assertTrue(gpx.contains("<name>Tour Eiffel</name>"));

        // Runs inside the Export-as dialog: an empty name disables the positive button, and
        // checking ITN unchecks GPX.
        Host.whenDialog(d -> {
            assertEquals("Folder : Route4Waze", m._lbdir.getText());
            m._nomfichier.setText("");
            assertFalse(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            m._nomfichier.setText("trip");
            m._rditn.setChecked(true);
            assertFalse(m._rdgpx.getChecked());
            // Registered before the click so that it answers the dialog this click opens.
            Host.whenDialog(f -> chooseFile(f, "trip.itn"));
            Host.clickButton(d, DialogInterface.BUTTON_POSITIVE);
        });
        Host.menu(m, 6);
        Host.idle(500);
        // The line ends with the name and then the ETAPE value, each field followed by a pipe. The
        // file becomes current, and cFile and cType store its name and extension.
        assertEquals("234990|4885300|Notre-Dame de Paris|4|", Files.readAllLines(Paths.get(dir(), "trip.itn")).get(0));
        assertEquals("Route4Waze/trip", m._actoolbarlight1.getObject().getSubtitle().toString());
        assertEquals("trip", main._manager.GetString("cFile"));
        assertEquals(".itn", main._manager.GetString("cType"));
    }

    /** The radius stored after this text is entered in the menu's dialog. */
    static String radius(main m, String text) throws Exception {
        // Fills the first EditText found in the dialog's views and confirms with the positive
        // button.
        Host.whenDialog(d -> {
            Host.editText(d).setText(text);
            Host.clickButton(d, DialogInterface.BUTTON_POSITIVE);
        });
        Host.menu(m, 9);
        return main._manager.GetString("cDistance");
    }

    @Test
    public void gpsChoiceAndRadiusAreStored() throws Exception {
        main m = Host.start();
        Host.whenDialog(d -> Host.chooseItem(d, 1));
        Host.menu(m, 8);
        assertEquals("Maps", main._manager.GetString("cProvider"));
        // 5 is stored as 10 and 250 as it is, while an empty field leaves the last value.
        assertEquals("10", radius(m, "5"));
        assertEquals("250", radius(m, "250"));
        // a cleared field keeps the radius
        assertEquals("250", radius(m, ""));
    }

    @Test
    public void backAsksBeforeQuittingAndExitQuits() throws Exception {
        main m = Host.start();
        // A negative answer to the quit question keeps main open; a positive one finishes it.
        Host.whenDialog(d -> Host.clickButton(d, DialogInterface.BUTTON_NEGATIVE));
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(300);
        assertFalse(m.isFinishing());
        Host.whenDialog(d -> Host.clickButton(d, DialogInterface.BUTTON_POSITIVE));
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(300);
        assertTrue(m.isFinishing());

        m = Host.start();
        // The last menu line finishes main without any dialog.
        Host.menu(m, m._menuview1.getSize() - 1);
        assertTrue(m.isFinishing());
    }

    @Test
    public void unreadableSettingsOpenTheSettingsScreen() throws Exception {
        // A non-numeric radius saved before the start makes main open the preference screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("cDistance", "far").commit();
        Host.start();
        Intent i;
        // Skips other started activities until the preference activity's intent, which then builds
        // it.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!i.getComponent().getClassName().equals(preferenceactivity.class.getName()));
        preferenceactivity p = Robolectric.buildActivity(preferenceactivity.class, i).setup().get();
        assertEquals("cDistance", p.getPreferenceScreen().findPreference("cDistance").getKey());
    }
}
