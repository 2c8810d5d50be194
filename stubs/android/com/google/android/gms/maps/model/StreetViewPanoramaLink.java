// Stand-in for the Maps SDK's StreetViewPanoramaLink: a step to a neighbouring panorama.
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaLink {
}
