package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The store locator screen, opened from the menu.
 */
public class StoreLocatorActivity extends AppCompatActivity {
}
