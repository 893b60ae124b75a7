package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The signed-in user's profile screen, opened from the product listing.
 */
public class Profile extends AppCompatActivity {
}
