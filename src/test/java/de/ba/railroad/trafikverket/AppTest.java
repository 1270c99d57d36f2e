package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import trafikverket.ApiStandIn;

/**
 * Runs MapsActivity against the API stand-in with data each test makes. The phone's clock zone
 * is chosen so that it is about noon there, so "today", "two hours ago" and "yesterday" hold on
 * any day and at any hour of the run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ApiStandIn api;
    /** The stand-in's clock: the minute the test began. */
    protected final ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    private Path data;
    private long queueThreadsBefore;

    @Before
    public void startApi() throws Exception {
        data = folder.newFolder().toPath();
        api = new ApiStandIn(data, Clock.fixed(now.toInstant(), now.getZone()));
        api.start();
        queueThreadsBefore = queueThreads();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected void stations(String... stations) throws Exception {
        Files.writeString(data.resolve("TrainStation.xml"), "<DATA>" + String.join("", stations) + "</DATA>");
    }

    protected void announcements(String... announcements) throws Exception {
        Files.writeString(data.resolve("TrainAnnouncement.xml"), "<DATA>" + String.join("", announcements) + "</DATA>");
    }

    protected static String station(String signature, String name, String point, String extra) {
        return "<TrainStation><AdvertisedLocationName>" + name + "</AdvertisedLocationName><Geometry><WGS84>"
                + point + "</WGS84></Geometry><LocationSignature>" + signature + "</LocationSignature>"
                + extra + "</TrainStation>";
    }

    /** Times are minutes from now; a null actual time leaves TimeAtLocation out. */
    protected static String announcement(String train, String location, String type, int advertised, Integer actual, String extra) {
        return "<TrainAnnouncement><ActivityType>" + type + "</ActivityType><AdvertisedTimeAtLocation>NOW"
                + (advertised < 0 ? "" : "+") + advertised + "</AdvertisedTimeAtLocation><AdvertisedTrainIdent>"
                + train + "</AdvertisedTrainIdent><LocationSignature>" + location + "</LocationSignature>"
                + (actual == null ? "" : "<TimeAtLocation>NOW" + (actual < 0 ? "" : "+") + actual + "</TimeAtLocation>")
                + extra + "</TrainAnnouncement>";
    }

    protected MapsActivity startApp() {
        return openApp().get();
    }

    /** Opens the app as a person does who has allowed the location before, and waits for the map. */
    protected ActivityController<MapsActivity> openApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static long queueThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Waits until the request queues this test started have stopped, as each does after its reply. */
    protected void waitForQueuesToStop() throws InterruptedException {
        waitFor(() -> queueThreads() <= queueThreadsBefore);
    }

    protected static GoogleMap map(FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Runs the main looper until the condition holds, as the phone does while replies arrive. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types into a field and presses the keyboard's Done key. */
    protected static void typeAndDone(MapsActivity activity, int field, String text) {
        EditText editText = activity.findViewById(field);
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the view shows, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first text view showing exactly this text, or null. */
    protected static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The clock time the boards show for a time minutes from the test's start. */
    protected String time(int minutes) {
        return DateUtil.TARGET_FORMAT.format(Date.from(now.plusMinutes(minutes).toInstant()));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
