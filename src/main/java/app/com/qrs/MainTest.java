/*
 * Shows the activity_main_test layout and does nothing else.
 */
package app.com.qrs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainTest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
    }
}
