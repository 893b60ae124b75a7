/*
 * Turns each incoming push message into a notification. onMessageReceived takes an optional
 * "productid" from the data payload and the title and body from the notification part.
 * sendNotification then builds a notification whose tap opens ProductDetails for that id, or
 * NotificationList when there is none. notifyId is per-instance state used as both the
 * notification id and the PendingIntent request code, and it is incremented after each post.
 * getBitmapfromUrl downloads and decodes an image on the calling thread.
 */
package app.com.qrs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Starts at 0 for each new service instance. If the service is recreated, ids restart and a
     * new notification can replace one posted earlier.
     */
    int notifyId=0;
    String user_id,User_Name,productid;
    Bitmap mBitmap;
    Bitmap bitmap;
    String reg_id;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        System.out.printf("yyyyyyyyyyy"+from);
        Map data = message.getData();
        System.out.printf("yyyyyyyyyyy"+data.toString());
        final  SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);

        Log.d("ContentValues", "From: " + message.getFrom());


        // Check if message contains a data payload. Without one there is no product id.
        productid = null;
        if (message.getData().size() > 0) {
            // A data payload without a "productid" key also yields null, and that message opens
            // the notification list.
            productid= message.getData().get("productid");
                Log.d("ContentValues", "Message data payload: " + message.getData());
            Log.d("ContentValues", "Message product id: " + productid);

        }

            // A missing title falls back to "QRS", and a missing body falls back to an empty
            // string. A data-only message has no notification part and takes both fallbacks.
            RemoteMessage.Notification notification = message.getNotification();
            String title=notification!=null&&notification.getTitle()!=null?notification.getTitle(): "QRS";
            String body=notification!=null&&notification.getBody()!=null?notification.getBody(): "";
            sendNotification(title,body,productid);

    }

    private void sendNotification(String title,String messageBody,String prodId) {

        PendingIntent pendingIntent;
        // Without a product id open the notification list, otherwise the product itself
        if(prodId==null){
            Intent intent = new Intent(this, NotificationList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that has the
            // same request code. FLAG_ONE_SHOT lets the intent fire only once.
            pendingIntent = PendingIntent.getActivity(this, notifyId, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            Intent intent = new Intent(this, ProductDetails.class);
            intent.putExtra("ProdID",prodId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code follows the notification id, so each shown notification keeps its
            // own product; one that replaces an older notification updates that one's extras.
            pendingIntent = PendingIntent.getActivity(this, notifyId, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        System.out.println("notificaitonfunctioninside");
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigPictureStyle bigPicS = new NotificationCompat.BigPictureStyle();

        // Posts on channel "default"; on Android O and later the notification appears only if a
        // channel with that id exists. The vibration pattern is wait 1 s, vibrate 1 s, pause 1 s,
        // vibrate 1 s, pause 1 s, so the device buzzes twice.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this,"default")
                        .setSmallIcon(R.mipmap.ic_stat_notifyicon)
                        .setColor(ContextCompat.getColor(this,R.color.blue_bg))
                        .setContentTitle(title)
                        .setWhen(System.currentTimeMillis())
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setVibrate(new long[]{1000,1000,1000,1000,1000});

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyId, notificationBuilder.build());
           // The increment comes after notify, so each post and its PendingIntent share one
           // number: the first message uses 0, the second 1.
           notifyId++;
    }

    /**
     * Blocking network read. It returns null on any exception, such as a malformed URL or a failed
     * connection, and also gets null from decodeStream when the data is not an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            System.out.println("gettingandstartimagedecoding"+imageUrl.toString());
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("imageisgetting"+e.toString());
            return null;

        } finally {
            // Closes the stream and releases the connection on both paths.
            if (connection != null) connection.disconnect();
        }
    }

    public void zzm(Intent intent) {}

}
