package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The list of notifications, opened by a push message without a product.
 */
public class NotificationList extends AppCompatActivity {
}
