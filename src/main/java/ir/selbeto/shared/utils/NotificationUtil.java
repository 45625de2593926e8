/*
 * Posts a notification with the given title and body that, when tapped, opens MapsActivity for one
 * tracker, passing its id and a flag marking the launch as coming from a push. It uses the default
 * notification sound and the app's small icon, and from Lollipop on the primary colour.
 */
package ir.selbeto.shared.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.MapsActivity;

public class NotificationUtil {

    public static void showNotification(Context context, String title, String body,int trackerId) {

        Intent mapIntent = new Intent(context, MapsActivity.class);
        mapIntent.putExtra("is_sms_push", true);
        mapIntent.putExtra("tracker_id", trackerId);

        // If MapsActivity is already in the task, the activities above it are closed when the
        // notification is tapped.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The tracker is the request code: PendingIntents differing only in extras are one and
        // the same, so each tracker needs its own to open its own id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, trackerId /* Request code */, mapIntent,
                PendingIntent.FLAG_ONE_SHOT);

        // Device default notification sound, played when the notification is posted.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        // A random id keeps each call from replacing an earlier notification; two calls replace
        // each other only if their random values coincide.
        notificationManager.notify((int) (Math.random() * Integer.MAX_VALUE) /* ID of notification */, notificationBuilder.build());
    }

}
