/*
 * Robolectric tests of the route web jobs on the base that Host.start prepares. They decode a
 * directions answer into leg figures and shape rows, and compute each run of legs with one
 * motorway setting through the motorway screen. They also parse reverse geocoding XML into a city,
 * and check that failed requests change nothing. Setting the "servers.down" property makes
 * requests fail, and serversBack clears it after each test so the next one gets working servers.
 */
package pelrefen.gps.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.BA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the web jobs rest on: directions answers, runs of legs, reverse geocoding, failures. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
    @After
    public void serversBack() {
        System.clearProperty("servers.down");
    }

    static String q(String sql) {
        return utilbase._sql1.ExecQuerySingleResult(sql);
    }

    @Test
    public void aDirectionsAnswerGivesTheLegsAndTheirShapes() throws Exception {
        BA ba = Host.start().activityBA;
        main._maptrajet = fonctions._lecturebase(ba);
        // There are five lat/lon pairs, and legIndexes [0,2] start leg 1 at shape point 2, so
        // points 0 and 1 belong to ID 0 and points 2 to 4 belong to ID 1.
        fonctions._decodemapshapemultiple(ba, "{\"route\":{\"distance\":20,\"legs\":["
                + "{\"distance\":8.5,\"time\":600,\"hasHighway\":true},{\"distance\":11.5,\"time\":900,\"hasHighway\":false}],"
                + "\"shape\":{\"shapePoints\":[48.85,2.35,48.855,2.32,48.858,2.29,48.85,2.26,48.84,2.24],\"legIndexes\":[0,2]}}}", 0, 2);
        // motorway leg: only the motorway figures; leg without motorway: both
        assertEquals("0.0|8.5|0|600", q("SELECT DISTANCE||'|'||DISTANCEAUTOROUTE||'|'||DUREE||'|'||DUREEAUTOROUTE FROM Roadbook WHERE ID = 0"));
        assertEquals("11.5|11.5|900|900", q("SELECT DISTANCE||'|'||DISTANCEAUTOROUTE||'|'||DUREE||'|'||DUREEAUTOROUTE FROM Roadbook WHERE ID = 1"));
        assertEquals("0,0,1,1,1", q("SELECT group_concat(ID) FROM (SELECT ID FROM RoadShape ORDER BY IDSHAPE)"));
        // GOTO is the leg's ID plus 1.
        assertEquals("1,1,2,2,2", q("SELECT group_concat(GOTO) FROM (SELECT GOTO FROM RoadShape ORDER BY IDSHAPE)"));
        // Leg 0 has a motorway, giving 1/0, while leg 1 gets both flags, giving 1/1.
        assertEquals("1/0,1/1", q("SELECT group_concat(a) FROM (SELECT DISTINCT IDAUTOROUTE||'/'||IDROUTE AS a FROM RoadShape ORDER BY ID)"));
        // Only the two legs in the answer get SHAPE 1, and ID 2 keeps 0.
        assertEquals("1,1,0", q("SELECT group_concat(SHAPE) FROM (SELECT SHAPE FROM Roadbook WHERE ID < 3 ORDER BY ID)"));
    }

    @Test
    public void eachRunOfLegsWithOneMotorwaySettingIsAskedForOnItsOwn() throws Exception {
        main m = Host.start();
        // IDs 0 and 1 avoid motorways while the rest use them, which makes two runs to request.
        utilbase._sql1.ExecNonQuery("UPDATE Roadbook SET AUTOROUTE = CASE WHEN ID < 2 THEN 0 ELSE 1 END");
        gestionautoroute g = WebTest.motorways(m);
        g._btncalcul.getObject().performClick();
        Host.idle(3000);
        // without motorways 50 km/h (72 s a km), with them 100 km/h (36 s a km)
        assertEquals(72, Double.parseDouble(q("SELECT DUREE / DISTANCE FROM Roadbook WHERE ID = 1")), 0.5);
        assertEquals("0", q("SELECT DUREEAUTOROUTE FROM Roadbook WHERE ID = 1"));
        assertEquals(36, Double.parseDouble(q("SELECT DUREEAUTOROUTE / DISTANCEAUTOROUTE FROM Roadbook WHERE ID = 3")), 0.5);
        // A motorway leg keeps no figure in the non-motorway distance.
        assertEquals(0, Double.parseDouble(q("SELECT DISTANCE FROM Roadbook WHERE ID = 3")), 0);
    }

    @Test
    public void reverseGeocodingAnswersGiveThePlaceName() throws Exception {
        BA ba = Host.start().activityBA;
        assertEquals("Sèvres", fonctions._decodereversegeomapquest(ba, "<addressparts><city>Sèvres</city></addressparts>").Get("city"));
        // The village, town and municipality tags count as the city just as city does.
        assertEquals("Jouy", fonctions._decodereversegeomapquest(ba, "<village>Jouy</village>").Get("city"));
        assertEquals("Buc", fonctions._decodereversegeomapquest(ba, "<town>Buc</town>").Get("city"));
        // The apostrophe becomes a space.
        assertEquals("L Isle", fonctions._decodereversegeomapquest(ba, "<municipality>L'Isle</municipality>").Get("city"));
        // An answer without a place tag gives an empty city.
        assertEquals("", fonctions._decodereversegeomapquest(ba, "<country>France</country>").Get("city"));
        assertEquals("City", fonctions._decodereversegeomapquest(ba, "<city>broken").Get("city"));
    }

    @Test
    public void aFailedRequestLeavesTheDataAsItWas() throws Exception {
        gestionautoroute g = WebTest.motorways(Host.start());
        System.setProperty("servers.down", "true");
        g._btncalcul.getObject().performClick();
        Host.idle(3000);
        assertEquals(0, Double.parseDouble(q("SELECT total(DISTANCE) + total(DISTANCEAUTOROUTE) FROM Roadbook")), 0);
        assertEquals("0", q("SELECT count(*) FROM RoadShape"));
        // With the servers still down, the dialog is answered with its negative button, and the
        // place name is still expected to be set.
        Host.whenDialog(d -> Host.clickButton(d, android.content.DialogInterface.BUTTON_NEGATIVE));
        WebTest.place(g, "Tour Eiffel").performClick();
        Host.idle(3000);
        assertEquals("Tour Eiffel", WebTest.lieu(1));
    }
}
