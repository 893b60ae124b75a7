package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The chat screen, opened from the menu.
 */
public class ChatMain extends AppCompatActivity {
}
