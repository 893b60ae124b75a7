/*
 * Checks the five web-backed information pages. Each page must show a header and load a URL chosen
 * by the stored language, and when offline it must alert yet still load. A loading dialog may stay
 * open only between page start and finish, tel: links must go to the dialer, and Up must close the
 * page. The WebViewClient is taken from Robolectric's WebView shadow, and its callbacks are called
 * directly rather than through real page loads.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview1);
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.textView12)).getText().toString();
    }

    @Test
    public void eachPageShowsItsHeaderAndUrlForTheLanguage() {
        // Each row holds the page class, the English header and URL at indexes 1 and 2, and the
        // Malayalam header and URL at indexes 3 and 4.
        Object[][] pages = {
                {ContactUs.class, "Contact Us", "https://company.example/pages/appcontact",
                        "ഞങ്ങളെ ബന്ധപ്പെടുക", "https://company.example/pages/appmalcontact"},
                {CorporateSocialResponsibility.class, "Corporate Social Responsibility", "https://company.example/pages/appcsr",
                        "കോർപ്പറേറ്റ് സാമൂഹിക ഉത്തരവാദിത്തം", "https://company.example/pages/appcsrmal"},
                {PrivacyPolicyActivity.class, "Privacy Policy", "https://shop.example/pages/appprivacy",
                        "\u0d38\u0d4d\u0d35\u0d15\u0d3e\u0d30\u0d4d\u0d2f\u0d24\u0d3e\u0d28\u0d2f\u0d02", "https://shop.example/pages/appmalprivacy"},
                {RefundPolicyActivity.class, "Refund Cancellation Policy", "https://shop.example/pages/apprefund",
                        "\u0d31\u0d40\u0d2b\u0d23\u0d4d\u0d1f\u0d4d \u0d31\u0d26\u0d4d\u0d26\u0d3e\u0d15\u0d4d\u0d15\u0d7d \u0d28\u0d2f\u0d02", "https://shop.example/pages/appmalrefund"},
                {TermsConditionActivity.class, "Terms & Conditions", "https://feedback-portal.example/pages/apptermsandconditions",
                        "നിബന്ധനകളും വ്യവസ്ഥകളും", "https://feedback-portal.example/pages/appmaltermsandconditions"},
        };
        for (String language : new String[]{"eng", "mal"}) {
            // commit writes synchronously, so the activities built next already see the new
            // language.
            Support.prefs().edit().putString("language", language).commit();
            // For mal, at is 3, so the header is compared with page[3] and the loaded URL with
            // page[4].
            int at = language.equals("eng") ? 1 : 3;
            for (Object[] page : pages) {
                // The cast is unchecked because the table stores classes as plain Object.
                @SuppressWarnings("unchecked")
                Activity a = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
                assertEquals(page[at], header(a));
                assertEquals(page[at + 1], shadowOf(web(a)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void noNetworkAlertsAndStillLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TermsConditionActivity a = Robolectric.buildActivity(TermsConditionActivity.class).setup().get();
        // Taken right after setup, the latest dialog is the one raised while the page was being
        // created.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("No internet connection. Please check your network and try again.",
                ((TextView) alert.findViewById(R.id.content_text)).getText().toString());
        // Being offline does not stop the load, and the English terms page is still requested.
        assertEquals("https://feedback-portal.example/pages/apptermsandconditions", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void aLoadingDialogShowsWhileThePageLoads() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // The client shows a dialog when a page starts, and onPageFinished must dismiss it.
        client.onPageStarted(web(a), "https://shop.example/pages/appprivacy", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(web(a), "https://shop.example/pages/appprivacy");
        assertFalse(loading.isShowing());
    }

    @Test
    public void aRedirectLeavesNoLoadingDialogOpen() {
        TermsConditionActivity a = Robolectric.buildActivity(TermsConditionActivity.class).setup().get();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // Two starts before a single finish act like a redirect. Every dialog ever shown must be
        // closed afterwards, so the second start may not leave an extra loading dialog open.
        client.onPageStarted(web(a), "http://feedback-portal.example/pages/apptermsandconditions", null);
        client.onPageStarted(web(a), "https://feedback-portal.example/pages/apptermsandconditions", null);
        client.onPageFinished(web(a), "https://feedback-portal.example/pages/apptermsandconditions");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void contactTelLinksDialAndOthersLoad() {
        ContactUs a = Robolectric.buildActivity(ContactUs.class).setup().get();
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // true means the client handled the link itself, here by starting a dial intent that
        // carries the same tel: data.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "tel:+914842000000"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+914842000000", dial.getDataString());
        // false leaves ordinary pages to the WebView, and no activity is started for them.
        assertFalse(client.shouldOverrideUrlLoading(web(a), "https://company.example/pages/branches"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void upClosesThePage() {
        RefundPolicyActivity a = Robolectric.buildActivity(RefundPolicyActivity.class).setup().get();
        // A menu item with android.R.id.home is what the toolbar's Up button delivers.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }
}
