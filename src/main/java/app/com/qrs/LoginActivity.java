package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The shop's sign-in screen, opened from the product listing when nobody is logged in.
 */
public class LoginActivity extends AppCompatActivity {
}
