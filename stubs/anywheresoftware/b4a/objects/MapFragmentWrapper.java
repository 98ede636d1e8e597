// Stand-in for the Google Maps library (a renderer that can't be had here): a plain view that
// keeps the markers, lines and camera it is given and draws them simply on a blank background.
// When laid out it raises <event>_ready; GetMap gives the map.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

public class MapFragmentWrapper extends ViewWrapper<MapFragmentWrapper.MapView> {
    public static class MapView extends View {
        public final ArrayList<MarkerWrapper> markers = new ArrayList<>();
        public final ArrayList<PolylineWrapper> lines = new ArrayList<>();
        public double lat, lon;
        public float zoom = 1;

        public MapView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Screen position of a place: an equirectangular view around the camera, 256 px a world at zoom 0. */
        float[] xy(double la, double lo) {
            double scale = 256 * Math.pow(2, zoom) / 360 * getResources().getDisplayMetrics().density;
            return new float[] {(float) (getWidth() / 2 + (lo - lon) * scale), (float) (getHeight() / 2 - (la - lat) * scale)};
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(Color.rgb(238, 238, 224));
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (PolylineWrapper l : lines) {
                p.setColor(l.color);
                p.setStrokeWidth(l.width);
                for (int i = 1; i < l.points.size(); i++) {
                    float[] a = xy(l.points.get(i - 1).lat, l.points.get(i - 1).lon), b = xy(l.points.get(i).lat, l.points.get(i).lon);
                    c.drawLine(a[0], a[1], b[0], b[1], p);
                }
            }
            p.setTextSize(12 * getResources().getDisplayMetrics().density);
            for (MarkerWrapper m : markers) {
                float[] a = xy(m.lat, m.lon);
                p.setColor(Color.RED);
                c.drawCircle(a[0], a[1], 6 * getResources().getDisplayMetrics().density, p);
                p.setColor(Color.BLACK);
                // The title is drawn beside every marker at all times, whereas Google Maps shows a
                // marker's title only in its info window after a tap.
                c.drawText(m.title, a[0] + 8, a[1] - 8, p);
            }
        }
    }

    @Override
    public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
        super.innerInitialize(ba, eventName, keepOldObject);
        // Ready is posted to the handler straight after initialization with no map to load, unlike
        // Google Maps, which reports readiness only once its map is available.
        BA.handler.post(() -> ba.raiseEventFromUI(getObject(), eventName + "_ready"));
    }

    public GoogleMapWrapper GetMap() {
        GoogleMapWrapper g = new GoogleMapWrapper();
        g.setObject(getObject());
        return g;
    }

    public static class LatLngWrapper {
        double lat, lon;

        public void Initialize(double latitude, double longitude) {
            lat = latitude;
            lon = longitude;
        }

        public double getLatitude() {
            return lat;
        }

        public double getLongitude() {
            return lon;
        }
    }

    public static class CameraPositionWrapper {
        final LatLngWrapper target = new LatLngWrapper();
        float zoom;

        public void Initialize(double latitude, double longitude, float zoom) {
            target.Initialize(latitude, longitude);
            this.zoom = zoom;
        }

        public LatLngWrapper getTarget() {
            return target;
        }

        public float getZoom() {
            return zoom;
        }
    }

    public static class MarkerWrapper {
        double lat, lon;
        String title;

        public String getTitle() {
            return title;
        }
    }

    public static class PolylineWrapper {
        public final ArrayList<LatLngWrapper> points = new ArrayList<>();
        /**
         * Lines start blue and 4 px wide here; a Google Maps polyline starts black and 10 px wide.
         */
        int color = Color.BLUE;
        float width = 4;

        /** The line's points: a List of LatLngWrapper. */
        public void setPoints(List l) {
            points.clear();
            for (int i = 0; i < l.getSize(); i++)
                points.add((LatLngWrapper) l.Get(i));
        }

        public void setColor(int c) {
            color = c;
        }

        public void setWidth(float w) {
            width = w;
        }
    }

    public static class GoogleMapWrapper extends AbsObjectWrapper<MapView> {
        public MarkerWrapper AddMarker(double lat, double lon, String title) {
            MarkerWrapper m = new MarkerWrapper();
            m.lat = lat;
            m.lon = lon;
            m.title = title;
            getObject().markers.add(m);
            getObject().invalidate();
            return m;
        }

        public PolylineWrapper AddPolyline() {
            PolylineWrapper l = new PolylineWrapper();
            getObject().lines.add(l);
            getObject().invalidate();
            return l;
        }

        public void Clear() {
            getObject().markers.clear();
            getObject().lines.clear();
            getObject().invalidate();
        }

        public CameraPositionWrapper getCameraPosition() {
            CameraPositionWrapper c = new CameraPositionWrapper();
            c.Initialize(getObject().lat, getObject().lon, getObject().zoom);
            return c;
        }

        public void MoveCamera(CameraPositionWrapper c) {
            getObject().lat = c.target.lat;
            getObject().lon = c.target.lon;
            getObject().zoom = c.zoom;
            getObject().invalidate();
        }
    }
}
