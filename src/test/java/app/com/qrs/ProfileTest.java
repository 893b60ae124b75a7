/*
 * Exercises the guest profile screen, UserDetailsActivity, and the phone-check screen,
 * OTPActivity, under Robolectric against a ReplacementServer that records the JSON posted to it.
 * Each test starts the server and Firebase in setUp, and stops Volley, Firebase and the server in
 * tearDown, so no test sees another's requests or FirebaseApp. Profile tests seed preferences
 * through Support.guest, open the screen and tap button9. OTP tests open OTPActivity with the
 * extras the details screen would pass and read the code from the SMS that PhoneAuthProvider
 * records for +919876543210. They then wait with Support.idleUntil for the Volley answer before
 * checking preferences and what the server got.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.PhoneAuthProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A fresh server per test; its record of received bodies lets a test check what was posted, or
     * that nothing was.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start();
        Support.startFirebase();
    }

    @After
    public void tearDown() {
        // Volley threads are stopped and FirebaseApp forgotten before the server goes, so the next
        // test's setUp can start Firebase anew.
        Support.tearDown();
        server.stop();
    }

    /**
     * Opens the profile screen as it is reached from elsewhere ("From" = "Others"), then idles the
     * main looper so work posted during setup has run before any assert.
     */
    private static UserDetailsActivity details() {
        Intent intent = new Intent().putExtra("From", "Others");
        UserDetailsActivity a = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Sets the field's text directly, as typing would leave it, without focus or key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The extras UserDetailsActivity gives OTPActivity for these details. */
    private static Intent otpIntent(String strFrom) {
        // Mirrors the "map" extra the details screen builds, with "deviceid" present but null, as
        // the details test checks with containsKey.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "Anu Raj");
        map.put("place", "Kochi");
        map.put("district", "Ernakulam");
        map.put("email", "anu@example.com");
        map.put("phone", "9876543210");
        map.put("deviceid", null);
        return new Intent().putExtra("map", map).putExtra("phone", "9876543210").putExtra("firstnme", "Anu")
                .putExtra("lastnme", "Raj").putExtra("email", "anu@example.com").putExtra("place", "Kochi")
                .putExtra("district", "Ernakulam")
                .putExtra("details_save_url", "https://app-server.example/admin/services/Appuserdetailform")
                .putExtra("strFrom", strFrom).putExtra("selectlang", "");
    }

    /**
     * setup() runs the activity through resume; the idle lets the code request finish, so sentCode
     * can read the SMS right after this returns.
     */
    private static OTPActivity otp(String strFrom) {
        OTPActivity a = Robolectric.buildActivity(OTPActivity.class, otpIntent(strFrom)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The code is the first six characters of the last SMS to that number;
     * theRightCodePostsSavesAndCloses checks they are six digits.
     */
    private static String sentCode() {
        return PhoneAuthProvider.lastSms("+919876543210").substring(0, 6);
    }

    @Test
    public void changedDetailsGoToThePhoneCheck() {
        Support.guest("Anu", "Raj", "Aluva", "Ernakulam", "anu@example.com", "9876543210");
        UserDetailsActivity a = details();
        assertEquals("Aluva", ((EditText) a.findViewById(R.id.editText8)).getText().toString());
        // Position 7 is where the district spinner is expected to land for the saved "Ernakulam".
        assertEquals(7, ((Spinner) a.findViewById(R.id.spnr_district)).getSelectedItemPosition());
        // Changing the place from Aluva to Kochi makes the details differ from the saved ones, so
        // the tap must lead to the phone check rather than a save.
        type(a, R.id.editText8, "Kochi");
        a.findViewById(R.id.button9).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), started.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) started.getSerializableExtra("map");
        assertEquals("Anu Raj", map.get("name"));
        assertEquals("Kochi", map.get("place"));
        assertEquals("Ernakulam", map.get("district"));
        assertEquals("anu@example.com", map.get("email"));
        assertEquals("9876543210", map.get("phone"));
        assertTrue(map.containsKey("deviceid"));
        assertEquals("9876543210", started.getStringExtra("phone"));
        assertEquals("Kochi", started.getStringExtra("place"));
        assertEquals("Anu", started.getStringExtra("firstnme"));
        assertEquals("Others", started.getStringExtra("strFrom"));
        assertEquals("https://app-server.example/admin/services/Appuserdetailform", started.getStringExtra("details_save_url"));
        // Preferences still hold the old place, because nothing is saved until the phone check
        // passes.
        assertEquals("Aluva", Support.prefs().getString("guest_place", ""));
    }

    @Test
    public void unchangedDetailsAreSavedAndTheScreenCloses() throws Exception {
        Support.guest("Anu", "Raj", "Aluva", "Ernakulam", "anu@example.com", "9876543210");
        // Only guest_name is removed while the other fields still match, so the details count as
        // unchanged; guest_name reappearing after the tap shows the screen saved on the device
        // without a phone check.
        Support.prefs().edit().remove("guest_name").commit();
        UserDetailsActivity a = details();
        a.findViewById(R.id.button9).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Anu Raj", Support.prefs().getString("guest_name", ""));
        // The pause gives any stray Volley request time to reach the server before checking that
        // nothing was posted.
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void detailsAreCheckedInScreenOrder() throws Exception {
        // Each row holds first name, last name, place, email, phone, the id name of the field
        // expected to carry the error, and its message. Only the first failing field in screen
        // order may show an error: for example, row three leaves place, email and phone empty, yet
        // only editText8 is flagged.
        String[][] cases = {
                {"", "Raj", "Aluva", "anu@example.com", "9876543210", "editText5", "Please enter your first name"},
                {"Anu", "", "Aluva", "anu@example.com", "9876543210", "editText7", "Please enter your last name"},
                {"Anu", "Raj", "", "", "", "editText8", "Please enter your place"},
                {"Anu", "Raj", "Aluva", "", "", "editText11", "Please enter your email"},
                {"Anu", "Raj", "Aluva", "anu@", "9876543210", "editText11", "Please enter a valid email"},
                {"Anu", "Raj", "Aluva", "anu@example.com", "98765", "editText12", "Please enter a valid mobile number"},
                {"Anu", "Raj", "Aluva", "anu@example.com", "98765432101234", "editText12", "Please enter a valid mobile number"},
        };
        int[] ids = {R.id.editText5, R.id.editText7, R.id.editText8, R.id.editText11, R.id.editText12};
        for (String[] c : cases) {
            UserDetailsActivity a = details();
            for (int i = 0; i < ids.length; i++) {
                type(a, ids[i], c[i]);
            }
            a.findViewById(R.id.button9).performClick();
            // The expected id name is turned into a resource id so every other field can be
            // checked to have no error; the id name also serves as the assertion message.
            int flagged = a.getResources().getIdentifier(c[5], "id", a.getPackageName());
            for (int id : ids) {
                CharSequence error = ((EditText) a.findViewById(id)).getError();
                assertEquals(c[5], id == flagged ? c[6] : null, error == null ? null : error.toString());
            }
        }
        // All fields are valid but no district is picked; this is reported in a dialog, not as a
        // field error, and no screen starts.
        UserDetailsActivity a = details();
        type(a, R.id.editText5, "Anu");
        type(a, R.id.editText7, "Raj");
        type(a, R.id.editText8, "Aluva");
        type(a, R.id.editText11, "anu@example.com");
        type(a, R.id.editText12, "9876543210");
        a.findViewById(R.id.button9).performClick();
        assertEquals("Please select your district", Support.dialogText());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theRightCodePostsSavesAndCloses() throws Exception {
        final OTPActivity a = otp("Others");
        String code = sentCode();
        assertTrue(code.matches("[0-9]{6}"));
        // The countdown shows while the code is awaited.
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeCount).getVisibility());
        type(a, R.id.et_OTP, code);
        a.findViewById(R.id.btVerifyOTP).performClick();
        // The screen finishes only after the Volley answer, so the looper is idled until then, for
        // at most 10 seconds.
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        JSONObject got = server.received("Appuserdetailform").get(0);
        assertEquals("Anu Raj", got.getString("name"));
        assertEquals("Kochi", got.getString("place"));
        assertEquals("Ernakulam", got.getString("district"));
        assertEquals("Anu", Support.prefs().getString("guest_first_name", ""));
        assertEquals("Raj", Support.prefs().getString("guest_last_name", ""));
        assertEquals("Anu Raj", Support.prefs().getString("guest_name", ""));
        assertEquals("Kochi", Support.prefs().getString("guest_place", ""));
        assertEquals("Ernakulam", Support.prefs().getString("guest_district", ""));
        assertEquals("anu@example.com", Support.prefs().getString("guest_email", ""));
        assertEquals("9876543210", Support.prefs().getString("guest_phone", ""));
        // Coming from "Others", the screen just closes without starting another.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() throws Exception {
        OTPActivity a = otp("Others");
        // Verifying with an empty field shows the inline error view.
        a.findViewById(R.id.btVerifyOTP).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.etOTPError).getVisibility());

        String code = sentCode();
        // Picks a code certain to differ from the sent one: "000000", unless that is the sent
        // code.
        type(a, R.id.et_OTP, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btVerifyOTP).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void fromMyQrsTheMenuOpensAsANewTask() throws Exception {
        final OTPActivity a = otp("MyQrs");
        type(a, R.id.et_OTP, sentCode());
        a.findViewById(R.id.btVerifyOTP).performClick();
        // The anonymous Callable hands back the intent through this array; getNextStartedActivity
        // removes what it returns, so the first non-null result must be kept.
        final Intent[] started = new Intent[1];
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(a).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        assertEquals(MenuActivity.class.getName(), started[0].getComponent().getClassName());
        // The flags must be exactly these two, so the menu replaces the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started[0].getFlags());
    }

    @Test
    public void anSmsWithTheCodeSignsInWithoutATap() throws Exception {
        final OTPActivity a = otp("Others");
        String sms = PhoneAuthProvider.lastSms("+919876543210");
        // A sentence is appended to the SMS, so the screen must pick the code out of a longer
        // text.
        a.sendBroadcast(Support.smsReceived("9000000000", sms + " It is valid for 5 minutes."));
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        assertEquals(sms.substring(0, 6), ((EditText) a.findViewById(R.id.et_OTP)).getText().toString());
        // Exactly one post shows the automatic sign-in sent the details once.
        assertEquals(1, server.received("Appuserdetailform").size());
    }

    @Test
    public void resendAppearsWhenTheCountdownEnds() {
        OTPActivity a = otp("Others");
        assertEquals(View.GONE, a.findViewById(R.id.tvResend).getVisibility());
        // Advancing the looper's clock by 60 seconds runs out the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvResend).getVisibility());
        // Tapping resend hides the link again; the idle lets the new code request go out, and the
        // countdown shows once more.
        a.findViewById(R.id.tvResend).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.tvResend).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PhoneAuthProvider.lastSms("+919876543210") != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeCount).getVisibility());
    }
}
