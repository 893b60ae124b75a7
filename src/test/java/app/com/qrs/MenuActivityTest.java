/*
 * Exercises the main menu screen: its seven button labels in both languages, the screen and intent
 * flags each button starts, the account shortcut, and the Up and Back routes to MyqrsActivity.
 * BUTTONS fixes the order that both the labels and the expected screens follow. A last test checks
 * that MainTest shows activity_main_test as its only content child.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Index i here, in the expected label list and in the screens array of
     * eachButtonOpensItsScreen all describe the same button, so the three must be kept in step.
     */
    private static final int[] BUTTONS = {R.id.button13, R.id.button14, R.id.button15, R.id.button16,
            R.id.button17, R.id.button18, R.id.btMainChat};

    private static String[] labels(Activity a) {
        String[] texts = new String[BUTTONS.length];
        for (int i = 0; i < BUTTONS.length; i++) {
            texts[i] = ((Button) a.findViewById(BUTTONS[i])).getText().toString();
        }
        return texts;
    }

    /**
     * Returns the intent the click started, or null. getNextStartedActivity also removes it from
     * the shadow's queue, so each click is read fresh.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void labelsFollowTheLanguage() {
        MenuActivity english = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("[Purchase Enquiry, Repair Request, Shop Online, Suggestions, Store Locator, "
                + "Customer Support, Chat with Us]", java.util.Arrays.toString(labels(english)));
        Support.prefs().edit().putString("language", "mal").commit();
        // A new activity is built after the language change, and the English one is not read
        // again.
        MenuActivity malayalam = Robolectric.buildActivity(MenuActivity.class).setup().get();
        String[] mal = labels(malayalam);
        assertEquals(malayalam.getString(R.string.mal_btn1_main_menu), mal[0]);
        assertEquals(malayalam.getString(R.string.mal_chatwithus), mal[6]);
        // Every Malayalam label must begin with a code point in the Malayalam Unicode block,
        // U+0D00 to U+0D7F.
        for (String label : mal) {
            assertTrue(label, label.codePointAt(0) >= 0x0D00 && label.codePointAt(0) <= 0x0D7F);
        }
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Class<?>[] screens = {EnquiryActivity.class, RepairActivity.class, MainActivity.class,
                SuggestionsActivity.class, StoreLocatorActivity.class, CustomerSupportInMainActivity.class, ChatMain.class};
        for (int i = 0; i < BUTTONS.length; i++) {
            Intent started = click(a, BUTTONS[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            int flags = started.getFlags();
            // MainActivity must start as a fresh task with exactly those two flags and no others.
            // Chat must not clear the back stack, and every other screen must carry
            // FLAG_ACTIVITY_CLEAR_TOP, possibly alongside other flags.
            if (screens[i] == MainActivity.class) {
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, flags);
            } else if (screens[i] == ChatMain.class) {
                assertEquals(0, flags & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flags & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        Intent profile = click(a, R.id.account);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The menu passes From as Others here, while Up and Back below pass menu.
        assertEquals("Others", profile.getStringExtra("From"));
    }

    @Test
    public void upAndBackOpenMyqrs() {
        MenuActivity up = Robolectric.buildActivity(MenuActivity.class).setup().get();
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent started = shadowOf(up).getNextStartedActivity();
        assertEquals(MyqrsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("menu", started.getStringExtra("From"));
        // Up also finishes the menu, but for Back only the started intent is checked.
        assertTrue(up.isFinishing());

        MenuActivity back = Robolectric.buildActivity(MenuActivity.class).setup().get();
        back.onBackPressed();
        started = shadowOf(back).getNextStartedActivity();
        assertEquals(MyqrsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("menu", started.getStringExtra("From"));
    }

    @Test
    public void testScreenShowsItsLayout() {
        MainTest a = Robolectric.buildActivity(MainTest.class).setup().get();
        // android.R.id.content holds whatever setContentView added, so a single child is expected.
        android.view.ViewGroup content = a.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // Inflating the same layout separately gives the reference root class and child count to
        // compare against.
        View expected = a.getLayoutInflater().inflate(R.layout.activity_main_test, null);
        assertEquals(expected.getClass(), content.getChildAt(0).getClass());
        assertEquals(((android.view.ViewGroup) expected).getChildCount(),
                ((android.view.ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
