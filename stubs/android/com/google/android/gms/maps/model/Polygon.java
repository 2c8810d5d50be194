// Stand-in for the Maps SDK's Polygon: a live filled shape on the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final int strokeColor, fillColor;

    /** Made by GoogleMap.addPolygon; owner is the map's live polygon list. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        owner.remove(this);
    }
}
