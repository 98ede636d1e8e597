/*
 * Starts the app through Host and checks the roadbook screen. The checks cover the toolbar texts,
 * the Waze provider chosen in Host.start's first-run dialog, the layout placed by the designer
 * script, and the drawer.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startShowsTheRoadbookScreenAndItsDrawer() throws Exception {
        main m = Host.start();
        Toolbar tb = m._actoolbarlight1.getObject();
        assertEquals("Roadbook for Waze 5.2", tb.getTitle().toString());
        assertEquals("Route4Waze/Roadbook", tb.getSubtitle().toString());
        assertEquals("Waze", main._providerdef);
        // placed by the designer script: the buttons under the toolbar, the list under them
        assertEquals(m._actoolbarlight1.getTop() + m._actoolbarlight1.getHeight(), m._btncarte.getTop());
        assertEquals(m._btncarte.getTop(), m._btnoption.getTop());
        assertEquals(m._btncarte.getTop() + m._btncarte.getHeight(), m._scrollpoints.getTop());
        assertTrue(m._menuview1.getSize() > 10);

        assertFalse(m._drawer._getleftopen());
        // The toolbar's navigation icon is an ImageButton child, and clicking it opens the left
        // drawer.
        for (int i = 0; i < tb.getChildCount(); i++)
            if (tb.getChildAt(i) instanceof ImageButton)
                tb.getChildAt(i).performClick();
        assertTrue(m._drawer._getleftopen());
        assertEquals(0, m._drawer._getleftpanel().getLeft());
        // While the drawer is open, Back closes it rather than leaving, so main does not finish.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(100);
        assertFalse(m._drawer._getleftopen());
        assertFalse(m.isFinishing());
    }
}
