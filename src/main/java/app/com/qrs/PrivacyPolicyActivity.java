/*
 * Shows a policy page from the server in a WebView, with its header text and page path chosen by
 * the stored "language" value. onCreate reads that value and builds privacyurl on ip_head. It then
 * sets up the toolbar and header and checks connectivity through isNetworkConnected, which leaves
 * its answer in NETCONNECTION, before loading the page. WebClientClass keeps a progress dialog up
 * from each page start until that page finishes, and the toolbar's up arrow closes the screen.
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

public class PrivacyPolicyActivity extends AppCompatActivity {
    Toolbar toolbar;
    String ip_head ="https://shop.example/";
    String privacyurl;
    TextView t_header;
    Typeface font;
    String selectlang;

    SweetCustomAlert salert = new SweetCustomAlert();
    ProgressDialog pDialog;
    int NETCONNECTION;
    WebView privacy_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        SharedPreferences sf =getSharedPreferences("",MODE_PRIVATE);
        // With no saved "language" the value is "", so the else branches apply; only an exact,
        // case-sensitive "mal" selects the other header and the "pages/appmalprivacy" path.
        selectlang=sf.getString("language","");
        if(selectlang.equals("mal")) {
            privacyurl = ip_head+"pages/appmalprivacy";
        }
        else {
            privacyurl = ip_head+"pages/appprivacy";
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The toolbar title is cleared so t_header is the only visible heading;
        // getSupportActionBar below returns the bar set here.
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        // The up arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        t_header=findViewById(R.id.textView12);
        font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        t_header.setTypeface(font);
        if(selectlang.equals("mal")) {
            t_header.setText("\u0d38\u0d4d\u0d35\u0d15\u0d3e\u0d30\u0d4d\u0d2f\u0d24\u0d3e\u0d28\u0d2f\u0d02");
        }
        else {
            t_header.setText("Privacy Policy");
        }
        // The returned boolean is not used; the outcome is read from NETCONNECTION, which is 0
        // when there is no active network.
        isNetworkConnected();

        if(NETCONNECTION==0) {
            String spalert;
            if(selectlang.equals("mal")) {
                spalert = getString(R.string.mal_message_nointernet);
            }
            else {
                spalert = getString(R.string.eng_message_nointernet);
            }
            // The alert does not stop onCreate, so the WebView below is still set up and asked to
            // load the page.
            salert.Dialog(spalert,false,PrivacyPolicyActivity.this);
        }
        privacy_webview = findViewById(R.id.webview1);
        WebClientClass wcc = new WebClientClass();
        privacy_webview.setWebViewClient(wcc);
        privacy_webview.getSettings().setJavaScriptEnabled(true);
        privacy_webview.loadUrl(privacyurl);

    }

    /**
     * Setting this client keeps links opening inside the WebView, and each load gets a progress
     * dialog held in pd.
     */
    public class WebClientClass extends WebViewClient {
        ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new dialog is made on every page start, so each redirect or link gets its own,
            // and the one before it closes.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(PrivacyPolicyActivity.this);
            if(selectlang.equals("mal")) {
                pd.setMessage(getString(R.string.mal_loading_text));
            }
            else {
                pd.setMessage(getString(R.string.eng_loading_text));
            }
            // Being cancelable, the dialog can be closed with the back key while the page goes on
            // loading.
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
     * Returns true in both branches, so callers read NETCONNECTION rather than the result.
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
