/*
 * A smoke test that builds MapsActivity directly with Robolectric and checks that setup leaves the
 * screen ready: every search, settings, location, indicator and map view exists, the card starts
 * hidden and the alert job is scheduled.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.view.View;

import de.ba.railroad.trafikverket.alert.TrainAlertIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void opensTheMapScreenAndSchedulesTheAlertJob() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        for (int id : new int[] {R.id.editTextZug, R.id.editTextStation, R.id.settingsButton,
                R.id.locationButton, R.id.networkState, R.id.map}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
        JobScheduler scheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is looked up by its fixed id and must repeat every 15 minutes, or 900 000 ms.
        JobInfo job = scheduler.getPendingJob(TrainAlertIntentService.TRAIN_ALERT_JOB_ID);
        assertNotNull(job);
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
    }
}
