package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The shopping cart screen, opened from the product listing.
 */
public class Cart extends AppCompatActivity {
}
