package app.com.qrs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void englishLabels() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("Purchase Enquiry", ((Button) a.findViewById(R.id.button13)).getText().toString());
        assertEquals("Chat with Us", ((Button) a.findViewById(R.id.btMainChat)).getText().toString());
    }
}
