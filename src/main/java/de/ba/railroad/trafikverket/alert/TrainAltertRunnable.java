/*
 * Checks each watched train stored in the "preferences" file under keys starting with
 * "train_spot_id". run issues one TrainRequest per non-empty ident, with this object as listener.
 * trainReceived reduces the returned announcements to at most one notification. It posts a spotted
 * alert for the last announcement with an actual time, or otherwise an advertised alert from the
 * first to the last advertised stop. Request errors are only logged.
 */
package de.ba.railroad.trafikverket.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;

import de.ba.railroad.trafikverket.DateUtil;
import de.ba.railroad.trafikverket.train.TrainRequest;
import de.ba.railroad.trafikverket.xml.announcement.RESPONSE;
import de.ba.railroad.trafikverket.xml.announcement.RESULT;
import de.ba.railroad.trafikverket.xml.announcement.TrainAnnouncement;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class TrainAltertRunnable implements Runnable, TrainRequest.Listener {
    private final Context context;

    public TrainAltertRunnable(Context context) {
        this.context = context;
    }

    private void requestTrain(
            final String trainIdent){
        TrainRequest request = new TrainRequest(context, trainIdent);
        request.setListener(this);
        request.requestTrain();
    }

    @Override
    public void trainReceived(final RESPONSE response) {
        Log.d(TrainAlertIntentService.class.getSimpleName(), "trainReceived");
        Date now = Calendar.getInstance().getTime();
        String trainIdent = null;
        String anouncedFromLocation = null;
        String anouncedToLocation = null;
        String spottedLocation = null;
        Date anouncedFromTime = null;
        Date spottedTime = null;
        Date anouncedToTime = null;

        // Announcements advertised on an earlier day than now are ignored; those without an
        // advertised time are kept.
        for(RESULT result : response.getRESULT()){
            for(TrainAnnouncement announcement : result.getTrainAnnouncement()){
                Date advertisedTime = DateUtil.toDate(announcement.getAdvertisedTimeAtLocation());
                if(advertisedTime != null &&
                        DateUtil.isBeforeDay(advertisedTime, now)) {
                    continue;
                }
                // The first ident found wins.
                if(announcement.getAdvertisedTrainIdent() != null && trainIdent == null){
                    trainIdent = announcement.getAdvertisedTrainIdent();
                }
                // Each announcement with an actual time overwrites the previous one, so the last
                // one in response order is reported.
                if(announcement.getTimeAtLocation() != null) {
                    spottedLocation = announcement.getLocationSignature();
                    spottedTime = DateUtil.toDate(announcement.getTimeAtLocation());
                }
                // The to-values follow every advertised announcement, while the from-values are
                // set once, by the first one with a location. Example: advertised stops A, B and C
                // with no actual times give from A and to C.
                if(announcement.getAdvertisedTimeAtLocation() != null) {
                    anouncedToLocation = announcement.getLocationSignature();
                    anouncedToTime = DateUtil.toDate(announcement.getAdvertisedTimeAtLocation());
                    if(anouncedFromLocation == null && announcement.getLocationSignature() != null){
                        anouncedFromLocation = anouncedToLocation;
                        anouncedFromTime = anouncedToTime;
                    }
                }
            }
        }
        // Without any ident no notification is posted.
        if(trainIdent == null){
            return;
        }
        // A sighting takes precedence over the advertised run.
        if(spottedLocation != null) {
            NotificationController controller = new NotificationController();
            controller.postTrainSpotted(context, trainIdent,
                    spottedLocation, spottedTime);
        } else if(anouncedFromLocation != null && anouncedToLocation != null){
            NotificationController controller = new NotificationController();
            controller.postTrainAdvertised(context, trainIdent,
                    anouncedFromLocation, anouncedFromTime,
                    anouncedToLocation, anouncedToTime);
        }

    }

    @Override
    public void errorReceived(final VolleyError error) {
        Log.e(TrainAlertIntentService.class.getSimpleName(), "errorReceived", error);
    }

    @Override
    public void run() {
        SharedPreferences preferences = this.context.getSharedPreferences(
                PreferenceChangeListener.FILE_NAME, Context.MODE_PRIVATE);
        Map<String, ?> entries = preferences.getAll();
        for(String key : entries.keySet()){
            // Keys such as "train_spot_id1" and "train_spot_id2" are both watched. Their values
            // must be strings, since getString throws ClassCastException otherwise.
            if(!key.startsWith("train_spot_id")){
                continue;
            }
            String trainId = preferences.getString(key, null);
            if(trainId == null || trainId.length() == 0){
                continue;
            }
            Log.e(TrainAlertIntentService.class.getSimpleName(), "oberserving " + trainId);
            requestTrain(trainId);
        }
    }
}
