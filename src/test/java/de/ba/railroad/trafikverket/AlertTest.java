/*
 * Checks train alerts end to end: watched train numbers live in the preferences file named by
 * PreferenceChangeListener.FILE_NAME, and a change there or a run of TrainAlertIntentService asks
 * the API about each watched train. The replies become notifications, and tapping one opens that
 * train's board. Each test sets its data with trains() and the preferences, then uses waitFor,
 * which keeps the main looper running, until the requests and notifications appear. A test that
 * starts requests waits for their queues to stop, so late replies cannot post alerts during the
 * next test.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import de.ba.railroad.trafikverket.alert.PreferenceChangeListener;
import de.ba.railroad.trafikverket.alert.TrainAlertIntentService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlertTest extends AppTest {

    private void trains() throws Exception {
        // Train 101 has actual times at Cst and Sod, and Sod is the later one. Train 205's only
        // actual time is 1420 minutes (23 h 40 min) back, which falls on the day before because
        // the clock is near noon; the tests expect 205 to be reported as advertised from Cst to
        // Nk, not as spotted.
        announcements(
                announcement("101", "Cst", "Avgang", -40, -33, ""),
                announcement("101", "Sod", "Ankomst", -10, -4, ""),
                announcement("101", "U", "Ankomst", 30, null, ""),
                announcement("205", "Sod", "Avgang", -1420, -1420, ""),
                announcement("205", "Cst", "Avgang", 15, null, ""),
                announcement("205", "Nk", "Ankomst", 75, null, ""));
    }

    /**
     * This is the same file the settings screen writes, so edits made here reach the preference
     * listener.
     */
    private static SharedPreferences watched() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceChangeListener.FILE_NAME, Context.MODE_PRIVATE);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static List<String> titles() {
        // Sorting the titles keeps the check independent of the order in which the alerts were
        // posted.
        return notifications().stream().map(n -> n.extras.getString(Notification.EXTRA_TITLE)).sorted().collect(Collectors.toList());
    }

    @Test
    public void theSettingsScreenShowsAndSavesWatchedTrains() throws Exception {
        watched().edit().putString("train_spot_id1", "205").commit();
        MapsActivity activity = startApp();
        activity.findViewById(R.id.settingsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // Full alpha shows that the settings view has its own opaque background over the map
        // screen.
        assertEquals(0xFF, Color.alpha(((ColorDrawable) settings.getBackground()).getColor()));
        RecyclerView list = activity.findViewById(androidx.preference.R.id.recycler_view);
        EditText first = list.getChildAt(0).findViewById(R.id.simpleTextPreference);
        EditText second = list.getChildAt(1).findViewById(R.id.simpleTextPreference);
        assertEquals("205", first.getText().toString());

        // The test focuses, edits and leaves the field as a person would before it checks the
        // stored value.
        second.requestFocus();
        second.setText("101");
        second.clearFocus();
        assertEquals("101", watched().getString("train_spot_id2", null));
        // The change checks both trains; their replies must not reach a later test's alerts.
        waitFor(() -> api.requests().stream().filter(r -> r.contains("\"TrainAnnouncement\"")).count() == 2);
        waitForQueuesToStop();

        // Pressing back removes the settings fragment from the content container.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void aSavedTrainIsCheckedAtOnceAndATappedAlertOpensIt() throws Exception {
        trains();
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        // Train 999 has no announcements, so only two alerts are expected; three changed keys
        // times three trains give the nine requests.
        watched().edit().putString("train_spot_id1", "101").putString("train_spot_id2", "205")
                .putString("train_spot_id3", "999").apply();
        // Each of the three changed keys starts a check of all three trains.
        waitFor(() -> notifications().size() == 2 && api.requests().size() == 9);
        assertEquals(List.of("Train 101 spotted", "Train 205 advertised"), titles());
        JobScheduler scheduler = (JobScheduler) controller.get().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The interval is 15 minutes, or 900 000 ms.
        assertEquals(15 * 60 * 1000L, scheduler.getPendingJob(TrainAlertIntentService.TRAIN_ALERT_JOB_ID).getIntervalMillis());
        assertTrue(notifications().stream().anyMatch(n -> "Train 101 at Sod".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        assertTrue(notifications().stream().anyMatch(n -> "Train 205: Cst to Nk".equals(n.extras.getString(Notification.EXTRA_TEXT))));

        // Each alert opens its own train, whichever was posted last.
        for (Notification alert : notifications()) {
            // Titles read "Train <number> ...", so the second word is the train number.
            String train = alert.extras.getString(Notification.EXTRA_TITLE).split(" ")[1];
            Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
            assertEquals(MapsActivity.class.getName(), tap.getComponent().getClassName());
            // The tap intent goes to the running activity; the board is open once the train number
            // is the top grid's second text.
            controller.newIntent(tap);
            waitFor(() -> texts(controller.get().findViewById(R.id.top_grid)).indexOf(train) == 1);
        }
        waitForQueuesToStop();
    }

    @Test
    public void thePeriodicJobMakesTheSameCheck() throws Exception {
        trains();
        watched().edit().putString("train_spot_id1", "101").commit();
        TrainAlertIntentService service = Robolectric.setupService(TrainAlertIntentService.class);
        // A return of true means the job keeps running after onStartJob returns, so the test then
        // waits for it to report itself finished.
        assertTrue(service.onStartJob(null));
        waitFor(() -> notifications().size() == 1 && shadowOf(service).getIsJobFinished());
        assertEquals(List.of("Train 101 spotted"), titles());
    }
}
