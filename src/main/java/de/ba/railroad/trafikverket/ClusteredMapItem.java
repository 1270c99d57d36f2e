package de.ba.railroad.trafikverket;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A station on the map. The title is the location signature, which MapsActivity uses to find
 * the item of a tapped marker; the snippet is the station's name.
 */
public class ClusteredMapItem implements ClusterItem {
    private final LatLng position;
    private final String title;
    private final String snippet;

    public ClusteredMapItem(double latitude, double longitude, String signature, String name) {
        this.position = new LatLng(latitude, longitude);
        this.title = signature;
        this.snippet = name;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }
}
