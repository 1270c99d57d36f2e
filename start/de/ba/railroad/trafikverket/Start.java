/*
 * Produces a screenshot of the app's first screen, with the local server's lifetime wrapped in
 * try/finally so it stops even when setup or an assertion throws. Control passes from
 * Robolectric's activity setup to a manual permission grant, then to a polling loop on the main
 * looper. Only once the map holds a station is the window drawn into a PNG under target.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import trafikverket.ApiStandIn;

/**
 * The README's start command: starts the API stand-in with the data in stubs/api/data, launches
 * MapsActivity as the phone does, allows the location as a person taps Allow, runs the main
 * looper until the station list has arrived and writes a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // The data folder comes from the api.data property, and the clock is the system's own, so
        // NOW values in the data resolve to the current minute.
        ApiStandIn api = new ApiStandIn(Paths.get(System.getProperty("api.data")), Clock.systemDefaultZone());
        api.start();
        try {
            // setup() takes the activity through create, start and resume, which is where it asks
            // for the location permission.
            MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // Granting the permission in the shadow does not notify the activity, so the result
            // callback is called by hand with the request's own code.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
            long end = System.currentTimeMillis() + 30000;
            // Robolectric runs the main looper only when told, so the loop idles it every 50 ms
            // until at least two markers exist or 30 seconds have passed.
            do {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            } while ((map.getMap() == null || map.getMap().getMarkers().size() < 2) && System.currentTimeMillis() < end);
            // More than one marker means at least one station besides the extra marker, which the
            // printed count subtracts.
            assertTrue("the station list did not arrive", map.getMap().getMarkers().size() > 1);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, which follows the Config
            // qualifiers; the native graphics mode is what makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Stations on the map: " + (map.getMap().getMarkers().size() - 1) + ", screen: " + png);
        } finally {
            // The server is stopped in every case, so port 443 is free for the next run.
            api.stop();
        }
    }
}
