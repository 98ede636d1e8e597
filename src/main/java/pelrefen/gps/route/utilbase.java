/*
 * Keeps the single SQL connection in _sql1 that the app's screens share, stored as roadbook.db in
 * internal storage. _process_globals must create _sql1 before _baseexiste opens it and, when the
 * file is new, creates the Roadbook, RoadShape and nomcity tables.
 */
package pelrefen.gps.route;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

public class utilbase {
    public static SQL _sql1 = null;

    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    // Opens the local base, creating it with its tables when it is missing; tells whether it existed.
    public static boolean _baseexiste(BA _ba) throws Exception {
        // The file check comes before Initialize, because the true flag lets Initialize create a
        // missing file.
        boolean _existe = File.Exists(File.getDirInternal(), "roadbook.db");
        // An already open connection is kept, so repeated calls do not reopen the base.
        if (!_sql1.IsInitialized()) {
            _sql1.Initialize(File.getDirInternal(), "roadbook.db", true);
        }
        // An existing file is left unchanged, and IF NOT EXISTS skips any table that is already
        // there.
        if (!_existe) {
            _sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS Roadbook (ID INTEGER, OLDID INTEGER, FOLDER TEXT, FICHIER TEXT, "
                    + "LATITUDE REAL, LONGITUDE REAL, LIEU TEXT, ETAPE INTEGER, DISTANCE REAL, DISTANCEAUTOROUTE REAL, "
                    + "AUTOROUTE INTEGER, DUREE INTEGER, DUREEAUTOROUTE INTEGER, SHAPE INTEGER, SHAPEROUTE INTEGER, "
                    + "SHAPEAUTOROUTE INTEGER)");
            _sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS RoadShape (ID INTEGER, OLDID INTEGER, IDSHAPE INTEGER, "
                    + "LATITUDE REAL, LONGITUDE REAL, GOTO INTEGER, FOLDER TEXT, FICHIER TEXT, IDAUTOROUTE INTEGER, "
                    + "IDROUTE INTEGER)");
            _sql1.ExecNonQuery("CREATE TABLE IF NOT EXISTS nomcity (CLE TEXT, city TEXT, LATITUDE REAL, "
                    + "LONGITUDE REAL, nouveau INTEGER)");
        }
        return _existe;
    }

    public static String _process_globals() throws Exception {
        _sql1 = new SQL();
        return "";
    }
}
