/*
 * Stand-in for the Maps SDK utility library, whose clustering draws through the Google Maps SDK
 * that cannot run here. Only the members the app calls.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Draws one marker per item (no grouping), titled and described as the item is. */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener {
    private final MarkerManager.Collection markers;
    private final Map<T, Marker> items = new LinkedHashMap<>();

    public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this.markers = markerManager.newCollection();
    }

    public void addItem(T item) {
        items.put(item, null);
    }

    public void cluster() {
        for (Map.Entry<T, Marker> entry : items.entrySet()) {
            if (entry.getValue() == null) {
                T item = entry.getKey();
                entry.setValue(markers.addMarker(new MarkerOptions().position(item.getPosition())
                        .title(item.getTitle()).snippet(item.getSnippet())));
            }
        }
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    /** No cluster or item listener is set, so the map's default handling follows. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
