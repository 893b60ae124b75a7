package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start();
        Support.guest("Anu", "Raj", "Aluva", "Ernakulam", "anu@example.com", "9876543210");
    }

    @After
    public void tearDown() {
        Support.tearDown();
        server.stop();
    }

    @Test
    public void enquiryIsPostedWithTheGuestDetails() throws Exception {
        EnquiryActivity a = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_enquiry)).setText("Is the 55 inch TV in stock?");
        a.findViewById(R.id.button9).performClick();
        String shown = Support.dialogText();
        JSONObject got = server.received("Apppurchaseenquiry").get(0);
        assertEquals("Is the 55 inch TV in stock?", got.getString("message"));
        assertEquals("Anu Raj", got.getString("name"));
        assertTrue(shown, shown.startsWith("Thank you Anu Raj"));
    }
}
