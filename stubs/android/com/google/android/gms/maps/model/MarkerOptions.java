// Stand-in for the Maps SDK's MarkerOptions: the values a new Marker starts with.
package com.google.android.gms.maps.model;

/**
 * Only these setters; the SDK class also offers alpha, draggable, visible and zIndex.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    float rotation;
    boolean flat;
    float anchorU = 0.5f, anchorV = 1f;
    float infoWindowAnchorU = 0.5f, infoWindowAnchorV = 0f;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
