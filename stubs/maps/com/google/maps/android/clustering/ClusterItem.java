/*
 * Stand-in for the Maps SDK utility library, whose clustering draws through the Google Maps SDK
 * that cannot run here. Only the members the app calls.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
