package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The shop's home screen, opened from the menu and from message notifications.
 */
public class MainActivity extends AppCompatActivity {
}
