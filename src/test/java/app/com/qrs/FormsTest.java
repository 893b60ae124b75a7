/*
 * Drives the enquiry, repair and suggestion forms end to end under Robolectric. Each test builds a
 * form activity, types into its fields and clicks the send button, then checks the JSON bodies the
 * server recorded per endpoint and the alert text shown afterwards. setUp starts a fresh server
 * and stores a guest profile before any activity is built, because the forms post the guest's
 * details with each message. tearDown clears the Support state and stops the server so nothing
 * leaks between tests. Negative cases assert that the server recorded nothing.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start();
        // The first two values reach the server joined by a space as the name field, and the email
        // and phone values are posted as email and phone.
        Support.guest("Anu", "Raj", "Aluva", "Ernakulam", "anu@example.com", "9876543210");
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so state stored through Support does not
        // carry into the next test.
        Support.tearDown();
        server.stop();
    }

    /**
     * Replaces the field's whole text, and an empty string is how these tests blank a required
     * field.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the inline error on the field, or null when the form left it unmarked, so assertNull
     * can prove a field was not flagged.
     */
    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Builds a repair form with every required field filled, so each test can blank just the field
     * it cares about. The date is typed in the same spaced day / month / year shape the picker
     * writes.
     */
    private RepairActivity filledRepair() {
        RepairActivity a = Robolectric.buildActivity(RepairActivity.class).setup().get();
        type(a, R.id.editText5, "Television");
        type(a, R.id.editText7, "LG");
        type(a, R.id.editText8, "INV-2291");
        type(a, R.id.editText9, "01 / 02 / 2026");
        type(a, R.id.ed_repair, "No picture, only sound");
        return a;
    }

    @Test
    public void enquiryIsPostedWithTheGuestDetails() throws Exception {
        EnquiryActivity a = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        type(a, R.id.ed_enquiry, "Is the 55 inch TV in stock?");
        a.findViewById(R.id.button9).performClick();
        String shown = Support.dialogText();
        JSONObject got = server.received("Apppurchaseenquiry").get(0);
        assertEquals("Is the 55 inch TV in stock?", got.getString("message"));
        assertEquals("Anu Raj", got.getString("name"));
        assertEquals("anu@example.com", got.getString("email"));
        assertEquals("9876543210", got.getString("phone"));
        // The number is 1 because setUp gave this test a fresh server and this is the first
        // enquiry it receives.
        assertEquals("Thank you Anu Raj, we received your enquiry (number 1).", shown);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void repairRequestIsPostedWithThePickedDate() throws Exception {
        RepairActivity a = filledRepair();
        // The date is cleared first so the text checked later can only have come from the picker.
        type(a, R.id.editText9, "");
        a.findViewById(R.id.editText9).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 1 appears as 02 in the field and day 3
        // is padded to 03.
        picker.updateDate(2026, 1, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the date-set callback has run before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("03 / 02 / 2026", ((EditText) a.findViewById(R.id.editText9)).getText().toString());
        // Clicking this radio button is what makes the posted Warranty field read yes.
        a.findViewById(R.id.radioButton).performClick();
        a.findViewById(R.id.button9).performClick();
        String shown = Support.dialogText();
        JSONObject got = server.received("Appcomplaints").get(0);
        assertEquals("Television", got.getString("item"));
        assertEquals("LG", got.getString("brand"));
        assertEquals("INV-2291", got.getString("invoice"));
        assertEquals("03 / 02 / 2026", got.getString("purchased"));
        assertEquals("yes", got.getString("Warranty"));
        assertEquals("No picture, only sound", got.getString("message"));
        assertEquals("Anu Raj", got.getString("name"));
        // contains pins only the part naming the brand and then the item, not the whole message.
        assertTrue(shown, shown.contains("repair request for the LG Television"));
    }

    @Test
    public void suggestionWithCallBackSendsTheMobile() throws Exception {
        SuggestionsActivity a = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.editText4);
        // The callback number field stays hidden until the box is checked, and checking it shows
        // the field prefilled with the stored guest phone.
        assertEquals(View.GONE, phone.getVisibility());
        ((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals("9876543210", phone.getText().toString());
        // The typed number is posted as mobile while the profile phone is still sent as phone, so
        // both fields are asserted.
        type(a, R.id.editText4, "04842345678");
        type(a, R.id.ed_enquiry, "Please open on Sundays");
        a.findViewById(R.id.button9).performClick();
        String shown = Support.dialogText();
        JSONObject got = server.received("Appfeedback").get(0);
        assertEquals("04842345678", got.getString("mobile"));
        assertEquals("9876543210", got.getString("phone"));
        assertEquals("Please open on Sundays", got.getString("message"));
        assertTrue(shown, shown.startsWith("Thank you Anu Raj"));
    }

    @Test
    public void emptyTextShowsAnAlertAndPostsNothing() throws Exception {
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        // Whitespace-only text counts as empty, so the form alerts instead of posting.
        type(enquiry, R.id.ed_enquiry, "   ");
        enquiry.findViewById(R.id.button9).performClick();
        assertEquals("Please enter your message", Support.dialogText());

        SuggestionsActivity suggestion = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // This form is submitted with nothing typed at all.
        suggestion.findViewById(R.id.button9).performClick();
        assertEquals("Please enter your message", Support.dialogText());
        // The pause gives any stray asynchronous post time to arrive, so the empty record
        // afterwards really proves nothing was sent.
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void repairFlagsOnlyTheFirstEmptyFieldInScreenOrder() throws Exception {
        // Fields and their messages are listed in screen order. Round i blanks field i and every
        // later one, yet only field i may carry an error. For example, in round 1 the item stays
        // filled, brand, invoice and date are blank, and only brand shows its message.
        int[] fields = {R.id.editText5, R.id.editText7, R.id.editText8, R.id.editText9};
        String[] messages = {"Please enter the item", "Please enter the brand",
                "Please enter the invoice number", "Please choose the date of purchase"};
        for (int i = 0; i < fields.length; i++) {
            RepairActivity a = filledRepair();
            for (int j = i; j < fields.length; j++) {
                type(a, fields[j], "");
            }
            a.findViewById(R.id.button9).performClick();
            assertEquals(messages[i], error(a, fields[i]));
            for (int j = i + 1; j < fields.length; j++) {
                assertNull(error(a, fields[j]));
            }
        }
        // The problem description is reported in a dialog, not as an inline error, and a form
        // failing there sends nothing.
        RepairActivity a = filledRepair();
        type(a, R.id.ed_repair, "");
        a.findViewById(R.id.button9).performClick();
        assertEquals("Please describe the problem", Support.dialogText());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void suggestionPhoneMustBeSevenToThirteenCharacters() throws Exception {
        SuggestionsActivity a = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true);
        type(a, R.id.ed_enquiry, "Call me");
        // Both rejected values fall outside seven to thirteen characters, the first having 5 and
        // the second 14. The accepted one has 13, counting its plus sign.
        for (String bad : new String[]{"98765", "+9198765432109"}) {
            type(a, R.id.editText4, bad);
            a.findViewById(R.id.button9).performClick();
            assertEquals(bad, "Please enter a valid mobile number", error(a, R.id.editText4));
        }
        type(a, R.id.editText4, "+919876543210");
        a.findViewById(R.id.button9).performClick();
        // The dialog text is not asserted here; this case only checks what was posted as mobile.
        Support.dialogText();
        assertEquals("+919876543210", server.received("Appfeedback").get(0).getString("mobile"));
    }

    @Test
    public void refusedSubmissionShowsTheServersResultAndKeepsTheForm() throws Exception {
        // With no stored guest name the server refuses the enquiry. The form then shows that
        // refusal in an error-type alert and stays open, and the refused post does not appear in
        // the server's record.
        Support.prefs().edit().remove("guest_name").commit();
        EnquiryActivity a = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        type(a, R.id.ed_enquiry, "Any offers?");
        a.findViewById(R.id.button9).performClick();
        assertEquals("The name is missing.", Support.dialogText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertTrue(!a.isFinishing());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void noNetworkShowsTheAlertAndPostsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow now reports no active network, so the form must alert before any
        // request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        RepairActivity a = filledRepair();
        a.findViewById(R.id.button9).performClick();
        assertEquals("No internet connection. Please check your network and try again.", Support.dialogText());
        Thread.sleep(200);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void aSendThatFailsTellsTheUser() throws Exception {
        // Stopping the server first makes every send fail, and both forms must then show the same
        // retry message.
        server.stop();
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class).setup().get();
        type(enquiry, R.id.ed_enquiry, "Any offers?");
        enquiry.findViewById(R.id.button9).performClick();
        assertEquals("Could not send. Please try again.", Support.dialogText());
        filledRepair().findViewById(R.id.button9).performClick();
        assertEquals("Could not send. Please try again.", Support.dialogText());
    }

    @Test
    public void anAnswerAfterTheUserLeftShowsNoDialog() throws Exception {
        RepairActivity a = filledRepair();
        a.findViewById(R.id.button9).performClick();
        // Read straight after the click, the latest dialog is the progress dialog of the pending
        // send.
        final Dialog progress = ShadowDialog.getLatestDialog();
        // The form finishes before the answer arrives. The test then waits for the progress dialog
        // to close, checks the post still reached the server exactly once, and checks that no
        // newer dialog was shown.
        a.finish();
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }));
        assertEquals(1, server.received("Appcomplaints").size());
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void malayalamPostsToTheMalservicesPath() throws Exception {
        // With the language preference set to mal the reply text switches to Malayalam, and the
        // posted message must arrive unchanged.
        Support.prefs().edit().putString("language", "mal").commit();
        SuggestionsActivity a = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        type(a, R.id.ed_enquiry, "നല്ല സേവനം");
        a.findViewById(R.id.button9).performClick();
        String shown = Support.dialogText();
        assertEquals("നല്ല സേവനം", server.received("Appfeedback").get(0).getString("message"));
        assertTrue(shown, shown.startsWith("നന്ദി Anu Raj"));
    }
}
