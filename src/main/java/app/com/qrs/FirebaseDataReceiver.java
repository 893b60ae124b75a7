/*
 * onReceive hands the two extras to sendNotification, which posts a notification that reopens
 * MainActivity when tapped, and then logs every extra key and value. Both steps run only when the
 * broadcast carries extras.
 */
package app.com.qrs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.util.Random;

/**
 * Receives message broadcasts and posts a notification built from the gcm.notification.body and
 * gcm.notification.title extras. A missing body is empty and a missing title is "QRS".
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "I'm in!!!");

        // A broadcast without extras shows nothing and logs nothing beyond the entry line.
        if (intent.getExtras() != null) {

            // Each default applies on its own: extras with a title but no body give that title
            // with empty text.
            sendNotification(intent.getExtras().getString("gcm.notification.body", ""),intent.getExtras().getString("gcm.notification.title", "QRS"),context);
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.d("dksjfksajdfaj", value.toString());
                Log.e(TAG, "Key: " + key + " Value: " + value);
            }
        }
    }
    /**
     * Builds and posts one notification whose tap action starts MainActivity; the two branches
     * below differ only in the channel id and accent colour set on newer platforms.
     */
    private void sendNotification(String messageBody, String messageTitle,Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is brought forward and receives
        // the intent through onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The request code is random in 0..99. Two notifications that draw the same code share one
        // PendingIntent, and FLAG_ONE_SHOT lets that intent be sent only once.
        final int requestID = new Random().nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_ONE_SHOT);

        long when = System.currentTimeMillis();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The pattern alternates wait and vibrate times in milliseconds: wait 1 s, vibrate 1 s,
        // pause 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, so the device buzzes three times.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
               .setVibrate(new long[]{1000,1000,1000,1000,1000,1000});
        // From Lollipop on, a transparent accent colour is also set. Older devices get the same
        // content without setColor. Both branches add to the builder that holds the vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setChannelId("default")
                    .setContentTitle(messageTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentText(messageBody)
                    .setColor(Color.TRANSPARENT)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(when)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is drawn from 0..99 separately from requestID. A new notification replaces any
        // one still shown with the same id.
        mNotifyManager.notify(new Random().nextInt(100) /* ID of notification */, notificationBuilder.build());
    }

}
