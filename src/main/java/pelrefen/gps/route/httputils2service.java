/*
 * Runs the HTTP request of an httpjob on a cached thread pool, then posts the result back to the
 * main handler thread, where the job's _complete raises its event. _process_globals must run
 * before _submitjob, since the pool is created there. Success means a 2xx status, with the body as
 * the job's text; any other status or exception gives a failure with a message.
 */
package pelrefen.gps.route;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class httputils2service {
    /**
     * Null until _process_globals runs.
     */
    public static ExecutorService _executor = null;

    public static Object getObject() {
        return httputils2service.class;
    }

    public static String _process_globals() throws Exception {
        _executor = Executors.newCachedThreadPool();
        return "";
    }

    // Runs the job's request on a worker thread, then completes the job on the main thread.
    public static String _submitjob(final httpjob _job) throws Exception {
        _executor.execute(() -> {
            boolean _ok = false;
            String _text;
            try {
                HttpURLConnection _c = (HttpURLConnection) new URL(_job._link).openConnection();
                // Waits up to 15 s to connect and 30 s for each read.
                _c.setConnectTimeout(15000);
                _c.setReadTimeout(30000);
                _c.setRequestMethod(_job._method);
                // A body is sent only when the job has post data, and always as form-encoded
                // content.
                if (_job._postdata != null) {
                    _c.setDoOutput(true);
                    _c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream _out = _c.getOutputStream()) {
                        _out.write(_job._postdata);
                    }
                }
                // Integer division by 100 keeps the status class: 204 gives 2 and succeeds, 404
                // gives 4 and fails.
                _ok = _c.getResponseCode() / 100 == 2;
                // The error stream can be null; on failure the body is read but the result is the
                // status message.
                try (InputStream _in = _ok ? _c.getInputStream() : _c.getErrorStream()) {
                    ByteArrayOutputStream _b = new ByteArrayOutputStream();
                    if (_in != null) {
                        _in.transferTo(_b);
                    }
                    _text = _ok ? _b.toString("UTF8") : _c.getResponseMessage();
                }
            } catch (Exception _e) {
                // Any exception, from connecting to reading, becomes a failure whose text is the
                // exception's string form.
                _ok = false;
                _text = String.valueOf(_e);
            }
            // Copied into final locals so the posted lambda can capture them.
            final boolean _success = _ok;
            final String _result = _text;
            // The job completes on the main thread; an exception from its handler is rethrown
            // unchecked there.
            BA.handler.post(() -> {
                try {
                    _job._complete(_success, _result);
                } catch (Exception _e) {
                    throw new RuntimeException(_e);
                }
            });
        });
        return "";
    }
}
