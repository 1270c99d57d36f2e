/*
 * Schedules the periodic alert job for TrainAlertIntentService. The job persists across reboots,
 * needs any network and does not need charging. The interval comes from the "train_spot_interval"
 * string in the default shared preferences, in milliseconds. It defaults to
 * AlarmManager.INTERVAL_FIFTEEN_MINUTES, which is 900000.
 */
package de.ba.railroad.trafikverket.alert;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class Util {
    public static void scheduleJob(final Context context) {
        // A non-numeric stored value throws NumberFormatException here.
        long interval = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("train_spot_interval", "" + AlarmManager.INTERVAL_FIFTEEN_MINUTES));
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(jobScheduler == null){
            return;
        }
        // Scheduling under the same job id replaces the pending job, so repeated calls keep a
        // single job.
        int resultCode = jobScheduler.schedule(
                new JobInfo.Builder(TrainAlertIntentService.TRAIN_ALERT_JOB_ID,
                        new ComponentName(context, TrainAlertIntentService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPeriodic(interval)
                        .setRequiresCharging(false)
                        .setPersisted(true)
                        .build());
        if (resultCode == JobScheduler.RESULT_FAILURE) {
            Log.d(Util.class.getSimpleName(), "error scheduling TrainAlertIntentService");
        } else {
            Log.d(Util.class.getSimpleName(), "successfully scheduled TrainAlertIntentService");
        }
    }
}
