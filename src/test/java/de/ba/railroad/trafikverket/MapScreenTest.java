/*
 * Tests how the map screen reacts: the network indicator, the location permission request, station
 * markers and their info windows, the card below the search fields and the user's own marker. Each
 * test starts MapsActivity through Robolectric and drives the map and the system services through
 * their shadows. Tests that need stations write them first and wait until their markers appear.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class MapScreenTest extends AppTest {

    private static Marker marker(GoogleMap map, String title) {
        // Calling get() fails the test with NoSuchElementException when no marker has this title.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    @Test
    public void theIndicatorFollowsTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network and its info are kept so they can be restored after the activity
        // starts offline.
        Network network = connectivity.getActiveNetwork();
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        TextView indicator = controller.get().findViewById(R.id.networkState);
        // With no active network info at start, the indicator shows the connection error.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(controller.get().getString(R.string.error_connection), indicator.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(info);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Reconnecting as Wi-Fi and calling the callbacks the activity registered must hide the
        // indicator.
        shadowOf(connectivity).setNetworkCapabilities(network, wifi);
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(network));
        assertEquals(View.GONE, indicator.getVisibility());

        controller.destroy();
        // Destroying the activity must unregister its network callbacks.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void theLocationPermissionIsAskedForAndARefusalLeavesTheMapUnset() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Location was not granted beforehand, so setup asks for fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));

        // A refusal shows a toast and leaves the map with no markers, not even the user's own.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_location_request_right), lastToast());
        assertTrue(map(activity).getMarkers().isEmpty());

        // The permission is granted in the application before the result arrives, so a later check
        // of the permission also passes; the user's marker then appears with its snippet.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.vip_text), marker(map(activity), activity.getString(R.string.vip)).getSnippet());
    }

    @Test
    public void aTappedStationShowsItsInfoWindowWhichOpensTheBoard() throws Exception {
        stations(station("Cst", "Stockholm C", "POINT (18.0582 59.3302)", ""));
        MapsActivity activity = startApp();
        GoogleMap map = map(activity);
        // The map holds two markers: the one station and the user's own.
        waitFor(() -> map.getMarkers().size() == 2);

        // A tapped station zooms to at least level 12 and centres on it; the WGS84 point lists
        // longitude first, so 18.0582 is the longitude.
        map.clickMarker(marker(map, "Cst"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getCameraPosition().zoom >= 12);
        assertEquals(18.0582, map.getCameraPosition().target.longitude, 1e-9);
        ViewGroup window = (ViewGroup) map.getInfoWindowView();
        // The window shows the title, which is the signature, in bold above the snippet, which is
        // the station name.
        assertEquals(List.of("Cst", "Stockholm C"), texts(window));
        assertEquals(Typeface.BOLD, ((TextView) window.getChildAt(0)).getTypeface().getStyle() & Typeface.BOLD);

        // Tapping the window opens that station's board in the top grid.
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Cst", "Stockholm C"), texts(activity.findViewById(R.id.top_grid)));

        // The user's own marker is not a station, so tapping its window must leave the card
        // hidden.
        map.clickMap(new LatLng(59, 18));
        map.clickMarker(marker(map, activity.getString(R.string.vip)));
        map.clickInfoWindow();
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void tappingTheMapHidesAndEmptiesTheCard() throws Exception {
        MapsActivity activity = startApp();
        typeAndDone(activity, R.id.editTextZug, "101");
        ViewGroup card = activity.findViewById(R.id.cardView);
        assertEquals(View.VISIBLE, card.getVisibility());

        // A tap on the map both hides the card and removes the views it held.
        map(activity).clickMap(new LatLng(59, 18));
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(0, card.getChildCount());
    }

    @Test
    public void locationUpdatesMoveTheMarkerAndTheButtonMovesTheCamera() throws Exception {
        ActivityController<MapsActivity> controller = openApp();
        MapsActivity activity = controller.get();
        GoogleMap map = map(activity);
        Marker me = marker(map, activity.getString(R.string.vip));
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS reports 57.7 and then the network provider reports 58.4; each update moves the
        // user's marker to that latitude.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(provider.equals(LocationManager.GPS_PROVIDER) ? 57.7 : 58.4);
            location.setLongitude(11.9);
            shadowOf(locations).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(location.getLatitude(), me.getPosition().latitude, 1e-9);
        }

        // The button centres the camera on the latest location, 58.4, at zoom 12.
        activity.findViewById(R.id.locationButton).performClick();
        assertEquals(58.4, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12, map.getCameraPosition().zoom, 0);

        // Destroying the activity must remove its location listeners.
        controller.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
