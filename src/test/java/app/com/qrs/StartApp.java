/*
 * Drives the app from the launcher as a scripted session, keeping its own stack of
 * ActivityController objects because Robolectric starts no activity by itself. For each step,
 * act() performs it. settle() then idles the looper, builds any screen the top one started, and
 * tears down a finished top screen to resume the one beneath; print() writes what shows. The
 * number in a started screen's "phone" extra is kept so a later "sms" step can fetch the SMS sent
 * to it. The latest showing dialog, found through ShadowDialog, receives taps and, while it shows
 * progress, keeps settle() waiting.
 */
package app.com.qrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import replacement.ReplacementServer;

/**
 * The app's start (see README): the host's part under Robolectric. It starts FirebaseInitProvider
 * and the servers' replacement, opens the launcher, MenuActivity, and prints what the screen
 * shows. The steps in -Dsteps (separated by ";") then act as a person would: "tap TEXT" taps
 * what shows TEXT (or has it as the hint of an empty field), "type ID TEXT" types into the field
 * with that id, "select ID N" picks the Nth entry of a list such as the district spinner, "sms"
 * delivers the last SMS sent to the phone, "back" presses Back. For what the launcher can't reach
 * it does the host's part: "pref KEY VALUE" sets a preference, "open SCREEN KEY=VALUE ..." starts
 * that screen with those extras, "push TITLE|BODY|PRODUCTID" hands MyFcmListenerService a message
 * as Firebase does, "broadcast TITLE|BODY" sends the message broadcast; after these two the print
 * lists the notifications posted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The top entry is the screen steps act on: pushed when a screen starts, popped when it
     * finishes, cleared when a start carries FLAG_ACTIVITY_CLEAR_TASK.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The number with "+91" in front, as PhoneAuthProvider records it; it stays null until a
     * started screen carries a "phone" extra.
     */
    private String phone;

    @Test
    public void start() throws Exception {
        ReplacementServer server = new ReplacementServer().start();
        // The finally block stops Volley, Firebase and the server even when a step throws, for
        // example a tap on text nothing shows.
        try {
            Support.startFirebase();
            screens.push(Robolectric.buildActivity(MenuActivity.class).setup());
            print("start");
            // With no property the single empty step is skipped below, so only the start screen is
            // printed.
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (!step.trim().isEmpty()) {
                    act(step.trim());
                    print(step.trim());
                }
            }
        } finally {
            Support.tearDown();
            server.stop();
        }
    }

    private void act(String step) throws Exception {
        // The limit of 3 keeps everything after the second space in words[2], so "type editText5
        // Anu Raj" types "Anu Raj".
        String[] words = step.split(" ", 3);
        Activity top = screens.peek().get();
        if (words[0].equals("tap")) {
            // substring(4) drops "tap ", so the whole rest, spaces included, is the text searched
            // for.
            View target = find(root(), step.substring(4));
            if (target == null) {
                throw new IllegalArgumentException("Nothing shows \"" + step.substring(4) + "\"");
            }
            // A view with a touch listener may act on touch rather than click, so an ACTION_DOWN
            // is dispatched first, then the click.
            if (shadowOf(target).getOnTouchListener() != null) {
                target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
            target.performClick();
        } else if (words[0].equals("pref")) {
            Support.prefs().edit().putString(words[1], words.length > 2 ? words[2] : "").commit();
        } else if (words[0].equals("open")) {
            // The class is the app's package name plus words[1]. Every word holding "=" becomes a
            // string extra split at its first "=", so values may contain "=" but not spaces.
            Intent intent = new Intent().setClassName(top, top.getPackageName() + "." + words[1]);
            for (String extra : step.split(" ")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } else if (words[0].equals("push")) {
            // substring(5) drops "push "; the -1 limit keeps empty parts, so "push T||42" leaves
            // the body out and still sets productid. Parts beyond the third are ignored.
            String[] parts = step.substring(5).split("\\|", -1);
            Bundle bundle = new Bundle();
            bundle.putString("gcm.n.e", "1"); // a notification message
            String[] keys = {"gcm.notification.title", "gcm.notification.body", "productid"};
            for (int i = 0; i < keys.length && i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    bundle.putString(keys[i], parts[i]);
                }
            }
            // The service is built and created, then called directly as Firebase would deliver the
            // message.
            Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        } else if (words[0].equals("broadcast")) {
            // substring(10) drops "broadcast "; a missing body becomes an empty string.
            String[] parts = step.substring(10).split("\\|", -1);
            top.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra("gcm.notification.title", parts[0]).putExtra("gcm.notification.body", parts.length > 1 ? parts[1] : ""));
        } else if (words[0].equals("type")) {
            // words[1] is a resource id name; an unknown name gives 0, so findViewById returns
            // null and the cast call throws.
            int id = top.getResources().getIdentifier(words[1], "id", top.getPackageName());
            ((EditText) top.findViewById(id)).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("select")) {
            int id = top.getResources().getIdentifier(words[1], "id", top.getPackageName());
            ((android.widget.AdapterView<?>) top.findViewById(id)).setSelection(Integer.parseInt(words[2]));
        } else if (words[0].equals("sms")) {
            // Uses the number settle() recorded from the last screen started with a "phone" extra.
            String sms = PhoneAuthProvider.lastSms(phone);
            top.sendBroadcast(Support.smsReceived("9000000000", sms));
        } else if (words[0].equals("back")) {
            top.onBackPressed();
        }
        // Every step settles, even "pref", so print always shows the screen after it has caught
        // up.
        settle();
    }

    /** Lets answers arrive, then does the host's part: opens started screens, drops finished ones. */
    private void settle() throws Exception {
        // The loop runs at least one second, so answers from other threads can land, then keeps
        // going while a progress dialog shows, for at most ten seconds in all.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + 10000
                && (System.currentTimeMillis() < start + 1000 || busy())) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Activity top = screens.peek().get();
            // At most one started screen is taken per pass; more are picked up on later passes.
            Intent next = shadowOf(top).getNextStartedActivity();
            // A started intent with no component is read and dropped.
            if (next != null && next.getComponent() != null) {
                if (next.hasExtra("phone")) {
                    phone = "+91" + next.getStringExtra("phone");
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    screens.clear();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, next).setup());
            } else if (top.isFinishing() && screens.size() > 1) {
                if (dialog() != null) {
                    dialog().dismiss(); // its window goes with the finished screen's
                }
                screens.pop().pause().stop().destroy();
                // The screen beneath goes through restart, start and resume.
                screens.peek().restart().start().resume();
            }
            // The sleep lets request threads run between idles.
            Thread.sleep(20);
        }
    }

    /** A loading dialog shows: an answer is awaited. */
    private boolean busy() {
        // && binds tighter than ||, so a SweetAlertDialog counts as busy only in its progress
        // type, while any ProgressDialog always does.
        Dialog dialog = dialog();
        return dialog instanceof android.app.ProgressDialog || dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ((cn.pedant.SweetAlert.SweetAlertDialog) dialog).getAlerType() == cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE;
    }

    /** The dialog that shows over the top screen, or null. */
    private Dialog dialog() {
        // Only the latest dialog is seen; an earlier one still showing beneath it is not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        // While a dialog shows, taps are searched for only inside it, not in the screen behind.
        return (dialog != null ? dialog.getWindow() : screens.peek().get().getWindow()).getDecorView();
    }

    /**
     * Depth-first, returning the first match in child order; a hidden view hides its whole
     * subtree. Matching ignores case, uses the hint for an empty TextView and the content
     * description for other views.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view instanceof TextView && shown.length() == 0) {
            shown = ((TextView) view).getHint();
        }
        if (text.equalsIgnoreCase(String.valueOf(shown))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints one entry per step: "== step -> ScreenName", then the visible texts indented, then
     * the dialog's texts if one shows.
     */
    private void print(String step) {
        StringBuilder shown = new StringBuilder();
        texts(screens.peek().get().getWindow().getDecorView(), shown);
        Dialog dialog = dialog();
        if (dialog != null) {
            shown.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), shown);
        }
        // Notifications are listed only after push and broadcast steps: each with its channel,
        // title, text, the activity its content intent opens and that intent's extras.
        if (step.startsWith("push") || step.startsWith("broadcast")) {
            NotificationManager manager = (NotificationManager) screens.peek().get().getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // getSavedIntent gives the Intent the PendingIntent was made from.
                Intent opens = shadowOf(n.contentIntent).getSavedIntent();
                shown.append("\n  notification on \"").append(n.getChannelId()).append("\": ").append(shadowOf(n).getContentTitle())
                        .append(" / ").append(shadowOf(n).getContentText()).append(" -> opens ").append(opens.getComponent().getShortClassName());
                for (String key : opens.getExtras() == null ? java.util.Collections.<String>emptySet() : opens.getExtras().keySet()) {
                    shown.append(" ").append(key).append("=").append(opens.getExtras().get(key));
                }
            }
        }
        System.out.println("== " + step + " -> " + screens.peek().get().getClass().getSimpleName() + shown);
    }

    /**
     * EditText content shows in brackets, an empty field shows its hint in brackets, errors are
     * marked "(!)", and other views show their content description in angle brackets; hidden
     * subtrees are skipped.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("\n  ").append(view instanceof EditText ? "[" + text.getText() + "]" : text.getText());
            } else if (text.getHint() != null) {
                out.append("\n  [").append(text.getHint()).append("]");
            }
            if (text.getError() != null) {
                out.append("  (!) ").append(text.getError());
            }
        } else if (view.getContentDescription() != null) {
            out.append("\n  <").append(view.getContentDescription()).append(">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
