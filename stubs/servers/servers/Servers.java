// Stand-ins for the servers the app calls, which can't be had here; each computes its answers from
// the request and its own data (places.csv). A JVM setting (jdk.net.hosts.file=stubs/servers/hosts)
// points their host names at this machine:
// - the app's site (http://routebook.example): /maj/Route4Waze.inf gives "ver=<published version>"
//   (system property routebook.version), or the text of system property routebook.inf, and
//   /jumbo2018/androidfree.php runs the posted SQL on the shared city base (nomcity) and answers
//   its rows as a JSON array;
// - the MapQuest directions API (https://www.mapquestapi.com/directions/v2/route): legs from the
//   from/to points, great-circle distance times a road factor, faster with motorways;
// - the LocationIQ reverse API (https://eu1.locationiq.com/v1/reverse.php, format=xml): the
//   nearest place of places.csv.
// While the system property servers.down is true, they all answer 503 (a server that is down); the
// directions API also answers 503 for a route from the point servers.unroutable ("lat,lng").
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {
    static final String DIR = "stubs/servers/";
    static final List<String[]> places = new ArrayList<>();
    static Connection base;
    static HttpServer http;
    static HttpsServer https;

    public static synchronized void start() throws Exception {
        if (http != null)
            return;
        for (String l : Files.readAllLines(Paths.get(DIR + "places.csv")))
            places.add(l.split("\\|"));
        base = DriverManager.getConnection("jdbc:sqlite::memory:");
        base.createStatement().execute("CREATE TABLE nomcity (CLE TEXT, city TEXT, LATITUDE REAL, LONGITUDE REAL)");
        try (PreparedStatement p = base.prepareStatement("INSERT INTO nomcity VALUES (?, ?, ?, ?)")) {
            for (String[] c : places) {
                if (!c[3].equals("1"))
                    continue;
                double lat = Double.parseDouble(c[1]), lon = Double.parseDouble(c[2]);
                p.setString(1, String.format(Locale.US, "%.2f:%.2f", lat, lon));
                p.setString(2, c[0]);
                p.setDouble(3, lat);
                p.setDouble(4, lon);
                p.executeUpdate();
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/maj/Route4Waze.inf", x -> answer(x, "text/plain",
                () -> System.getProperty("routebook.inf", "ver=" + System.getProperty("routebook.version", "5.1") + "\n")));
        http.createContext("/jumbo2018/androidfree.php", x -> answer(x, "application/json",
                () -> query(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/tls/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/directions/v2/route", x -> answer(x, "application/json", () -> directions(params(x.getRequestURI()))));
        https.createContext("/v1/reverse.php", x -> answer(x, "text/xml", () -> reverse(params(x.getRequestURI()))));
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
        }
        http = null;
    }

    static void answer(HttpExchange x, String type, Callable<String> answer) throws java.io.IOException {
        String body;
        try {
            body = Boolean.getBoolean("servers.down") ? null : answer.call();
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
        byte[] b = (body == null ? "unavailable" : body).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(body == null ? 503 : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static List<String[]> params(URI u) {
        List<String[]> l = new ArrayList<>();
        for (String kv : u.getRawQuery().split("&")) {
            int i = kv.indexOf('=');
            l.add(new String[] {kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8)});
        }
        return l;
    }

    static String param(List<String[]> p, String name) {
        for (String[] kv : p)
            if (kv[0].equals(name))
                return kv[1];
        return null;
    }

    /** Runs the posted SQL on the shared city base; the rows as a JSON array. */
    static synchronized String query(String sql) {
        StringBuilder sb = new StringBuilder("[");
        try (Statement s = base.createStatement()) {
            if (s.execute(sql)) {
                ResultSet rs = s.getResultSet();
                while (rs.next()) {
                    sb.append(sb.length() > 1 ? ",{" : "{");
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                        Object v = rs.getObject(c);
                        sb.append(c > 1 ? "," : "").append('"').append(rs.getMetaData().getColumnName(c)).append("\":")
                                .append(v instanceof Number ? v.toString() : "\"" + String.valueOf(v).replace("\"", "\\\"") + "\"");
                    }
                    sb.append('}');
                }
            }
        } catch (java.sql.SQLException e) {
            return "error: " + e.getMessage();
        }
        return sb.append(']').toString();
    }

    static double[] point(String latlng) {
        String[] v = latlng.split(",");
        return new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1])};
    }

    /** Great-circle distance in km. */
    static double km(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dp = p2 - p1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Route legs between the from/to points: road distance (km), time (s), motorway, and a shape. */
    static String directions(List<String[]> p) {
        boolean avoid = "Limited Access".equals(param(p, "avoids"));
        if (param(p, "from").equals(System.getProperty("servers.unroutable")))
            return null;
        List<double[]> pts = new ArrayList<>();
        pts.add(point(param(p, "from")));
        for (String[] kv : p)
            if (kv[0].equals("to"))
                pts.add(point(kv[1]));
        StringBuilder legs = new StringBuilder(), shape = new StringBuilder(), idx = new StringBuilder();
        double total = 0;
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            // Unlike the real directions API, which follows actual roads, a leg's length is the
            // straight-line distance times 1.3. Its time assumes 100 km/h on legs over 5 km when
            // motorways are allowed, else 50 km/h. For example, a 10 km straight leg gives 13 km
            // and 13/100 h, which is 468 s.
            double d = km(a, b) * 1.3;
            boolean highway = !avoid && d > 5;
            long time = Math.round(d / (highway ? 100 : 50) * 3600);
            total += d;
            legs.append(i > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"distance\":%.3f,\"time\":%d,\"hasHighway\":%b}", d, time, highway));
            idx.append(i > 0 ? "," : "").append(2 * i);
            // Instead of the road geometry the real API returns, the shape has only each leg's
            // start and its midpoint, plus the final point added below. The midpoint's latitude is
            // raised by 0.002 when motorways are avoided. legIndexes point at each leg's start: 0,
            // 2, 4 and so on.
            shape.append(String.format(Locale.US, "%s%.5f,%.5f,%.5f,%.5f", i > 0 ? "," : "", a[0], a[1],
                    (a[0] + b[0]) / 2 + (avoid ? 0.002 : 0), (a[1] + b[1]) / 2));
        }
        double[] last = pts.get(pts.size() - 1);
        shape.append(String.format(Locale.US, ",%.5f,%.5f", last[0], last[1]));
        return String.format(Locale.US, "{\"route\":{\"distance\":%.3f,\"legs\":[%s],\"shape\":{\"shapePoints\":[%s],"
                + "\"legIndexes\":[%s]}}}", total, legs, shape, idx);
    }

    /** The nearest place of places.csv. */
    static String reverse(List<String[]> p) {
        // Unlike LocationIQ, the answer always has this one XML shape, whatever the format
        // parameter, and the country is always France. The place is the nearest row of places.csv
        // by great-circle distance, and the strict comparison keeps the earlier row on a tie.
        double[] at = {Double.parseDouble(param(p, "lat")), Double.parseDouble(param(p, "lon"))};
        String[] best = null;
        for (String[] c : places)
            if (best == null || km(at, new double[] {Double.parseDouble(c[1]), Double.parseDouble(c[2])})
                    < km(at, new double[] {Double.parseDouble(best[1]), Double.parseDouble(best[2])}))
                best = c;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><reversegeocode><result lat=\"" + best[1] + "\" lon=\""
                + best[2] + "\">" + best[0] + "</result><addressparts><city>" + best[0]
                + "</city><country>France</country></addressparts></reversegeocode>";
    }
}
