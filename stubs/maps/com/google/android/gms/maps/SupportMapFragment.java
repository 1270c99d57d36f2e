/*
 * Stand-in for the Google Maps SDK (Google Play services), which draws through Play services and
 * a renderer that cannot run here. Only the members the app calls; the map state lives in memory.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Shows a plain placeholder where the map would be drawn. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xCF));
        return placeholder;
    }

    /** Hands the map on once the fragment is up, from the main thread's queue as Play services does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** Stand-in only: the map, for a run that does what a person's touch does. */
    public GoogleMap getMap() {
        return map;
    }
}
