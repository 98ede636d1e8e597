/*
 * Keeps a route roadbook in step between the shared in-memory map main._maptrajet (position →
 * main._gpslocation) and the SQLite tables Roadbook and RoadShape, whose rows are scoped by
 * main._nomdirectory and main._nomfile. ITN and GPX imports wipe and refill those rows.
 * _lecturebase reloads them into _maptrajet, and _renum compacts the IDs so that map positions and
 * IDs agree. Routing helpers build MapQuest directions URLs and write each returned leg's totals
 * and shape points back, skipping points whose ETAPE is 5. Other helpers build reverse-geocoding
 * URLs and parse their replies, launch navigation intents, and show name or file dialogs; the
 * folder and file must be set, as _nomfichier does, before any table call.
 */
package pelrefen.gps.route;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.InputType;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.gps.LocationWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

public class fonctions {
    public Common __c = null;
    public main _main = null;
    public gestionautoroute _gestionautoroute = null;
    public trajetslist _trajetslist = null;
    public carte _carte = null;
    public wazeservice _wazeservice = null;
    public dbutils _dbutils = null;
    public nb6service _nb6service = null;
    public utilbase _utilbase = null;
    public httputils2service _httputils2service = null;

    /**
     * A code module has no instance, so a request for one always throws.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    // Returns the index of the route segment onto which the added point projects,
    // or the nearest end of the route when it projects onto none.
    public static int _chgrepere(BA _ba) throws Exception {
        // The route's latitudes and longitudes are held as strings, so they are parsed again for
        // every segment.
        main._gpslocation[] _points = new main._gpslocation[main._maptrajet.getSize()];
        for (int i0 = 0; i0 < _points.length; i0++) {
            _points[i0] = new main._gpslocation();
        }
        int limit4 = main._maptrajet.getSize() - 1;
        for (int _i1 = 0; _i1 <= limit4; _i1++) {
            _points[_i1] = (main._gpslocation) main._maptrajet.Get(_i1);
        }
        // The starting value is far above any scaled perpendicular distance, so the first segment
        // that the point projects onto always wins the first comparison.
        double _d = 10000000;
        int _ichoix = -1;
        // Each pass tests the segment from point i to point i+1, so a route of n points yields n-1
        // segments.
        int limit15 = main._maptrajet.getSize() - 2;
        for (int _i1 = 0; _i1 <= limit15; _i1++) {
            double _dlat = Double.parseDouble(_points[_i1 + 1].Latitude) - Double.parseDouble(_points[_i1].Latitude);
            double _dlon = Double.parseDouble(_points[_i1 + 1].Longitude) - Double.parseDouble(_points[_i1].Longitude);
            // The segment is treated as a vector in the flat latitude/longitude plane, and its
            // angle is measured from the longitude axis.
            double _angle = Common.ATan2(_dlat, _dlon);
            double _offlat = carte._ltpointajout.getLatitude() - Double.parseDouble(_points[_i1].Latitude);
            double _offlon = carte._ltpointajout.getLongitude() - Double.parseDouble(_points[_i1].Longitude);
            // The offset is rotated into the segment's frame. x is the distance along the segment
            // and y is the absolute distance across it, both scaled by 100. For a segment from
            // (lat 0, lon 0) to (lat 0, lon 1) and a point at lat 0.1, lon 0.5, the angle is 0, so
            // x = 50 and y = 10.
            double _x = (Common.Cos(_angle) * _offlon + Common.Sin(_angle) * _offlat) * 100.0;
            double _y = Common.Abs((_offlat * Common.Cos(_angle) - _offlon * Common.Sin(_angle)) * 100.0);
            // A segment is chosen only if it is nearer across than the best so far and the point
            // falls strictly between its ends. Otherwise y is reset to the best value, so _d keeps
            // the smallest accepted distance.
            if (_y < _d) {
                // With this angle, the expression reduces to the segment's length times 100, which
                // is 100 in the example above. Since x = 50 lies inside 0..100, that segment is
                // chosen and _d becomes 10.
                double _len = (_dlat * Common.Sin(_angle) + _dlon * Common.Cos(_angle)) * 100.0;
                if (_x > 0.0 && _x < _len) {
                    _ichoix = _i1;
                } else {
                    _y = _d;
                }
            } else {
                _y = _d;
            }
            _d = _y;
        }
        // When no segment contains the projection, the answer is the nearer route end by true
        // distance. This needs at least one point. With a single point both distances are equal,
        // so that point's index 0 is returned.
        if (_ichoix == -1) {
            LocationWrapper _start = new LocationWrapper();
            LocationWrapper _end = new LocationWrapper();
            LocationWrapper _added = new LocationWrapper();
            _start.Initialize2(_points[0].Latitude, _points[0].Longitude);
            _end.Initialize2(_points[_points.length - 1].Latitude, _points[_points.length - 1].Longitude);
            _added.Initialize2(BA.NumberToString(carte._ltpointajout.getLatitude()),
                    BA.NumberToString(carte._ltpointajout.getLongitude()));
            if (_added.DistanceTo(_start.getObject()) < _added.DistanceTo(_end.getObject())) {
                _ichoix = 0;
            } else {
                _ichoix = _points.length - 1;
            }
        }
        return _ichoix;
    }

    public static String _decodemapshapemultiple(BA _ba, String _json, int _deb, int _end) throws Exception {
        try {
            int _j = 0;
            // Indexed by map position, this array records per point whether MapQuest reported
            // highway use on its leg, for the second pass below.
            boolean[] _hashighway = new boolean[main._maptrajet.getSize()];
            JSONParser _parser = new JSONParser();
            _parser.Initialize(_json);
            Map _map = _parser.NextObject();
            Map _maproute = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _map.Get("route"));
            BA.ObjectToNumber(_maproute.Get("distance"));
            List _legs = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _maproute.Get("legs"));
            int limit44 = _end - 1;
            for (int _i = _deb; _i <= limit44; _i++) {
                main._gpslocation _loc = (main._gpslocation) main._maptrajet.Get(_i);
                // Points with ETAPE 5 or more were left out of the request built by
                // _urlmapquestmultiple. They therefore consume no leg, and _j advances only for
                // points that are kept, which keeps legs aligned with points in order.
                if (_loc.etape < 5) {
                    Map _leg = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _legs.Get(_j));
                    double _distance = BA.ObjectToNumber(_leg.Get("distance"));
                    _hashighway[_i] = BA.ObjectToBoolean(_leg.Get("hasHighway"));
                    double _time = BA.ObjectToNumber(_leg.Get("time"));
                    // The old shape rows for this point in its current mode are cleared before the
                    // new leg's figures and points are written.
                    _effaceshape(_ba, _i, _loc.Autoroute);
                    // In highway mode the figures go to the highway fields. If the leg used no
                    // highway, the same figures also stand for the plain road route. A distance or
                    // time of zero or less leaves the stored value unchanged.
                    if (_loc.Autoroute == 1) {
                        if (_distance > 0.0) {
                            _loc.distanceAutoroute = _distance;
                        }
                        if (_time > 0.0) {
                            _loc.dureeAutoroute = (long) _time;
                        }
                        if (Common.Not(_hashighway[_i])) {
                            if (_distance > 0.0) {
                                _loc.distance = _distance;
                            }
                            if (_time > 0.0) {
                                _loc.duree = (long) _time;
                            }
                        }
                    } else {
                        if (_distance > 0.0) {
                            _loc.distance = _distance;
                        }
                        if (_time > 0.0) {
                            _loc.duree = (long) _time;
                        }
                    }
                    // SHAPE = 2 marks the point as having fresh figures whose shape rows are still
                    // pending. The second pass below turns that mark into SHAPE = 1.
                    utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET SHAPE = 2,\n\t\t\tDUREE="
                            + Common.SmartStringFormatter("", _loc.duree) + ",DUREEAUTOROUTE="
                            + Common.SmartStringFormatter("", _loc.dureeAutoroute) + ",DISTANCE ="
                            + Common.SmartStringFormatter("", _loc.distance) + ",DISTANCEAUTOROUTE ="
                            + Common.SmartStringFormatter("", _loc.distanceAutoroute) + "\n\t\t\tWHERE ID = "
                            + Common.SmartStringFormatter("", _i) + " AND FOLDER = ? AND FICHIER = ?",
                            Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
                    _j++;
                }
            }
            Map _mapshape = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _maproute.Get("shape"));
            List _indexlegs = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _mapshape.Get("legIndexes"));
            // legIndexes count latitude/longitude pairs, while shapePoints is one flat list, so
            // each index is doubled to become a flat offset.
            List _indoffset = new List();
            _indoffset.Initialize();
            int groupLen56 = _indexlegs.getSize();
            for (int index56 = 0; index56 < groupLen56; index56++) {
                _indoffset.Add((int) BA.ObjectToNumber(_indexlegs.Get(index56)) * 2);
            }
            // Each shape row records the point it belongs to (ID) and the next kept point it leads
            // to (GOTO). Both start at _deb and its next point with ETAPE below 5.
            int _goto = _pointsuivant(_ba, _deb);
            List _shapepoints = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) _mapshape.Get("shapePoints"));
            Map _mapshape1 = new Map();
            List _shaperows = new List();
            _shaperows.Initialize();
            // shapePoints alternate latitude and longitude values
            double _lat = 0.0;
            int groupLen71 = _shapepoints.getSize();
            long _idshape = 0L;
            int _ind = 0;
            int _id = _deb;
            // _idshape counts flat positions from 1. Odd counts are latitudes, which are only
            // held, and each even count is a longitude that completes one pair and emits one row.
            for (int index71 = 0; index71 < groupLen71; index71++) {
                double _value = BA.ObjectToNumber(_shapepoints.Get(index71));
                _idshape = _idshape + 1;
                if (_idshape % 2 != 1) {
                    // A new leg starts when the count reaches the longitude of that leg's first
                    // pair. For legIndexes [0, 5] the offsets are [0, 10], and pair 5 has its
                    // longitude at count 12 = 10 + 2, so from that row on, ID and GOTO move one
                    // kept point forward.
                    if (_ind < _indoffset.getSize() - 1
                            && _idshape == BA.ObjectToNumber(_indoffset.Get(_ind + 1)) + 2.0) {
                        _id = _pointsuivant(_ba, _id);
                        _goto = _pointsuivant(_ba, _id);
                        _ind++;
                    }
                    // Re-initializing gives each row its own backing map, so rows already added to
                    // _shaperows are not overwritten.
                    _mapshape1.Initialize();
                    _mapshape1.Put("LONGITUDE", _value);
                    _mapshape1.Put("LATITUDE", _lat);
                    _mapshape1.Put("ID", _id);
                    _mapshape1.Put("IDSHAPE", _idshape);
                    _mapshape1.Put("GOTO", _goto);
                    _mapshape1.Put("FOLDER", main._nomdirectory);
                    _mapshape1.Put("FICHIER", main._nomfile);
                    // New rows are tagged 2 in both mode columns as pending. The loop below
                    // relabels them per point according to the leg's mode.
                    _mapshape1.Put("IDAUTOROUTE", 2);
                    _mapshape1.Put("IDROUTE", 2);
                    _shaperows.Add(_mapshape1.getObject());
                } else {
                    _lat = _value;
                }
            }
            dbutils._insertmaps(_ba, utilbase._sql1, "RoadShape", _shaperows);
            // The reload picks up the SHAPE = 2 marks written above.
            main._maptrajet = _lecturebase(_ba);
            for (int _i4 = _deb; _i4 <= _end; _i4++) {
                main._gpslocation _loc = (main._gpslocation) main._maptrajet.Get(_i4);
                if (_loc.shape == 2) {
                    String _info;
                    String _info1;
                    // A highway-mode point gets highway shape rows. If its leg had no highway, the
                    // rows count for both modes and both shape flags are set. A road-mode point
                    // gets road rows only.
                    if (_loc.Autoroute == 1) {
                        _info = "UPDATE RoadShape SET IDAUTOROUTE = 1,IDROUTE = 0 WHERE IDAUTOROUTE = 2";
                        _info1 = "UPDATE Roadbook SET SHAPE = 1,SHAPEAUTOROUTE = 1";
                        if (Common.Not(_hashighway[_i4])) {
                            _info = "UPDATE RoadShape SET IDROUTE = 1,IDAUTOROUTE = 1 WHERE IDAUTOROUTE = 2";
                            _info1 = "UPDATE Roadbook SET  SHAPE = 1,SHAPEROUTE = 1,SHAPEAUTOROUTE = 1";
                        }
                    } else {
                        _info = "UPDATE RoadShape SET IDAUTOROUTE = 0,IDROUTE = 1 WHERE IDROUTE = 2";
                        _info1 = "UPDATE Roadbook SET  SHAPE = 1,SHAPEROUTE = 1";
                    }
                    _info = _info + " AND ID = " + Common.SmartStringFormatter("", _i4) + " AND FOLDER = ? AND FICHIER = ?";
                    _info1 = _info1 + " WHERE ID = " + Common.SmartStringFormatter("", _i4) + " AND FOLDER = ? AND FICHIER = ?";
                    utilbase._sql1.ExecNonQuery2(_info, Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
                    utilbase._sql1.ExecNonQuery2(_info1, Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
                }
            }
            // Renumbering from 0 with no shift compacts the IDs and reloads _maptrajet.
            _renum(_ba, 0, 0);
        } catch (Exception e515) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e515);
            Common.LogImpl("63735683", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        return "";
    }

    /**
     * Reads the JSON reply to the URL from _urlnominatim and returns the "city" field of its
     * "address" object.
     */
    public static String _decodereversegeo(BA _ba, String _json) throws Exception {
        JSONParser _parser = new JSONParser();
        Common.LogImpl("64456450", _json, 0);
        _parser.Initialize(_json);
        Map _map = _parser.NextObject();
        Map _map_address = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _map.Get("address"));
        String _ret = BA.ObjectToString(_map_address.Get("city"));
        return _ret;
    }

    /**
     * Despite its name, this parses the XML reply to the URL from _urlreversegeo by plain text
     * search. It returns a map whose LATITUDE and LONGITUDE are fixed at 0 and whose "city" holds
     * the name found.
     */
    public static Map _decodereversegeomapquest(BA _ba, String _xml) throws Exception {
        Map _map;
        try {
            _map = new Map();
            _map.Initialize();
            _map.Put("LATITUDE", 0);
            _map.Put("LONGITUDE", 0);
            String _chaine = "";
            // The first tag present wins, tried in the order city, village, town, municipality.
            // When none is present the name is "". Each offset skips the opening tag, for example
            // 6 characters for "<city>".
            if (_xml.contains("<city>")) {
                _chaine = _xml.substring(_xml.indexOf("<city>") + 6, _xml.indexOf("</city>"));
            } else if (_xml.contains("<village>")) {
                _chaine = _xml.substring(_xml.indexOf("<village>") + 9, _xml.indexOf("</village>"));
            } else if (_xml.contains("<town>")) {
                _chaine = _xml.substring(_xml.indexOf("<town>") + 6, _xml.indexOf("</town>"));
            } else if (_xml.contains("<municipality>")) {
                _chaine = _xml.substring(_xml.indexOf("<municipality>") + 14, _xml.indexOf("</municipality>"));
            }
            // Apostrophes become spaces, so "L'Isle" is returned as "L Isle".
            _chaine = _chaine.replace("'", " ");
            Common.LogImpl("64259867", "city " + _chaine, 0);
            _map.Put("city", _chaine);
        } catch (Exception e30) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e30);
            // If parsing fails, for example when an opening tag has no closing tag, the name is
            // "City". _lecturebase treats that name as a placeholder and looks it up again on each
            // reload.
            _map = new Map();
            _map.Initialize();
            _map.Put("LATITUDE", 0);
            _map.Put("LONGITUDE", 0);
            _map.Put("city", "City");
        }
        return _map;
    }

    /**
     * Mode 0 clears the plain road shape of one point, mode 1 clears its highway shape, and mode 2
     * clears every shape row of the point. Deleting by IDROUTE = 1 or IDAUTOROUTE = 1 also removes
     * rows that are shared by both modes.
     */
    public static String _effaceshape(BA _ba, int _id, int _zeroroute) throws Exception {
        Common.LogImpl("63080193", "Efface Shape " + Common.SmartStringFormatter("", _id) + " Route "
                + Common.SmartStringFormatter("", _zeroroute), 0);
        String _reqroadbook = "";
        String _reqshape = "";
        switch (_zeroroute) {
            case 0:
                _reqroadbook = "UPDATE Roadbook SET SHAPE = 0,SHAPEROUTE = 0 WHERE ";
                _reqshape = "DELETE FROM RoadShape WHERE\tIDROUTE = 1 AND ";
                break;
            case 1:
                _reqroadbook = "UPDATE Roadbook SET SHAPE = 0,SHAPEAUTOROUTE = 0 WHERE ";
                _reqshape = "DELETE FROM RoadShape WHERE\tIDAUTOROUTE = 1 AND ";
                break;
            case 2:
                _reqroadbook = "UPDATE Roadbook SET SHAPE = 0 WHERE ";
                _reqshape = "DELETE FROM RoadShape WHERE\t";
                break;
            default:
                break;
        }
        _reqroadbook = _reqroadbook + " ID = " + Common.SmartStringFormatter("", _id) + " AND FOLDER = ? AND FICHIER = ?";
        _reqshape = _reqshape + " ID = " + Common.SmartStringFormatter("", _id) + " AND FOLDER = ? AND FICHIER = ?";
        utilbase._sql1.ExecNonQuery2(_reqroadbook, Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
        utilbase._sql1.ExecNonQuery2(_reqshape, Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
        return "";
    }

    public static B4XViewWrapper.B4XBitmapWrapper _fonttobitmap(BA _ba, String _text, boolean _material,
            float _size, int _color) throws Exception {
        PanelWrapper _p = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                (ViewGroup) B4XViewWrapper.XUI.CreatePanel(_ba.processBA == null ? _ba : _ba.processBA, "")
                        .getObject());
        // The bitmap is drawn on an offscreen panel of 32 by 60 dip, which fixes the output size
        // whatever the font size.
        _p.SetLayoutAnimated(0, 0, 0, Common.DipToCurrent(32), Common.DipToCurrent(60));
        B4XCanvas _cvs = new B4XCanvas();
        _cvs.Initialize((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _p.getObject()));
        TypefaceWrapper _tf;
        if (_material) {
            _tf = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.getMATERIALICONS());
        } else {
            _tf = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                    TypefaceWrapper.getFONTAWESOME());
        }
        B4XViewWrapper.B4XFont _fnt = B4XViewWrapper.XUI.CreateFont(_tf.getObject(), _size);
        B4XCanvas.B4XRect _r = _cvs.MeasureText(_text, _fnt);
        // The baseline is placed so that the measured text box is centred vertically. With a
        // centre of 30, a height of 20 and a top of -16 (above the baseline), the baseline y is 30
        // - 10 + 16 = 36.
        int _ch = (int) (_cvs.getTargetRect().getCenterY() - _r.getHeight() / 2.0 - _r.getTop());
        _cvs.DrawText(_ba.processBA == null ? _ba : _ba.processBA, _text, _cvs.getTargetRect().getCenterX(), _ch,
                _fnt, _color, BA.getEnumFromString(Paint.Align.class, "CENTER"));
        B4XViewWrapper.B4XBitmapWrapper _bmp = _cvs.CreateBitmap();
        // The canvas is released only after CreateBitmap has taken the drawn image.
        _cvs.Release();
        return _bmp;
    }

    public static String _getapp(BA _ba) throws Exception {
        return "";
    }

    public static String _getnomcity(BA _ba, double _lat, double _lon) throws Exception {
        String _city = "City";
        // The cache key keeps at most two decimals of each coordinate, so nearby points share one
        // entry in the nomcity table.
        String _key = Common.NumberFormat(_lat, 1, 2) + ":" + Common.NumberFormat(_lon, 1, 2);
        int _count = (int) Double.parseDouble(utilbase._sql1.ExecQuerySingleResult(
                "SELECT count(*) FROM nomcity WHERE CLE = '" + Common.SmartStringFormatter("", _key) + "'"));
        // Without a cached entry the placeholder "City" is returned unchanged.
        if (_count > 0) {
            _city = utilbase._sql1.ExecQuerySingleResult(
                    "SELECT DISTINCT city FROM nomcity WHERE CLE = '" + Common.SmartStringFormatter("", _key) + "'");
        }
        return _city;
    }

    public static String _hidekeyboard(BA _ba) throws Exception {
        IME _ime = new IME();
        _ime.Initialize("");
        _ime.HideKeyboard(_ba);
        return "";
    }

    public static String _killwaze(BA _ba) throws Exception {
        return "";
    }

    /**
     * Loads the current file's Roadbook rows in ID order into a new map. Each row is keyed by its
     * 0-based position, not by its ID, so positions match IDs only after _renum has compacted
     * them.
     */
    public static Map _lecturebase(BA _ba) throws Exception {
        Map _maptraj = new Map();
        _maptraj.Initialize();
        String _req = "SELECT * FROM Roadbook WHERE\n\tFICHIER = ? AND FOLDER = ? ORDER BY ID";
        SQL.ResultSetWrapper _rs = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(
                new SQL.ResultSetWrapper(), utilbase._sql1.ExecQuery2(_req, new String[] {main._nomfile, main._nomdirectory}));
        int _i = 0;
        while (_rs.NextRow()) {
            main._gpslocation _loc = new main._gpslocation();
            _loc.Initialize();
            _loc.Id = _rs.GetInt("ID");
            _loc.etape = _rs.GetInt("ETAPE");
            _loc.Latitude = BA.NumberToString(_rs.GetDouble("LATITUDE"));
            _loc.Longitude = BA.NumberToString(_rs.GetDouble("LONGITUDE"));
            String _l = _rs.GetString("LIEU");
            // Placeholder names ("City", or any name containing "Waypoint" or "Escale") are
            // replaced from the city cache and written back. A point not in the cache stays "City"
            // and is checked again on the next load.
            if (_l.equals("City") || _l.contains("Waypoint") || _l.contains("Escale")) {
                _l = _getnomcity(_ba, Double.parseDouble(_loc.Latitude), Double.parseDouble(_loc.Longitude));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET LIEU = ? WHERE ID = " + Common.SmartStringFormatter("", _loc.Id)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {_l, main._nomfile, main._nomdirectory}));
            }
            _loc.lieu = _l;
            _loc.distance = _rs.GetDouble("DISTANCE");
            _loc.distanceAutoroute = _rs.GetDouble("DISTANCEAUTOROUTE");
            _loc.Autoroute = _rs.GetInt("AUTOROUTE");
            _loc.duree = _rs.GetInt("DUREE");
            _loc.dureeAutoroute = _rs.GetInt("DUREEAUTOROUTE");
            _loc.shape = _rs.GetInt("SHAPE");
            _loc.ShapeRoute = _rs.GetInt("SHAPEROUTE");
            _loc.ShapeAutoRoute = _rs.GetInt("SHAPEAUTOROUTE");
            _maptraj.Put(_i, _loc);
            _i++;
        }
        _rs.Close();
        return _maptraj;
    }

    /**
     * Same row-to-point loading as _lecturebase, but it walks a cursor by position and leaves
     * names as stored, without any cache lookup.
     */
    public static Map _lecturebaseold(BA _ba, boolean _autoroute) throws Exception {
        Map _maptraj = new Map();
        _maptraj.Initialize();
        String _req = "SELECT * FROM Roadbook WHERE \n\tFICHIER = ? AND FOLDER = ? ORDER BY ID";
        SQL.CursorWrapper _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                utilbase._sql1.ExecQuery2(_req, new String[] {main._nomfile, main._nomdirectory}));
        int limit3 = _rs.getRowCount() - 1;
        for (int _i = 0; _i <= limit3; _i++) {
            _rs.setPosition(_i);
            main._gpslocation _loc = new main._gpslocation();
            _loc.Initialize();
            _loc.Id = _rs.GetInt("ID");
            _loc.etape = _rs.GetInt("ETAPE");
            _loc.Latitude = BA.NumberToString(_rs.GetDouble("LATITUDE"));
            _loc.Longitude = BA.NumberToString(_rs.GetDouble("LONGITUDE"));
            _loc.lieu = _rs.GetString("LIEU");
            _loc.distance = _rs.GetDouble("DISTANCE");
            _loc.distanceAutoroute = _rs.GetDouble("DISTANCEAUTOROUTE");
            _loc.Autoroute = _rs.GetInt("AUTOROUTE");
            _loc.duree = _rs.GetInt("DUREE");
            _loc.dureeAutoroute = _rs.GetInt("DUREEAUTOROUTE");
            _loc.shape = _rs.GetInt("SHAPE");
            _loc.ShapeRoute = _rs.GetInt("SHAPEROUTE");
            _loc.ShapeAutoRoute = _rs.GetInt("SHAPEAUTOROUTE");
            _maptraj.Put(_i, _loc);
        }
        _rs.Close();
        return _maptraj;
    }

    /**
     * Imports a GPX file given as a list of lines in two passes. Route points become Roadbook rows
     * and _maptrajet entries, then track points become RoadShape rows attached to the route point
     * they reach.
     */
    public static String _lecturefichiergpx(BA _ba, List _filegpx) throws Exception {
        main._gpslocation _loc = null;
        // Every existing row of this file is deleted first, so the import replaces the route
        // rather than adding to it.
        utilbase._sql1.ExecNonQuery2("DELETE FROM Roadbook\n\t\tWHERE  FICHIER = ? AND FOLDER = ? ",
                Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
        List _list1 = new List();
        Map _map = new Map();
        _list1.Initialize();
        _list1.Clear();
        main._maptrajet.Clear();
        // _first stays true until a <rtept> line is seen. The route's own <name>, which comes
        // before any point, is therefore ignored, and each later <name> is taken once for the
        // point just opened.
        boolean _first = true;
        int limit21 = _filegpx.getSize() - 1;
        for (int _i = 0; _i <= limit21; _i++) {
            String _cs = BA.ObjectToString(_filegpx.Get(_i));
            if (_cs.contains("<rtept")) {
                _map.Initialize();
                _loc = new main._gpslocation();
                _loc.Initialize();
                // The value starts after lat=" (5 characters) and ends at the first quote followed
                // by a space. For <rtept lat="48.1" lon="2.3"> this gives 48.1, and the longitude
                // ends at the quote before ">".
                double _lat = Double.parseDouble(_cs.substring(_cs.indexOf("lat=") + 5, _cs.indexOf("\" ")));
                _loc.Latitude = BA.NumberToString(_lat);
                double _lon = Double.parseDouble(_cs.substring(_cs.indexOf("lon=") + 5, _cs.indexOf("\">")));
                _loc.Longitude = BA.NumberToString(_lon);
                _map.Put("LONGITUDE", _lon);
                _map.Put("LATITUDE", _lat);
                _first = false;
            }
            if (_cs.contains("<name>") && !_first) {
                _first = true;
                _cs = _cs.substring(_cs.indexOf("<name>") + 6, _cs.indexOf("</"));
                _loc.lieu = _cs;
                _loc.Autoroute = 1;
                _loc.etape = 0;
                // The line index serves as a temporary ID, and the IDs are compacted by the _renum
                // call after the insert.
                _loc.Id = _i;
                _loc.shape = 0;
                _map.Put("LIEU", _cs);
                _map.Put("FOLDER", main._nomdirectory);
                _map.Put("ID", _i);
                _map.Put("FICHIER", main._nomfile);
                _map.Put("DISTANCE", 0);
                _map.Put("AUTOROUTE", _loc.Autoroute);
                _map.Put("SHAPE", 1);
                _map.Put("ETAPE", _loc.etape);
                _map.Put("DUREE", 0);
                _list1.Add(_map.getObject());
                main._maptrajet.Put(_i, _loc);
            }
            // Reaching </rte> pushes the index past the end, which stops the loop.
            if (_cs.contains("</rte>")) {
                _i = _filegpx.getSize() + 1;
            }
        }
        dbutils._insertmaps(_ba, utilbase._sql1, "Roadbook", _list1);
        // _renum also reloads _maptrajet, so after it the map positions equal the compacted IDs
        // that the track pass below relies on.
        _renum(_ba, 0, 0);
        utilbase._sql1.ExecNonQuery2("DELETE FROM RoadShape\n\t\tWHERE FICHIER = ? AND FOLDER = ? ",
                Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
        _list1.Clear();
        int _id = 0;
        int limit50 = _filegpx.getSize() - 1;
        for (int _i = 0; _i <= limit50; _i++) {
            String _cs = BA.ObjectToString(_filegpx.Get(_i));
            if (_cs.contains("<trkpt")) {
                _map.Initialize();
                // For track points the latitude ends before the text " lon, unlike route points,
                // whose latitude ends at the first quote followed by a space.
                double _lat = Double.parseDouble(_cs.substring(_cs.indexOf("lat=") + 5, _cs.indexOf("\" lon")));
                double _lon = Double.parseDouble(_cs.substring(_cs.indexOf("lon=") + 5, _cs.indexOf("\">")));
                int limit60 = main._maptrajet.getSize() - 1;
                // The search starts at the last matched point, and a later match overrides an
                // earlier one. Track points are assigned to the most recent route point whose
                // coordinates, formatted as strings, match exactly.
                for (int _i1 = _id; _i1 <= limit60; _i1++) {
                    main._gpslocation _point = (main._gpslocation) main._maptrajet.Get(_i1);
                    if (_point.Latitude.equals(BA.NumberToString(_lat))
                            && _point.Longitude.equals(BA.NumberToString(_lon))) {
                        _id = (int) _point.Id;
                    }
                }
                _map.Put("LONGITUDE", _lon);
                _map.Put("LATITUDE", _lat);
                _map.Put("FOLDER", main._nomdirectory);
                _map.Put("ID", _id);
                _map.Put("FICHIER", main._nomfile);
                // Both mode columns are 1, so the imported track is drawn for the road route and
                // the highway route alike.
                _map.Put("IDAUTOROUTE", 1);
                _map.Put("IDROUTE", 1);
                // The line index preserves the track's order in the file.
                _map.Put("IDSHAPE", _i);
                _list1.Add(_map.getObject());
            }
        }
        dbutils._insertmaps(_ba, utilbase._sql1, "RoadShape", _list1);
        return "";
    }

    /**
     * Imports an ITN file, where each line reads longitude|latitude|name|ETAPE| with coordinates
     * in units of 0.00001 degree. Each line with a "|" becomes one Roadbook row and one _maptrajet
     * entry keyed by its line index.
     */
    public static String _lecturefichieritn(BA _ba, List _fileitn) throws Exception {
        utilbase._sql1.ExecNonQuery2("DELETE FROM Roadbook\n\t\tWHERE  FICHIER = ? AND FOLDER = ? ",
                Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
        int limit13 = _fileitn.getSize() - 1;
        for (int _i = 0; _i <= limit13; _i++) {
            main._gpslocation _loc = new main._gpslocation();
            Map _map = new Map();
            List _list1 = new List();
            _map.Initialize();
            _list1.Initialize();
            _list1.Clear();
            String _cs = BA.ObjectToString(_fileitn.Get(_i));
            if (_cs.contains("|")) {
                String[] _stg = Regex.Split("\\|", _cs);
                _loc.Initialize();
                int limit24 = _stg.length - 1;
                for (int _i1 = 0; _i1 <= limit24; _i1++) {
                    _loc.Id = _i;
                    switch (_i1) {
                        case 0: {
                            // "230000" becomes 2.3. The value passes through float, which keeps
                            // only about seven significant digits.
                            float _lon = (float) ((float) Double.parseDouble(_stg[_i1]) / 100000.0);
                            _loc.Longitude = BA.NumberToString(_lon);
                            _map.Put("LONGITUDE", _lon);
                            break;
                        }
                        case 1: {
                            float _lat = (float) ((float) Double.parseDouble(_stg[_i1]) / 100000.0);
                            _map.Put("LATITUDE", _lat);
                            _loc.Latitude = BA.NumberToString(_lat);
                            break;
                        }
                        case 2: {
                            _loc.lieu = _stg[_i1];
                            // Apostrophes are removed only from the in-memory name; the database
                            // row receives the raw field.
                            _loc.lieu = _loc.lieu.replace("'", " ");
                            _map.Put("LIEU", _stg[_i1]);
                            break;
                        }
                        case 3: {
                            _loc.etape = (int) Double.parseDouble(_stg[_i1]);
                            _map.Put("ETAPE", _stg[_i1]);
                            break;
                        }
                        default:
                            break;
                    }
                }
                _map.Put("FOLDER", main._nomdirectory);
                _map.Put("ID", _i);
                _map.Put("FICHIER", main._nomfile);
                _map.Put("DISTANCE", 0);
                _map.Put("DUREE", 0);
                _map.Put("AUTOROUTE", 1);
                _map.Put("SHAPE", 0);
                _list1.Add(_map.getObject());
                // The insert runs once per line, with a fresh one-row list each time. Lines
                // without "|" write nothing, so the IDs may have gaps until a renumbering.
                dbutils._insertmaps(_ba, utilbase._sql1, "Roadbook", _list1);
                main._maptrajet.Put(_i, _loc);
            }
        }
        return "";
    }

    /**
     * Rewrites all of the file's Roadbook rows from _maptrajet, so in-memory edits become the
     * stored route. Any row absent from the map is dropped.
     */
    public static String _lecturemap2base(BA _ba) throws Exception {
        Map _map = new Map();
        List _l = new List();
        utilbase._sql1.ExecNonQuery2("DELETE FROM Roadbook WHERE FICHIER = ? AND FOLDER = ? ",
                Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
        _l.Initialize();
        int limit3 = main._maptrajet.getSize() - 1;
        for (int _i = 0; _i <= limit3; _i++) {
            _map.Initialize();
            main._gpslocation _loc = (main._gpslocation) main._maptrajet.Get(_i);
            _map.Put("ID", _loc.Id);
            _map.Put("LONGITUDE", _loc.Longitude);
            _map.Put("LATITUDE", _loc.Latitude);
            _map.Put("LIEU", _loc.lieu);
            _map.Put("DISTANCE", _loc.distance);
            _map.Put("DISTANCEAUTOROUTE", _loc.distanceAutoroute);
            _map.Put("AUTOROUTE", _loc.Autoroute);
            _map.Put("ETAPE", _loc.etape);
            _map.Put("SHAPE", _loc.shape);
            _map.Put("DUREE", _loc.duree);
            _map.Put("DUREEAUTOROUTE", _loc.dureeAutoroute);
            _map.Put("SHAPEROUTE", _loc.ShapeRoute);
            _map.Put("SHAPEAUTOROUTE", _loc.ShapeAutoRoute);
            _map.Put("FOLDER", main._nomdirectory);
            _map.Put("FICHIER", main._nomfile);
            _l.Add(_map.getObject());
        }
        dbutils._insertmaps(_ba, utilbase._sql1, "Roadbook", _l);
        return "";
    }

    /**
     * Builds one Roadbook row with zeroed totals, SHAPE 0 and highway mode. It writes nothing; the
     * caller inserts the map.
     */
    public static Map _mapput(BA _ba, int _id, double _lat, double _lon, String _lieu, int _etape) throws Exception {
        Map _map = new Map();
        _map.Initialize();
        _map.Put("ID", _id);
        _map.Put("FOLDER", main._nomdirectory);
        _map.Put("FICHIER", main._nomfile);
        _map.Put("LATITUDE", _lat);
        _map.Put("LONGITUDE", _lon);
        _map.Put("ETAPE", _etape);
        _map.Put("SHAPE", 0);
        _map.Put("DISTANCE", 0);
        _map.Put("DUREE", 0);
        _map.Put("AUTOROUTE", 1);
        _map.Put("LIEU", _lieu);
        return _map;
    }

    /**
     * Exports a stored route as text lines in the format given by main._nomextention, not by the
     * file name passed in. Any other extension yields an empty list.
     */
    public static List _mnexport(BA _ba, String _directory, String _file) throws Exception {
        List _list = new List();
        _list.Initialize();
        SQL.CursorWrapper _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                utilbase._sql1.ExecQuery2("SELECT * FROM Roadbook WHERE FOLDER = ? AND FICHIER = ? ORDER BY ID",
                        new String[] {_directory, _file}));
        switch (BA.switchObjectToInt(main._nomextention, ".itn", ".gpx")) {
            case 0:
                if (_rs.getRowCount() > 0) {
                    int limit7 = _rs.getRowCount() - 1;
                    for (int _i1 = 0; _i1 <= limit7; _i1++) {
                        _rs.setPosition(_i1);
                        // Coordinates are multiplied by 100000 and truncated toward zero, not
                        // rounded, which mirrors the ITN import.
                        long _lon = (long) (100000.0 * _rs.GetDouble("LONGITUDE"));
                        long _lat = (long) (100000.0 * _rs.GetDouble("LATITUDE"));
                        String _cur = Common.SmartStringFormatter("", _lon) + "|" + Common.SmartStringFormatter("", _lat)
                                + "|" + Common.SmartStringFormatter("", _rs.GetString("LIEU")) + "|"
                                + Common.SmartStringFormatter("", _rs.GetInt("ETAPE")) + "|";
                        Common.LogImpl("63473423", "Ligne " + Common.SmartStringFormatter("", _cur), 0);
                        _list.Add(_cur);
                    }
                }
                break;
            // The route points are written as lat="..." lon="..."> followed by a separate <name>
            // line, which is the shape _lecturefichiergpx expects, so an exported route can be
            // imported again.
            case 1: {
                _list.Add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                _list.Add("<gpx version=\"1.0\" creator=\"name\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/0\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">");
                _list.Add("<time>" + Common.SmartStringFormatter("", DateTime.Date(DateTime.getNow())) + "</time>");
                _list.Add("<rte>");
                _list.Add("<name>" + Common.SmartStringFormatter("", _file) + "</name>");
                if (_rs.getRowCount() > 0) {
                    int limit21 = _rs.getRowCount() - 1;
                    for (int _ii = 0; _ii <= limit21; _ii++) {
                        _rs.setPosition(_ii);
                        double _lon = _rs.GetDouble("LONGITUDE");
                        _list.Add("<rtept lat=\"" + Common.SmartStringFormatter("", _rs.GetDouble("LATITUDE").doubleValue())
                                + "\" lon=\"" + Common.SmartStringFormatter("", _lon) + "\">");
                        _list.Add("<name>" + Common.SmartStringFormatter("", _rs.GetString("LIEU")) + "</name>");
                        _list.Add("</rtept>");
                    }
                }
                _list.Add("</rte>");
                _list.Add("</gpx>");
                break;
            }
            default:
                break;
        }
        _rs.Close();
        return _list;
    }

    /**
     * Changes a point's ETAPE code and carries the change to its neighbours. Events 1 and 3 mark
     * the point and turn 0 into 1 and 2 into 3 on every point up to it; events 0 and 2 undo that
     * on the point and every point after it. For ETAPE 0,2,0,0 at IDs 0..3, event 1 on ID 2 gives
     * 1,3,1,0.
     */
    public static String _modifetapes(BA _ba, main._gpslocation _l, int _event, int _i5) throws Exception {
        int _i = (int) _l.Id;
        // Skipping a point (event 5) changes the legs on both sides of it. Every point's SHAPE
        // flag is cleared and the shape rows of the point and of its predecessor are deleted; for
        // ID 0 the predecessor -1 matches nothing.
        if (_event == 5) {
            utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET SHAPE = 0 WHERE FICHIER = ? AND FOLDER = ?",
                    Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
            _effaceshape(_ba, _i, 2);
            _effaceshape(_ba, _i - 1, 2);
        }
        switch (_event) {
            case 0:
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 0 WHERE  ID = " + Common.SmartStringFormatter("", _i)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 0 WHERE  ID >= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 1 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 2 WHERE  ID >= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 3 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            case 1:
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID = " + Common.SmartStringFormatter("", _i)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID <= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 0 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID <= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 2 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            case 2:
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 2 WHERE  ID = " + Common.SmartStringFormatter("", _i)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 0 WHERE  ID >= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 1 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 2 WHERE  ID >= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 3 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            case 3:
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID = " + Common.SmartStringFormatter("", _i)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 1 WHERE  ID <= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 0 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 3 WHERE  ID <= " + Common.SmartStringFormatter("", _i)
                        + " AND ETAPE = 2 AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            case 4:
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 4 WHERE  ID = " + Common.SmartStringFormatter("", _i)
                        + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            case 5:
                // A skipped point carries no distance. ETAPE 5 also makes _pointsuivant,
                // _urlmapquestmultiple and _decodemapshapemultiple pass over it.
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ETAPE = 5, DISTANCE = 0 WHERE  ID = "
                        + Common.SmartStringFormatter("", _i) + " AND FICHIER = ? AND FOLDER = ?",
                        Common.ArrayToList(new Object[] {main._nomfile, main._nomdirectory}));
                break;
            default:
                break;
        }
        // The map is reloaded so that in-memory codes match the rows just updated.
        main._maptrajet = _lecturebase(_ba);
        return "";
    }

    public static String _modifnom(BA _ba, main._gpslocation _l, int _i) throws Exception {
        InputDialog _inp = new InputDialog();
        _inp.setInputType(InputType.TYPE_CLASS_TEXT);
        _inp.setInput(_l.lieu);
        // The dialog is shown modally, so the response and input are read once it closes.
        _inp.Show("Etapa " + Common.SmartStringFormatter("", _i), "Nom de l'\u00e9tape", "Ok", "Cancel", "", _ba,
                (Bitmap) Common.Null);
        Common.LogImpl("63604485", _inp.getInput(), 0);
        // Only Ok renames, and the rename applies to the row with ID _i, not to _l.Id. Cancel
        // leaves both the table and _maptrajet untouched.
        if (_inp.getResponse() == DialogResponse.POSITIVE) {
            List _args = new List();
            _args.Initialize();
            _args.Add(_inp.getInput());
            _args.Add(_i);
            _args.Add(main._nomfile);
            _args.Add(main._nomdirectory);
            utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET LIEU = ? WHERE  ID = ? AND FICHIER = ? AND FOLDER = ?",
                    _args);
            main._maptrajet = _lecturebase(_ba);
        }
        return "";
    }

    /**
     * Starts turn-by-turn navigation in the application named by _appli, compared by exact string.
     * Coordinates are used when both contain a decimal point; otherwise the address is used, for
     * example when _lat is "48".
     */
    public static String _navigatetostreetadress(BA _ba, String _appli, String _adress, String _lat, String _lon)
            throws Exception {
        if (_appli.equals("Tomtom")) {
            IntentWrapper _i = new IntentWrapper();
            String _info = "geo:" + _lat + "," + _lon;
            Common.LogImpl("63997718", _info, 0);
            _i.Initialize(_i.ACTION_VIEW, _info);
            Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA, _i.getObject());
        }
        if (_appli.equals("Maps")) {
            IntentWrapper _i = new IntentWrapper();
            _i.Initialize(_i.ACTION_VIEW, "google.navigation:q="
                    + ((_lat.contains(".") && _lon.contains(".")) ? _lat + "," + _lon : _adress));
            _i.SetComponent("googlemaps");
            Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA, _i.getObject());
        }
        if (_appli.equals("Waze")) {
            // URLEncoder applies form encoding, where spaces become "+". They are turned into %20
            // for the Waze URI.
            String _query = java.net.URLEncoder.encode(_adress, "UTF-8").replace("+", "%20");
            try {
                IntentWrapper _i = new IntentWrapper();
                String _info;
                if (_lat.contains(".") && _lon.contains(".")) {
                    _info = "waze://?ll=" + _lat + "%2C" + _lon + "&navigate=yes";
                } else {
                    _info = "waze://?q=" + _query + "&navigate=yes";
                }
                Common.LogImpl("63997754", _info, 0);
                _i.Initialize(_i.ACTION_VIEW, _info);
                Common.StartActivity(_ba.processBA == null ? _ba : _ba.processBA, _i.getObject());
            } catch (Exception e20) {
                (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e20);
                // The exception is recognized by its message text. Only a missing activity offers
                // to open the store page for Waze; any other failure is just logged.
                if (Common.LastException(_ba).getMessage().contains("ActivityNotFoundException")) {
                    int _userrep = Common.Msgbox2(
                            BA.ObjectToCharSequence("This Application Uses Waze Mapping and must be installed to use the mapping features"),
                            BA.ObjectToCharSequence("Install Waze"), "Yes", "Cancel", "", (Bitmap) Common.Null, _ba);
                    if (_userrep == DialogResponse.POSITIVE) {
                        IntentWrapper _i = new IntentWrapper();
                        _i.Initialize(_i.ACTION_VIEW, "market://details?id=com.waze");
                        Common.StartActivity(_ba.processBA != null ? _ba.processBA : _ba, _i.getObject());
                    }
                } else {
                    Common.LogImpl("63997773", BA.ObjectToString(Common.LastException(_ba)), 0);
                }
            }
        }
        return "";
    }

    /**
     * Shows a file picker for .itn and .gpx files under external storage + "/" + _path. It returns
     * the chosen name without its extension, or "noFile" on Cancel.
     */
    public static String _nomfichier(BA _ba, String _path, String _type) throws Exception {
        InputDialog.FileDialog _fd = new InputDialog.FileDialog();
        _fd.setFastScroll(true);
        _fd.setFilePath(File.getDirRootExternal() + "/" + _path);
        _fd.setFileFilter(".itn,.gpx");
        _fd.setChosenName("");
        _fd.TextColor = Colors.Black;
        int _dialogresponse = _fd.Show(BA.ObjectToCharSequence("Select the File"), "Select", "Cancel", "", _ba,
                (Bitmap) Common.Null);
        String _info;
        if (_dialogresponse == DialogResponse.CANCEL) {
            _info = "noFile";
        } else {
            // The folder is stored relative to the external root, without the joining slash. With
            // root /storage/emulated/0 and path /storage/emulated/0/Routes it becomes "Routes",
            // and a path no longer than the root gives "".
            String _directory = _fd.getFilePath().substring(Math.min(_fd.getFilePath().length(), File.getDirRootExternal().length() + 1));
            main._nomdirectory = _directory;
            _info = _fd.getChosenName();
            // "trip.gpx" gives the name "trip" and the extension ".gpx". A name with no dot, or
            // only a leading dot, is kept whole and leaves the previous extension in place.
            int _i = _info.lastIndexOf(".");
            if (_i > 0) {
                main._nomextention = _info.substring(_i);
                _info = _info.substring(0, _i);
            }
            // The choice is saved in preferences as well as in main's fields, so the same folder,
            // file and type can be restored later.
            main._manager.SetString("cFile", _info);
            main._nomfile = _info;
            main._manager.SetString("cDirectory", _directory);
            main._nomdirectory = _directory;
            main._manager.SetString("cType", main._nomextention);
        }
        return _info;
    }

    /**
     * Finds the first map position after _dep whose ETAPE is below 5 and returns that point's Id.
     * If there is none, it returns _dep + 1, which can lie past the last point. For ETAPE 5,5,0 at
     * positions 3..5 and _dep 2, it returns the Id at position 5.
     */
    public static int _pointsuivant(BA _ba, int _dep) throws Exception {
        int _suivant = _dep + 1;
        int limit4 = main._maptrajet.getSize() - 1;
        for (int _e = _dep + 1; _e <= limit4; _e++) {
            main._gpslocation _locs = (main._gpslocation) main._maptrajet.Get(_e);
            if (_locs.etape < 5) {
                _suivant = (int) _locs.Id;
                // Setting the loop variable past the end stops the search at the first match.
                _e = main._maptrajet.getSize() + 1;
            }
        }
        return _suivant;
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    /**
     * Renumbers Roadbook IDs, and the RoadShape rows that follow them, so that the point at sorted
     * position p gets ID p + _decal for every p from _deb on. Earlier positions keep their IDs. It
     * then reloads _maptrajet and always returns true.
     */
    public static boolean _renum(BA _ba, int _deb, int _decal) throws Exception {
        Common.LogImpl("63211265", "Renum " + Common.SmartStringFormatter("", _deb) + " "
                + Common.SmartStringFormatter("", _decal), 0);
        main._maptrajet = _lecturebase(_ba);
        // With one point or none, nothing is renumbered; the map has still been reloaded above.
        if (main._maptrajet.getSize() > 1) {
            // Each row's ID is frozen into OLDID first so that every update can match on the
            // frozen value. Matching on ID itself could relabel a row twice: with IDs 1 and 2 and
            // _decal 2, 1 would become 2, and then both rows would become 3.
            utilbase._sql1.ExecNonQuery2("UPDATE RoadShape SET OLDID = ID WHERE FOLDER = ? AND FICHIER = ?",
                    Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
            utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET OLDID = ID WHERE FOLDER = ? AND FICHIER = ?",
                    Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
            String _req = "SELECT DISTINCT OLDID FROM Roadbook WHERE FOLDER = ? AND FICHIER = ? ORDER BY OLDID";
            List _lrenum = dbutils._executelist(_ba, utilbase._sql1, _req, new String[] {main._nomdirectory, main._nomfile}, 0);
            int limit24 = _lrenum.getSize() - 1;
            for (int _i = _deb; _i <= limit24; _i++) {
                int _oldid = (int) BA.ObjectToNumber(_lrenum.Get(_i));
                int _newid = _i + _decal;
                utilbase._sql1.ExecNonQuery2("UPDATE Roadbook SET ID = " + Common.SmartStringFormatter("", _newid)
                        + " WHERE OLDID = " + Common.SmartStringFormatter("", _oldid) + " AND FOLDER = ? AND FICHIER = ?",
                        Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
                utilbase._sql1.ExecNonQuery2("UPDATE RoadShape SET ID = " + Common.SmartStringFormatter("", _newid)
                        + " WHERE OLDID = " + Common.SmartStringFormatter("", _oldid) + " AND FOLDER = ? AND FICHIER = ?",
                        Common.ArrayToList(new Object[] {main._nomdirectory, main._nomfile}));
            }
            main._maptrajet.Clear();
            main._maptrajet = _lecturebase(_ba);
        }
        return true;
    }

    /**
     * Splits seconds into whole hours and zero-padded minutes and drops the leftover seconds. 3725
     * gives "1" and "02"; hours are not padded.
     */
    public static Map _sec2heure(BA _ba, long _secondes) throws Exception {
        Map _mp = new Map();
        _mp.Initialize();
        int _heures = (int) (_secondes / 3600.0);
        _mp.Put("heur", BA.NumberToString(_heures));
        int _minutes = (int) ((_secondes - _heures * 3600) / 60.0);
        _mp.Put("minut", _minutes < 10 ? "0" + BA.NumberToString(_minutes) : BA.NumberToString(_minutes));
        return _mp;
    }

    /**
     * Builds a MapQuest directions URL from point _deb to every later point through _fin whose
     * ETAPE is below 5, in order. That order is the leg order _decodemapshapemultiple expects.
     */
    public static String _urlmapquestmultiple(BA _ba, int _deb, int _fin, int _mode) throws Exception {
        String _destinations = "";
        for (int _ii = _deb + 1; _ii <= _fin; _ii++) {
            main._gpslocation _loc = (main._gpslocation) main._maptrajet.Get(_ii);
            if (_loc.etape < 5) {
                _destinations = _destinations + "&to=" + Common.SmartStringFormatter("", _loc.Latitude) + ","
                        + Common.SmartStringFormatter("", _loc.Longitude);
            }
        }
        main._gpslocation _loc = (main._gpslocation) main._maptrajet.Get(_deb);
        String _buffer;
        // Mode 1 requests the fastest route with a text narrative. Any other mode drops the
        // narrative and avoids and disallows limited-access roads, which gives the plain road
        // route without motorways.
        if (_mode == 1) {
            _buffer = "https://www.mapquestapi.com/directions/v2/route?key=YOUR_MAPQUEST_KEY&from="
                    + Common.SmartStringFormatter("", _loc.Latitude) + ","
                    + Common.SmartStringFormatter("", _loc.Longitude);
            _buffer = _buffer + Common.SmartStringFormatter("", _destinations);
            _buffer = _buffer + "&outFormat=json&cyclingRoadFactor=100&ambiguities=ignore";
            _buffer = _buffer + "&routeType=fastest";
            _buffer = _buffer + "&doReverseGeocode=False";
            _buffer = _buffer + "&enhancedNarrative=False&avoidTimedConditions=False&unit=k";
            _buffer = _buffer + "&narrativeType=text&enhancedNarrative=true";
            _buffer = _buffer + "&fullShape=True";
            _buffer = _buffer + "&locale=fr_FR";
        } else {
            _buffer = "https://www.mapquestapi.com/directions/v2/route?key=YOUR_MAPQUEST_KEY&from="
                    + Common.SmartStringFormatter("", _loc.Latitude) + ","
                    + Common.SmartStringFormatter("", _loc.Longitude);
            _buffer = _buffer + Common.SmartStringFormatter("", _destinations);
            _buffer = _buffer + "&outFormat=json&cyclingRoadFactor=100&ambiguities=ignore";
            _buffer = _buffer + "&routeType=fastest";
            _buffer = _buffer + "&doReverseGeocode=False";
            _buffer = _buffer + "&enhancedNarrative=False&avoidTimedConditions=False&unit=k";
            _buffer = _buffer + "&narrativeType=none";
            _buffer = _buffer + "&fullShape=True";
            _buffer = _buffer + "&locale=fr_FR";
            _buffer = _buffer + "&avoids=Limited%20Access";
            _buffer = _buffer + "&disallows=Limited%20Access";
        }
        return _buffer;
    }

    /**
     * Reverse-geocoding URL for Nominatim with JSON output and address details, whose reply
     * _decodereversegeo reads.
     */
    public static String _urlnominatim(BA _ba, double _llat, double _llon) throws Exception {
        String _url = "https://nominatim.openstreetmap.org/reverse?format=json&lat="
                + Common.SmartStringFormatter("", _llat) + "&lon=" + Common.SmartStringFormatter("", _llon)
                + "&zoom=10&addressdetails=1";
        Common.LogImpl("64390917", _url, 0);
        return _url;
    }

    /**
     * Reverse-geocoding URL for LocationIQ with XML output in French, whose reply
     * _decodereversegeomapquest parses.
     */
    public static String _urlreversegeo(BA _ba, double _llat, double _llon) throws Exception {
        String _key = "YOUR_LOCATIONIQ_KEY";
        String _url = "https://eu1.locationiq.com/v1/reverse.php?key=" + _key + "&lat="
                + Common.SmartStringFormatter("", _llat) + "&lon=" + Common.SmartStringFormatter("", _llon)
                + "&format=xml&zoom=10&addressdetails=1&accept-language=fr";
        // The key is replaced with *** in the logged copy only; the returned URL keeps it.
        Common.LogImpl("64325381", _url.replace(_key, "***"), 0);
        return _url;
    }

    /**
     * Opens browser directions for driving from the given point to the fixed destination
     * coordinates written in the URL.
     */
    public static String _viewgooglemap(BA _ba, double _lat, double _lon) throws Exception {
        String _sq = "https://www.google.com/maps/dir/?api=1&origin=" + Common.SmartStringFormatter("", _lat) + ","
                + Common.SmartStringFormatter("", _lon) + "&destination=48.48871,2.34653&travelmode=driving";
        Phone.PhoneIntents _u = new Phone.PhoneIntents();
        Common.StartActivity(_ba.processBA != null ? _ba.processBA : _ba, _u.OpenBrowser(_sq));
        return "";
    }
}
