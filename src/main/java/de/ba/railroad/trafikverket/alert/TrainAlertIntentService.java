/*
 * Job run by the scheduler: it performs one alert check on a background thread and then reports
 * the job finished.
 */
package de.ba.railroad.trafikverket.alert;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrainAlertIntentService extends JobService {
    public static final int TRAIN_ALERT_JOB_ID = 34989843;

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TrainAlertIntentService.class.getSimpleName(), "onStartJob");
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new TrainAltertRunnable(this));
        // A single-thread executor runs tasks in submission order, so this runs after the check's
        // run method returns. Passing false asks for no retry.
        executorService.execute(() -> jobFinished(jobParameters, false));
        executorService.shutdown();
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        return true;
    }
}
