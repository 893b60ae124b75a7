/*
 * Tests how push messages become notifications. MyFcmListenerService and FirebaseDataReceiver are
 * fed hand-built RemoteMessage bundles or broadcast intents, and the posted notification is
 * inspected for its title, text, channel and what a tap opens. In the service, a message with a
 * productid opens ProductDetails with that id and one without it opens NotificationList. A
 * broadcast carrying a title and body opens MainActivity, and a missing title and body fall back
 * to a fixed title and empty text.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification onlyNotification() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        // Exactly one notification must exist, so each check sees only what its own push posted.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static Notification push(String title, String body, String productId) {
        // create() runs the service's onCreate before the message is delivered.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message(title, body, productId));
        return onlyNotification();
    }

    private static RemoteMessage message(String title, String body, String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "000000000000");
        bundle.putString("gcm.n.e", "1");
        // A null argument leaves its key out entirely, which is how the fallback tests build
        // messages without a title, body or product.
        if (title != null) {
            bundle.putString("gcm.notification.title", title);
        }
        if (body != null) {
            bundle.putString("gcm.notification.body", body);
        }
        if (productId != null) {
            bundle.putString("productid", productId);
        }
        return new RemoteMessage(bundle);
    }

    private static Intent tapOpens(Notification n) {
        // The intent saved inside the PendingIntent is what a tap on the notification would
        // launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushWithAProductOpensTheProduct() {
        Notification n = push("Diwali offer", "Air fryer at Rs. 7999", "303");
        assertEquals("Diwali offer", shadowOf(n).getContentTitle().toString());
        assertEquals("Air fryer at Rs. 7999", shadowOf(n).getContentText().toString());
        assertEquals("default", n.getChannelId());
        // The channel must exist in the manager, not only be named on the notification.
        assertNotNull(manager().getNotificationChannel("default"));
        assertEquals(ProductDetails.class.getName(), tapOpens(n).getComponent().getClassName());
        assertEquals("303", tapOpens(n).getStringExtra("ProdID"));
    }

    @Test
    public void pushWithoutAProductOpensTheList() {
        Notification n = push("News", "New store in Aluva", null);
        assertEquals(NotificationList.class.getName(), tapOpens(n).getComponent().getClassName());
    }

    @Test
    public void missingTitleAndBodyFallBack() {
        Notification n = push(null, null, "101");
        assertEquals("QRS", shadowOf(n).getContentTitle().toString());
        // String.valueOf would turn a null text into the string null, so this passes only if an
        // empty text was really set.
        assertEquals("", String.valueOf(shadowOf(n).getContentText()));
    }

    @Test
    public void aDataOnlyMessageNotifiesWithTheFallbacks() {
        // With no gcm.notification keys this is a data-only message, and the same fallbacks must
        // still apply.
        Bundle data = new Bundle();
        data.putString("from", "000000000000");
        data.putString("productid", "101");
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification n = onlyNotification();
        assertEquals("QRS", shadowOf(n).getContentTitle().toString());
        assertEquals("101", tapOpens(n).getStringExtra("ProdID"));
        // Cleared so onlyNotification can again demand exactly one notification after the receiver
        // runs.
        manager().cancelAll();
        new FirebaseDataReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("productid", "101"));
        assertEquals("QRS", shadowOf(onlyNotification()).getContentTitle().toString());
    }

    @Test
    public void eachProductNotificationOpensItsOwnProduct() {
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(message("Air fryer", "Rs. 7999", "303"));
        service.onMessageReceived(message("Kettle", "Rs. 1499", "305"));
        // The shadow's getNotification takes the notification id. Two posts from one service use
        // ids 0 and 1 and keep their own product ids, so neither pending intent overwrote the
        // other.
        assertEquals("303", tapOpens(shadowOf(manager()).getNotification(0)).getStringExtra("ProdID"));
        assertEquals("305", tapOpens(shadowOf(manager()).getNotification(1)).getStringExtra("ProdID"));
        // A newly created service posts its first notification under id 0 again, which replaces
        // the earlier one with product 404.
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(message("Mixer", "Rs. 3999", "404"));
        assertEquals("404", tapOpens(shadowOf(manager()).getNotification(0)).getStringExtra("ProdID"));
    }

    @Test
    public void broadcastMessageOpensTheShop() {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Sale")
                .putExtra("gcm.notification.body", "Up to 40% off TVs");
        // The receiver is called directly, and the title and body come from the intent's extras.
        new FirebaseDataReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        Notification n = onlyNotification();
        assertEquals("Sale", shadowOf(n).getContentTitle().toString());
        assertEquals("Up to 40% off TVs", shadowOf(n).getContentText().toString());
        assertEquals("default", n.getChannelId());
        assertEquals(MainActivity.class.getName(), tapOpens(n).getComponent().getClassName());
    }
}
