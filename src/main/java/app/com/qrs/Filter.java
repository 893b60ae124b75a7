package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * The listing filter screen, opened with the category's id in the CatID extra.
 */
public class Filter extends AppCompatActivity {
}
