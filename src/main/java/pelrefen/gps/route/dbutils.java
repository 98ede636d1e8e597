/*
 * Three helpers over an SQL connection: writing a list of maps as table rows in one transaction,
 * reading the first column of a query into a list, and reading the first row of a query into a map
 * keyed by lowercase column name. Cursors are closed before each reader returns.
 */
package pelrefen.gps.route;


import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.sql.SQL;

public class dbutils {

    public static Object getObject() {
        // Always throws.
        throw new RuntimeException("Code module does not support this method.");
    }

    // Inserts each map of the list as one row of the table: its keys are the columns.
    public static String _insertmaps(BA _ba, SQL _sql, String _tablename, List _listofmaps) throws Exception {
        // All rows go in one transaction: an exception skips TransactionSuccessful, so
        // EndTransaction rolls back every row inserted before it.
        _sql.BeginTransaction();
        try {
            for (int _i = 0; _i <= _listofmaps.getSize() - 1; _i++) {
                Map _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _listofmaps.Get(_i));
                StringBuilder _columns = new StringBuilder();
                StringBuilder _values = new StringBuilder();
                List _args = new List();
                _args.Initialize();
                // Columns and values follow the map's key order; a map with keys ID and LAT gives
                // INSERT INTO [Roadbook] ([ID], [LAT]) VALUES (?, ?).
                for (Object _col : _m.getObject().keySet()) {
                    // A separator goes before every column but the first, since args is still
                    // empty on the first key.
                    if (_args.getSize() > 0) {
                        _columns.append(", ");
                        _values.append(", ");
                    }
                    // Brackets quote each column name; the values are bound as parameters.
                    _columns.append("[").append(_col).append("]");
                    _values.append("?");
                    _args.Add(_m.Get(_col));
                }
                _sql.ExecNonQuery2("INSERT INTO [" + _tablename + "] (" + _columns + ") VALUES (" + _values + ")", _args);
            }
            _sql.TransactionSuccessful();
        } finally {
            _sql.EndTransaction();
        }
        return "";
    }

    // The first column of each row of the query (at most limit rows when limit > 0).
    public static List _executelist(BA _ba, SQL _sql, String _query, String[] _stringargs, int _limit) throws Exception {
        List _table = new List();
        _table.Initialize();
        SQL.CursorWrapper _cur = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _sql.ExecQuery2(_query, _stringargs));
        // A limit of 10 on 4 rows reads 4; a limit of 0 or less reads every row.
        int _count = _limit > 0 ? Math.min(_limit, _cur.getRowCount()) : _cur.getRowCount();
        for (int _row = 0; _row <= _count - 1; _row++) {
            _cur.setPosition(_row);
            _table.Add(_cur.GetString2(0));
        }
        _cur.Close();
        return _table;
    }

    // The first row of the query as a map of column names to values; not initialized when there is no row.
    public static Map _executemap(BA _ba, SQL _sql, String _query, String[] _stringargs) throws Exception {
        Map _res = new Map();
        SQL.CursorWrapper _cur = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                _sql.ExecQuery2(_query, _stringargs));
        // With no row the map is returned uninitialized, so callers must test IsInitialized before
        // reading it.
        if (_cur.getRowCount() > 0) {
            _cur.setPosition(0);
            _res.Initialize();
            for (int _i = 0; _i <= _cur.getColumnCount() - 1; _i++) {
                // Every value is read as a string, whatever the column type.
                _res.Put(_cur.GetColumnName(_i).toLowerCase(BA.cul), _cur.GetString2(_i));
            }
        }
        _cur.Close();
        return _res;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
