/*
 * Main screen showing a map of train stations, a marker for the device position, two search fields
 * and a card for station or train details. onCreate sets up the network monitor and the
 * controllers, and asks for the map once fine location permission is granted. onMapReady then adds
 * listeners, starts location updates and requests the station list. The response fills three maps
 * keyed by location signature. Searches, marker clicks and both detail controllers end in
 * showStation or showTrain, which open the card and move the camera so the chosen station sits
 * clear of it.
 */
package de.ba.railroad.trafikverket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterManager;

import de.ba.railroad.trafikverket.alert.PreferenceChangeListener;
import de.ba.railroad.trafikverket.alert.Util;
import de.ba.railroad.trafikverket.station.StationController;
import de.ba.railroad.trafikverket.station.StationListController;
import de.ba.railroad.trafikverket.train.TrainController;
import de.ba.railroad.trafikverket.xml.station.RESPONSE;
import de.ba.railroad.trafikverket.xml.station.RESULT;
import de.ba.railroad.trafikverket.xml.station.TrainStation;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Only fine location is requested; map setup waits until it is granted.
     */
    private final static String [] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int INITIAL_REQUEST=1337;
    /**
     * Intent extra key; an intent carrying it opens that train's details through onNewIntent.
     */
    public static final String TRAIN_ID = "TRAIN_ID";
    private GoogleMap mMap;
    private ClusterManager<ClusteredMapItem> mClusterManager;
    private StationController stationController;
    private TrainController trainController;
    /**
     * Shows the device position; it stays null until onMapReady, so the location button does
     * nothing before then.
     */
    private Marker vipMarker = null;
    /**
     * markers, names and infos share the location signature as key, and showStations clears and
     * refills all three together.
     */
    private Map<String, ClusteredMapItem> markers = new HashMap<>();
    private HashMap<String, String> names = new HashMap<>();
    private HashMap<String, String> infos = new HashMap<>();
    private ConnectionStateMonitor connectionStateMonitor;
    private PreferenceChangeListener listener;
    private LocationListener locationListener;

    /**
     * Handles intents delivered to an instance that is already running; only a non-null TRAIN_ID
     * extra is acted on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getStringExtra(TRAIN_ID) != null) {
                showTrain(intent.getStringExtra(TRAIN_ID));
            }
        }
    }

    /**
     * Relies on onCreate having created connectionStateMonitor; the location listener exists only
     * if onMapReady ran, which is why it is null-checked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops network and location callbacks into this activity once it is destroyed.
        connectionStateMonitor.unregister();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        connectionStateMonitor = new ConnectionStateMonitor(this);
        // The observer is set before the direct check, so later network events also refresh the
        // indicator. The direct call shows the state at startup without waiting for a callback.
        connectionStateMonitor.setConnectionObserver(this::updateConnectedFlags);
        updateConnectedFlags();
        // Without permission, the request dialog is shown and map setup moves to
        // onRequestPermissionsResult.
        if (canAccessLocation()) {
            setupMapAndLocation();
        }
        else {
            ActivityCompat.requestPermissions(this, INITIAL_PERMS,
                    INITIAL_REQUEST);
        }

        // The station controller's listener opens a train card and the train controller's listener
        // opens a station card, so the detail card can jump between the two.
        stationController = new StationController();
        stationController.setListener(this::showTrain);
        trainController = new TrainController();
        trainController.setListener(this::showStation);
        Util.scheduleJob(this);

        findViewById(R.id.settingsButton).setOnClickListener(v -> setupPreferences() );
        listener = new PreferenceChangeListener(this);
        listener.register();
    }

    private boolean canAccessLocation() {
        return(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Rebuilds all station data from a station list response. Every station that is not deleted
     * gets a marker even without a name, but only named stations can be found by showStation.
     */
    private void showStations(RESPONSE response) {
        markers.clear();
        names.clear();
        infos.clear();
        for (RESULT r : response.getRESULT()) {
            for (TrainStation ts : r.getTrainStation()) {
                // isDeleted returns a Boolean that may be null; checking for null first avoids an
                // unboxing failure and treats null as not deleted.
                if (ts.isDeleted()!=null && ts.isDeleted()) {
                    continue;
                }
                String sig = ts.getLocationSignature();
                String name = ts.getAdvertisedLocationName();
                if (name != null) {
                    names.put(sig, name);
                }
                // WGS84 is given as "POINT (longitude latitude)"
                String coord = ts.getGeometry().getWGS84();
                // The text is cut at the last parentheses and the last space. "POINT (18.05
                // 59.33)" gives longitude 18.05 from between '(' and the space, and latitude 59.33
                // from between the space and ')'.
                int indClose = coord.lastIndexOf(")");
                int indOpen = coord.lastIndexOf("(");
                int indSpace = coord.lastIndexOf(" ");
                double latitude = Double.parseDouble(coord.substring(indSpace+1,indClose));
                double longitude = Double.parseDouble(coord.substring(indOpen+1,indSpace));

                String info  = ts.getLocationInformationText();
                if (info!=null) {
                    // Line breaks arrive as <br> tags and are turned into newline characters for
                    // display.
                    String text = info.replaceAll("<br>","\n");
                    infos.put(sig, text);
                }
                ClusteredMapItem marker = new ClusteredMapItem(
                        latitude,
                        longitude,
                        sig,
                        name);
                markers.put(sig, marker);
                // Items are only queued here; the single cluster call after the loop renders them
                // all at once.
                mClusterManager.addItem(marker);

            }
        }
        mClusterManager.cluster();
    }

    /**
     * Runs after the dialog shown from onCreate; if permission is refused, the map is never set up
     * and a toast explains why.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] results) {
        if (requestCode==INITIAL_REQUEST) {
            if (canAccessLocation()) {
                setupMapAndLocation();
            }
            else {
                Toast.makeText(this, R.string.no_location_request_right, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The map fragment calls onMapReady once the map is available; if the fragment is missing,
     * nothing happens.
     */
    private void setupMapAndLocation() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

    }

    private void setupPreferences() {
        // Covers the whole content area with the preferences screen; adding it to the back stack
        // lets Back return to the map.
        final PreferenceFragment preferenceFragment = new PreferenceFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, preferenceFragment).addToBackStack("tag").commit();
    }

    /**
     * Ground resolution in meters per screen pixel at the given latitude and zoom level.
     */
    public double getMeterPerPixel (double lat, double zoom, Context context) {
        // Tile size scales the 256-pixel tile by screen density over the 160 dpi baseline. The
        // equator length times cos(latitude) is spread over 2^zoom tiles. At 480 dpi, latitude 60
        // and zoom 12, tiles are 768 pixels and 40075000 × 0.5 / 4096 / 768 ≈ 6.37 meters per
        // pixel.
        double dpi = context.getResources().getDisplayMetrics().densityDpi;
        double tileSize = 256 * dpi/160;
        return (Math.cos(Math.toRadians(lat)) *  40075000.0) / Math.pow(2, zoom) / tileSize;
    }

    /**
     * Permission is checked again because the location updates below require it; without it, the
     * map gets no markers or listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (!canAccessLocation())
            return;
        mMap = googleMap;
        MarkerManager markerManager = new MarkerManager(mMap);
        mClusterManager = new ClusterManager<>(this, mMap, markerManager);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        // Camera idle events go to the cluster manager, so clusters are recomputed after each pan
        // or zoom.
        mMap.setOnCameraIdleListener(mClusterManager);
        // A title found in markers is a single station, which is centered above the card with its
        // info window opened. Any other title, such as the position marker's, is left to the
        // cluster manager.
        mMap.setOnMarkerClickListener(marker -> {
            ClusteredMapItem item = markers.get(marker.getTitle());
            if (item==null) {
                return mClusterManager.onMarkerClick(marker);
            }
            else {
                centerCamera(item, null);
                marker.showInfoWindow();
                return true;
            }
        });
        mMap.setInfoWindowAdapter(new SnippetWindowAdapter(this));
        findViewById(R.id.locationButton).setOnClickListener((view) -> {
            if (vipMarker==null) return;
            // Jumps to the last known position at zoom 12.
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(vipMarker.getPosition(),12);
            mMap.animateCamera(cu);
        });
        View trainView = findViewById(R.id.editTextZug);
        if (trainView instanceof EditText) {
            EditText trainField = (EditText) trainView;
            trainField.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                // Fires on an Enter key event or on the Done IME action. Because && binds before
                // ||, a Done action counts even when event is null.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    showTrain(String.valueOf(v.getText()));
                }
                return handled;
            });
        }
        View stationView = findViewById(R.id.editTextStation);
        if (stationView instanceof EditText) {
            EditText stationField = (EditText) stationView;
            stationField.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER|| actionId == EditorInfo.IME_ACTION_DONE) {
                    showStation(String.valueOf(v.getText()));
                }
                return handled;
            });
        }
        // Fixed starting point for the camera and the position marker. The first location fix
        // moves the marker, but the camera does not follow later fixes.
        LatLng start = new LatLng(59.3302967, 18.05829760000006);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(start));
        vipMarker = mMap.addMarker(
                new MarkerOptions()
                        .title(getString(R.string.vip))
                        .position(start)
                        .alpha(0.5F)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                        .snippet(getString(R.string.vip_text))
        );
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                vipMarker.setPosition(position);
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        if (lm!=null) {
            // Both providers feed the same listener with no minimum time or distance, so every fix
            // from either one moves the marker.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                    0, locationListener);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                    0, locationListener);
        }
        // Tapping empty map hides the detail card and removes its contents.
        mMap.setOnMapClickListener(latLng -> {
            MaterialCardView card = findViewById(R.id.cardView);
            card.setVisibility(View.GONE);
            card.removeAllViews();
        });
        mMap.setOnInfoWindowClickListener(marker -> {
            // Opens station details for every info window except the position marker's, which is
            // recognised by matching both its title and its snippet.
            if (!getString(R.string.vip).equals(marker.getTitle()) || !getString(R.string.vip_text).equals(marker.getSnippet())) {
                showStation(marker.getTitle());
            }
        });
        final StationListController stationListController = new StationListController();
        // The station list arrives through this listener; markers can be clicked or searched only
        // after it has filled the maps.
        stationListController.setListener(result -> {
            MapsActivity.this.showStations(result);
        });
        stationListController.requestStations(this);
    }

    /**
     * Shows the card at once, then looks up the signature ignoring case, so typed input such as
     * "cst" matches a stored "Cst". An unknown name shows a toast and the method stops there.
     */
    private void showStation(String sig) {
        MaterialCardView bottomSheet = findViewById(R.id.cardView);
        bottomSheet.setVisibility(View.VISIBLE);
        // Case-insensitive lookups need TreeMap copies using CASE_INSENSITIVE_ORDER; these copies
        // are rebuilt from the HashMaps on every call.
        TreeMap<String, String> tempNames = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        tempNames.putAll(names);
        String name = tempNames.get(sig);
        if (name==null) {
            Toast.makeText(bottomSheet.getContext(), String.format(getString(R.string.station_not_found), sig), Toast.LENGTH_LONG).show();
            return;
        }
        TreeMap<String, String> tempInfos = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        tempInfos.putAll(infos);
        String info = tempInfos.get(sig);
        TreeMap<String, ClusteredMapItem> tempMarkers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        tempMarkers.putAll(markers);
        ClusteredMapItem item = tempMarkers.get(sig);
        if (item==null) {
            return;
        }
        // The info window and the card contents wait for the camera move to end; the marker loop
        // compares titles ignoring case, like the lookups above.
        centerCamera(item, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
                    if (marker.getTitle().equalsIgnoreCase(sig)) {
                        marker.showInfoWindow();
                    }
                }
                stationController.showStation(bottomSheet, item.getTitle(), name, info);
            }

            @Override
            public void onCancel() {
                // An interrupted animation still opens the info window and fills the card.
                onFinish();
            }
        });

    }

    /**
     * Shows the card and hands it to the train controller; unlike showStation, there is no local
     * lookup or camera move.
     */
    private void showTrain(String sig) {
        MaterialCardView bottomSheet = findViewById(R.id.cardView);
        bottomSheet.setVisibility(View.VISIBLE);
        trainController.showTrain(bottomSheet, sig);
    }
    /**
     * Zooms in to at least 12 and keeps any closer zoom. It then places the camera south of the
     * item by the screen offset converted to degrees. For example, 500 px at about 6.37 m/px is
     * about 3185 m, or about 0.0287 degrees.
     */
    private void centerCamera(ClusteredMapItem item, GoogleMap.CancelableCallback callback) {
        float zoom = mMap.getCameraPosition().zoom;
        if (zoom<12) {
            zoom = 12;
        }
        int off = getScrollOffset();
        double meterPerPixel = getMeterPerPixel(item.getPosition().latitude, zoom, getApplicationContext());
        double meters = off * meterPerPixel;
        // Dividing by meters per degree of latitude turns the offset into degrees, and the camera
        // is moved south by that much so the item shows above the center.
        double degrees = meters / 111132.954;
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(item.getPosition().latitude-degrees,
                        item.getPosition().longitude), zoom), callback);
    }
    /**
     * Pixel distance from the map's center to the middle of the area below the guideline, less
     * 100. A height of 2000 and a guideline top of 1200 give 1200 + 800/2 − 1000 = 600, and 600 −
     * 100 = 500.
     */
    private int getScrollOffset() {
        int mapHeight = findViewById(R.id.mainView).getHeight();
        int cardTop = findViewById(R.id.guideline).getTop();
        int centerHeight = mapHeight/2;
        int visibleHeight = ( mapHeight - cardTop);
        int visibleBottom = visibleHeight / 2;
        int yTranslateSubMap = cardTop + visibleBottom - centerHeight;
        return yTranslateSubMap - 100; // 100 only for aesthetic offset
    }



    // Shows a connection error while no network is active.
    // Network callbacks arrive off the main thread, so updates are done on the UI thread.
    public void updateConnectedFlags() {
        // If no ConnectivityManager is available, the update is skipped entirely.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager!=null) {
            TextView networkIndicator = findViewById(R.id.networkState);
            runOnUiThread(() -> {
                // Reads the active network's capabilities on the UI thread. Null capabilities mean
                // there is no active network, so the error text is shown; any transport hides it.
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities!=null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkIndicator.setVisibility(TextView.GONE);
                    }
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        networkIndicator.setVisibility(TextView.GONE);
                    }
                    else {
                        networkIndicator.setVisibility(TextView.GONE);
                    }
                }
                else {
                    networkIndicator.setText(R.string.error_connection);
                    networkIndicator.setVisibility(TextView.VISIBLE);
                }

            });
        }
    }
}
