// Stand-in for the Maps SDK's Marker: a live marker on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.function.Consumer;

public final class Marker {
    private final Collection<Marker> owner;
    private final Consumer<Marker> infoWindows;
    private LatLng position;
    private String title;
    private String snippet;
    private float rotation;
    private BitmapDescriptor icon;
    private final boolean flat;
    private float anchorU, anchorV, infoWindowAnchorU, infoWindowAnchorV;

    /**
     * Made by GoogleMap.addMarker. owner is the map's live marker list; infoWindows opens this
     * marker's info window while it is on the map, and closes it once removed.
     */
    public Marker(MarkerOptions options, Collection<Marker> owner, Consumer<Marker> infoWindows) {
        this.owner = owner;
        this.infoWindows = infoWindows;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        rotation = options.rotation;
        icon = options.icon;
        flat = options.flat;
        setAnchor(options.anchorU, options.anchorV);
        setInfoWindowAnchor(options.infoWindowAnchorU, options.infoWindowAnchorV);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** The current icon (stand-in accessor, for tests). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    /** Safe on a marker that was already removed or cleared from its map. */
    public void remove() {
        owner.remove(this);
        infoWindows.accept(this);
    }

    public void showInfoWindow() {
        infoWindows.accept(this);
    }
}
