package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen the menu's Up and Back lead to.
 */
public class MyqrsActivity extends AppCompatActivity {
}
