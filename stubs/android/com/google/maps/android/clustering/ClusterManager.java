// Stand-in for android-maps-utils' ClusterManager: groups items on a grid by zoom and has them rendered.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clusters synchronously with a fixed screen grid, where the library by default clusters in the
 * background by distance between items.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    /** Items closer than about this many dp on screen share a cluster. */
    private static final double CELL_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Algorithm<T> algorithm = () -> Collections.unmodifiableList(items);
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private float lastZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    /** Replaces the renderer (the old one's markers go) and runs a clustering pass. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        // The library instead calls the old renderer's onRemove and the new one's onAdd.
        this.renderer.onClustersChanged(Collections.<Cluster<T>>emptyList());
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /** Groups the items at the map's current zoom and renders the result. */
    public void cluster() {
        float zoom = map.getCameraPosition().zoom;
        lastZoom = zoom;
        // A square grid over the Mercator world whose cells are CELL_DP wide at this zoom.
        double cells = 256 * Math.pow(2, zoom) / CELL_DP;
        Map<String, GridCluster<T>> grid = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
            double x = (p.longitude + 180) / 360;
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            String cell = (long) Math.floor(x * cells) + ":" + (long) Math.floor(y * cells);
            GridCluster<T> cluster = grid.get(cell);
            if (cluster == null) {
                grid.put(cell, cluster = new GridCluster<>());
            }
            cluster.items.add(item);
        }
        renderer.onClustersChanged(new ArrayList<Cluster<T>>(grid.values()));
    }

    @Override
    public void onCameraIdle() {
        // Re-clusters only on a zoom change; the library's onCameraIdle also passes the camera to
        // its renderer and algorithm first.
        if (map.getCameraPosition().zoom != lastZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    private static final class GridCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // Mean of the items' positions; the library's default places a cluster at the item it
            // grew around.
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
