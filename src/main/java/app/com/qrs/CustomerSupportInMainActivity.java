package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The customer support screen, opened from the menu.
 */
public class CustomerSupportInMainActivity extends AppCompatActivity {
}
