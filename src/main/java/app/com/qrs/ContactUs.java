/*
 * Shows a contact web page in a WebView, choosing the "mal" or default page and header text from
 * the stored "language" preference. onCreate picks the URL, styles the toolbar header, warns
 * through SweetCustomAlert when no active network is found, then hands page loading to
 * WebClientClass. That client shows a progress dialog for each page load and turns tel: links into
 * a dial screen. It uses the shared linkclickstatus flag to drop repeated taps within about half a
 * second. The toolbar's up arrow closes the activity.
 */
package app.com.qrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class ContactUs extends AppCompatActivity {
    Toolbar toolbar;
    TextView t_header;
    Typeface font;
    /**
     * Base address that both page paths are appended to.
     */
    String ip_head="https://company.example/";
    String contactusurl,selectlang;
    WebView contactus_webview;
    ProgressDialog pDialog;
    /**
     * Set by isNetworkConnected to 0 when there is no active network and 1 otherwise, and read
     * right after that call in onCreate.
     */
    int NETCONNECTION;
    /**
     * True while a tel: tap may open the dialer; the timer in WebClientClass clears it and sets it
     * again when it ends.
     */
    Boolean linkclickstatus=true;
    SweetCustomAlert salert=new SweetCustomAlert();

    @Override
    protected void onCreate(Bundle saveddatainstance) {
        super.onCreate(saveddatainstance);
        setContentView(R.layout.contact_us);
        // A missing key yields an empty value, which falls into the non-"mal" branch here and in
        // every later language check.
        selectlang = getSharedPreferences("", MODE_PRIVATE).getString("language", "");
        if (selectlang.equals("mal")){
            contactusurl=ip_head+"pages/appmalcontact";
        }else {
            contactusurl=ip_head+"pages/appcontact";
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        t_header = findViewById(R.id.textView12);
        font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        t_header.setTypeface(font);
        if (selectlang.equals("mal"))
            t_header.setText(R.string.mal_contactus_header);
        else
            t_header.setText(R.string.eng_contactus_header);
        // Called for its side effect on NETCONNECTION; the alert is only a warning, and the page
        // load below still runs.
        isNetworkConnected();
        if (NETCONNECTION == 0) {
            String message;
            if (selectlang.equals("mal"))
                message=getString(R.string.mal_message_nointernet);
            else
                message=getString(R.string.eng_message_nointernet);
            salert.Dialog(message, false, ContactUs.this);
        }
        contactus_webview = findViewById(R.id.webview1);
        WebClientClass wcc = new WebClientClass();
        contactus_webview.setWebViewClient(wcc);
        contactus_webview.loadUrl(contactusurl);
        contactus_webview.getSettings().setJavaScriptEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The result is carried in NETCONNECTION; the returned value is true in both branches.
     */
    public boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm.getActiveNetworkInfo() == null){
            NETCONNECTION = 0;
        }else{
            NETCONNECTION = 1;
        }
        return true;
    }
    public class WebClientClass extends WebViewClient {
        ProgressDialog pd = null;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Briefly block further link clicks to avoid repeated dial intents
            if (linkclickstatus) {
                // Started for any URL while the flag is true: ticks every 10 ms over 500 ms keep
                // the flag false, and onFinish restores it, so taps inside that window are
                // ignored.
                CountDownTimer countDownTimer = new CountDownTimer(500, 10) {

                    @Override
                    public void onTick(long millisLeft) {
                        linkclickstatus = false;
                    }

                    @Override
                    public void onFinish() {
                        linkclickstatus = true;
                    }
                };
                countDownTimer.start();
            }
            // Returning true keeps the WebView from loading the tel: URL itself; every other URL
            // returns false and loads in place.
            if (url.startsWith("tel:")){
                // Only a tap made while the flag is set opens the dialer; a tap in the blocked
                // window is consumed with no action.
                if (linkclickstatus) {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent1);
                }
                return true;
            }
            else{
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cancelable, so the user can close the loading dialog with back before the page
            // finishes. A redirect starts again before the page finishes, so the earlier dialog
            // closes first.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(ContactUs.this);
            if (selectlang.equals("mal"))
                pd.setMessage(getString(R.string.mal_loading_text));
            else
                pd.setMessage(getString(R.string.eng_loading_text));
            pd.setCancelable(true);
            pd.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog opened by the latest onPageStarted.
            pd.dismiss();
        }
    }
}
