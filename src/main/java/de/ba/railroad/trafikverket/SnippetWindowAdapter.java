/*
 * Builds the body of map info windows as a bold, centered black title above a gray snippet, both
 * taken from the marker. The map keeps its own window frame because getInfoWindow returns null.
 */
package de.ba.railroad.trafikverket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class SnippetWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private MapsActivity mapsActivity;
    SnippetWindowAdapter(MapsActivity mapsActivity) {
        this.mapsActivity = mapsActivity;
    }
    @Override
    public View getInfoContents(Marker marker) {
        // A marker without a snippet gets null, which makes the map fall back to its default
        // contents for that marker.
        if (marker.getSnippet()==null) return null;
        Context context = mapsActivity.getApplicationContext();
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);

        // Setting the title for the custom info window
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(marker.getTitle());

        // Setting the snippet for the custom info window
        TextView snippet = new TextView(context);
        snippet.setTextColor(Color.GRAY);
        snippet.setText(marker.getSnippet());

        parent.addView(title);
        parent.addView(snippet);
        return parent;
}


    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null tells the map to draw its default frame around the view from
        // getInfoContents.
        return null;
    }
}
