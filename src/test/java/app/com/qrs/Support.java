package app.com.qrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the tests share: preferences, the host's part of starting the app, waiting for Volley. */
final class Support {
    private Support() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    static void guest(String first, String last, String place, String district, String email, String phone) {
        prefs().edit().putString("guest_first_name", first).putString("guest_last_name", last)
                .putString("guest_name", first + " " + last).putString("guest_place", place)
                .putString("guest_district", district).putString("guest_email", email)
                .putString("guest_phone", phone).commit();
    }

    /** The SMS_RECEIVED broadcast a phone gets for a text message (a GSM SMS-DELIVER PDU). */
    static Intent smsReceived(String from, String body) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        for (int b : new int[]{0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}) {
            pdu.write(b); // time stamp
        }
        pdu.write(body.length());
        int bits = 0;
        int count = 0;
        for (char c : body.toCharArray()) {
            bits |= (c & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            pdu.write(bits & 0xFF);
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** Starts FirebaseInitProvider, as the host does before any screen. */
    static void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.com.qrs.firebaseinitprovider");
    }

    /** Stops this test's Volley threads and forgets FirebaseApp. */
    static void tearDown() {
        if (AppController.getInstance() != null) {
            AppController.getInstance().getRequestQueue().stop();
        }
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds (the answer came through Volley) or 10 s pass. */
    static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The content text of the latest dialog, once one that is not a progress dialog shows. */
    static String dialogText() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(ShadowDialog.getLatestDialog()) != null;
            }
        });
        return content(ShadowDialog.getLatestDialog());
    }

    private static String content(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.content_text);
        return text == null || text.getVisibility() != android.view.View.VISIBLE ? null : text.getText().toString();
    }
}
