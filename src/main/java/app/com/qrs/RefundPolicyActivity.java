/*
 * Loads the refund and cancellation policy page into a WebView, choosing header text and URL path
 * from the "language" entry in shared preferences. onCreate sets refundurl from ip_head and
 * prepares the toolbar and header font. It then runs isNetworkConnected to fill NETCONNECTION,
 * shows an alert when that is 0, and loads the URL in either case. WebClientClass shows a progress
 * dialog for each page load, and onOptionsItemSelected closes the screen on the up arrow.
 */
package app.com.qrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class RefundPolicyActivity extends AppCompatActivity {
    Toolbar toolbar;
    String ip_head ="https://shop.example/";
    String refundurl;
    TextView t_header;
    Typeface font;
    String selectlang;

    SweetCustomAlert salert = new SweetCustomAlert();
    ProgressDialog pDialog;
    int NETCONNECTION;
    WebView refund_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_policy);
        SharedPreferences sf =getSharedPreferences("",MODE_PRIVATE);
        // A missing "language" key reads as "", which falls to the else branches; only "mal",
        // matched exactly, gives "pages/appmalrefund".
        selectlang=sf.getString("language","");
        if(selectlang.equals("mal")) {
            refundurl = ip_head+"pages/appmalrefund";
        }
        else {
            refundurl = ip_head+"pages/apprefund";
        }

        toolbar = findViewById(R.id.toolbar);
        // The title is emptied so the header text view is the visible title; the bar set here is
        // what getSupportActionBar returns next.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        // Enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        t_header=findViewById(R.id.textView12);
        font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        t_header.setTypeface(font);
        if(selectlang.equals("mal")) {
            t_header.setText("\u0d31\u0d40\u0d2b\u0d23\u0d4d\u0d1f\u0d4d \u0d31\u0d26\u0d4d\u0d26\u0d3e\u0d15\u0d4d\u0d15\u0d7d \u0d28\u0d2f\u0d02");
        }
        else {
            t_header.setText("Refund Cancellation Policy");
        }
        // Its return value is ignored; callers rely on the NETCONNECTION field it sets, 0 for no
        // active network and 1 otherwise.
        isNetworkConnected();

        if(NETCONNECTION==0) {
            String spalert;
            if(selectlang.equals("mal")) {
                spalert = getString(R.string.mal_message_nointernet);
            }
            else {
                spalert = getString(R.string.eng_message_nointernet);
            }
            // onCreate continues after this alert, so the page load still starts.
            salert.Dialog(spalert,false,RefundPolicyActivity.this);
        }
        refund_webview = findViewById(R.id.webview1);
        WebClientClass wcc = new WebClientClass();
        refund_webview.setWebViewClient(wcc);
        refund_webview.getSettings().setJavaScriptEnabled(true);
        refund_webview.loadUrl(refundurl);

    }

    /**
     * Once set, this client keeps navigation inside refund_webview and brackets every load with a
     * progress dialog.
     */
    public class WebClientClass extends WebViewClient {
        ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start makes a fresh dialog and keeps only the latest in pd, so the
            // earlier one closes first.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(RefundPolicyActivity.this);
            if(selectlang.equals("mal")) {
                pd.setMessage(getString(R.string.mal_loading_text));
            }
            else {
                pd.setMessage(getString(R.string.eng_loading_text));
            }
            // The back key can cancel the dialog; that does not stop the load.
            pd.setCancelable(true);
            pd.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses whichever dialog the most recent page start created.
            pd.dismiss();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true in both branches, so the answer is only in NETCONNECTION.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            NETCONNECTION = 0;
            return true;
        }
        NETCONNECTION = 1;
        return true;
    }
}
