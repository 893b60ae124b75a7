package app.com.qrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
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
