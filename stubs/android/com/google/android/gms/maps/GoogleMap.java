// Stand-in for the Maps SDK's GoogleMap: holds what the app puts on the map; no tiles, no rendering.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private MapStyleOptions mapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private FrameLayout mapView;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap() {
    }

    /** The plain view of the fragment that owns this map; info windows are shown in it. */
    void attachView(FrameLayout view) {
        mapView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::updateInfoWindow);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        closeInfoWindow();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Applies at once; the camera-move and camera-idle listeners are called afterwards on the main thread. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = apply(update);
        mainHandler.post(() -> {
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** No animation here: the camera lands at once, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private CameraPosition apply(CameraUpdate update) {
        if (update.bounds == null) {
            return new CameraPosition(update.target, update.zoom != null ? update.zoom : cameraPosition.zoom);
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int width = update.width, height = update.height;
        // When the map view has no size yet, this stub falls back to the screen's size; the
        // library throws IllegalStateException for the padding-only newLatLngBounds before layout.
        if (width <= 0 || height <= 0) {
            boolean laidOut = mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 0;
            width = laidOut ? mapView.getWidth() : metrics.widthPixels;
            height = laidOut ? mapView.getHeight() : metrics.heightPixels;
        }
        // Largest zoom at which the bounds fit inside the padded view (256 dp world tile at zoom 0).
        LatLngBounds b = update.bounds;
        double tile = 256 * metrics.density;
        double spanX = (b.northeast.longitude - b.southwest.longitude) / 360.0;
        double spanY = Math.abs(mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude));
        double zoomX = Math.log(Math.max(1, width - 2 * update.padding) / (spanX * tile)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height - 2 * update.padding) / (spanY * tile)) / Math.log(2);
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY)));
        return new CameraPosition(b.getCenter(), zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        // Always reports success; the library returns false when the style can't be parsed.
        return true;
    }

    /** The style last set (stand-in accessor, for tests). */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    // ---- Stand-in accessors: what is on the map, for tests ----

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view shown as the open info window, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ---- Stand-in gestures: what a user's touch on the real map would do ----

    /** A tap on a marker: the click listener first; unless it returns true, the camera centres on the marker and its info window opens. */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) return;
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /** A long press on the map at the given point. */
    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(point);
    }

    // Opens the marker's window while it is on the map; a marker no longer on it closes its own window.
    private void updateInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            if (marker == infoWindowMarker) closeInfoWindow();
            return;
        }
        closeInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            // A view from getInfoContents is shown bare here; the library places it inside its
            // default info window frame.
            if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null && mapView != null && marker.getTitle() != null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            view = text;
        }
        if (view == null && marker.getTitle() == null) return;
        infoWindowMarker = marker;
        infoWindowView = view;
        // The window is added as a live view at the top centre of the map view; the library
        // renders the info window view to an image drawn above the marker.
        if (mapView != null && view != null && view.getParent() == null) {
            mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        }
    }

    private void closeInfoWindow() {
        if (infoWindowView != null && mapView != null && infoWindowView.getParent() == mapView) {
            mapView.removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }
}
