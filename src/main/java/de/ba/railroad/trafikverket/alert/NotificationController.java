/*
 * Builds and posts two kinds of train alerts: one for a train seen at a location, and one for a
 * train's advertised run between two stops. The texts come from string resources, and the times
 * are formatted by DateUtil. Each public post method derives a notification id, registers the
 * channel, has createNotification build the notification and passes it to showNotification. A
 * numeric train ident is used as the id, so a newer alert for the same train replaces the older
 * one. Other idents take the next value of a counter shared by all instances. Tapping an alert
 * opens MapsActivity with the train ident.
 */
package de.ba.railroad.trafikverket.alert;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.ba.railroad.trafikverket.DateUtil;
import de.ba.railroad.trafikverket.MapsActivity;
import de.ba.railroad.trafikverket.R;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationController {
    private static final String CHANNEL_ID = "de.ba.railroad.trafikverket";
    /**
     * Static, so ids keep counting across instances. incrementAndGet is thread-safe and yields 1
     * first. It advances on every post, even when a numeric ident then replaces the value.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0);

    public void postTrainSpotted(
            final Context context,
            final String trainIdent,
            final String locationSignature,
            final Date timeAtLocation){
        // Example: ident "1234" parses, so the id is 1234. Ident "X12" throws
        // NumberFormatException, so the id stays at the counter value.
        int id = idGenerator.incrementAndGet();
        try {
            id = Integer.parseInt(trainIdent);
        } catch (NumberFormatException nfe){
            // non-numeric train ident: keep the generated id
        }
        String contentText = String.format(
                context.getString(R.string.train_spotted_short),
                trainIdent, locationSignature);
        // The long text adds the formatted time and shows when the notification is expanded
        // through BigTextStyle. The argument order must match the placeholders of the resource.
        String bigText = String.format(
                context.getString(R.string.train_spotted_long),
                trainIdent, locationSignature,
                DateUtil.formatTime(context, timeAtLocation));
        // On API 26 and above a notification on a channel that does not exist is not shown, so the
        // channel is registered before posting. Repeating the registration for an existing id
        // keeps the settings the user chose.
        createNotificationChannel(context);
        NotificationCompat.Builder builder = createNotification(context,
                String.format(context.getString(R.string.train_spotted), trainIdent),
                contentText, bigText, trainIdent);
        showNotification(context, builder, id);
    }

    public void postTrainAdvertised(
            final Context context,
            final String trainIdent,
            final String fromLocationSignature, final Date fromTime,
            final String toLocationSignature, final Date toTime){
        int id = idGenerator.incrementAndGet();
        try {
            id = Integer.parseInt(trainIdent);
        } catch (NumberFormatException nfe){
            // non-numeric train ident: keep the generated id
        }
        createNotificationChannel(context);
        String contentText = String.format(
                context.getString(R.string.train_announced_short),
                trainIdent, fromLocationSignature, toLocationSignature);
        // Each location is followed by its own formatted time, first the from pair and then the to
        // pair, matching the placeholder order of the resource.
        String bigText = String.format(
                context.getString(R.string.train_announced_long),
                trainIdent,
                fromLocationSignature, DateUtil.formatTime(context, fromTime),
                toLocationSignature, DateUtil.formatTime(context, toTime));
        NotificationCompat.Builder builder = createNotification(
                context, String.format(context.getString(R.string.train_advertised),
                trainIdent), contentText, bigText, trainIdent);
        showNotification(context, builder, id);
    }

    private void createNotificationChannel(
            final Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // getSystemService can return null; then no channel is created and the method simply
            // returns.
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private NotificationCompat.Builder createNotification(
            final Context context,
            final String contentTitle,
            final String contentText,
            final String bigText,
            final String trainIdent){

        // Extras are not part of PendingIntent identity, so a request code taken from the train
        // ident gives each train's alert its own PendingIntent and TRAIN_ID.
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(MapsActivity.TRAIN_ID, trainIdent);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // repeated alert for the same train carries the current ident.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, trainIdent.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the builder is returned; showNotification builds it. Auto-cancel removes the alert
        // when it is tapped. Public visibility shows the full text on the lock screen. The
        // priority applies below API 26, where channels do not exist.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_train_bw)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigText))
                .setAutoCancel(true);
    }

    private void showNotification(
            final Context context,
            final NotificationCompat.Builder builder,
            final int id){
        // notificationId is a unique int for each notification that you must define
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(id, builder.build());
    }
}
