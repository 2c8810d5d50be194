// Stand-in for the Maps SDK's StreetViewPanorama: reports the position it is moved to; no imagery.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama() {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Later on the main thread, the change listener gets the panorama at that position (a plain
     * one with no neighbours), or null when there is no position.
     */
    public void setPosition(LatLng position) {
        StreetViewPanoramaLocation location = position == null ? null
                : new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (changeListener != null) changeListener.onStreetViewPanoramaChange(location);
        });
    }
}
