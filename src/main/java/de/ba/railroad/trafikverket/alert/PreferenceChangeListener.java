/*
 * Reacts to every change in the "preferences" file, whatever the key. It runs one alert check on a
 * background thread and reschedules the periodic alert job through Util. No callbacks arrive until
 * register is called.
 */
package de.ba.railroad.trafikverket.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String FILE_NAME = "preferences";
    private Context context;

    public PreferenceChangeListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(PreferenceChangeListener.class.getSimpleName(), "preferences changed");
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new TrainAltertRunnable(this.context));
        // shutdown lets the queued check finish and then ends the thread, so each change uses its
        // own short-lived thread.
        executorService.shutdown();
        Util.scheduleJob(this.context);
    }

    public void register(){
        SharedPreferences preferences = this.context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }
}
