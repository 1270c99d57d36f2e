/*
 * Stand-in for the Google Maps SDK (Google Play services), which draws through Play services and
 * a renderer that cannot run here. Only the members the app calls; the map state lives in memory.
 */
package com.google.android.gms.maps.model;

/** A marker image; nothing is drawn here, so it holds nothing. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
