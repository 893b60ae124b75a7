/*
 * Shows the terms and conditions page in a WebView, loaded from an address under ip_head that
 * depends on the saved language. When no active network is found it shows an error dialog but
 * still tries the load. WebClientClass keeps a progress dialog open from each page start until
 * that page finishes.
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

public class TermsConditionActivity extends AppCompatActivity {
    WebView terms_webview;
    TextView t_header;
    String selectlang;
    Toolbar toolbar;
    Typeface font;
    String ip_head = "https://feedback-portal.example/";
    ProgressDialog pDialog;
    int NETCONNECTION;
    SweetCustomAlert salert = new SweetCustomAlert();

    String termsurl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        // Same preferences file and language key as SuggestionsActivity; any value but "mal" gives
        // the English page and header.
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        selectlang = prefs.getString("language", "");
        if (selectlang.equals("mal")) {
            termsurl = ip_head + "pages/appmaltermsandconditions";
        }else {
            termsurl = ip_head + "pages/apptermsandconditions";
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        t_header = findViewById(R.id.textView12);
        font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        t_header.setTypeface(font);
        if (selectlang.equals("mal")) {
            t_header.setText("നിബന്ധനകളും വ്യവസ്ഥകളും");
        }else{
            t_header.setText("Terms & Conditions");
        }
        // The offline check only warns; the page load below runs either way.
        isNetworkConnected();
        if (NETCONNECTION == 0) {
            String message = selectlang.equals("mal") ? getString(R.string.mal_message_nointernet) : getString(R.string.eng_message_nointernet);
            salert.Dialog(message, false, TermsConditionActivity.this);
        }
        terms_webview = findViewById(R.id.webview1);
        WebClientClass wcc = new WebClientClass();

        // With a WebViewClient set, links on the page open inside this WebView instead of being
        // handed to another app.
        terms_webview.setWebViewClient(wcc);
        terms_webview.getSettings().setJavaScriptEnabled(true);
        terms_webview.loadUrl(termsurl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null) {
            NETCONNECTION = 0;

        } else {
            NETCONNECTION = 1;

        }
        return true;
    }

    /**
     * Non-static so it can read selectlang and use the activity as the dialog's context.
     */
    public class WebClientClass extends WebViewClient {
        /**
         * Holds the progress dialog for the latest page start; stays null until the first load
         * begins.
         */
        ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new dialog is created on every page start, and pd keeps only the latest one. A
            // redirect starts again before the page finishes, so the earlier dialog closes first.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(TermsConditionActivity.this);
            if(selectlang.equals("mal")){
                pd.setMessage(getString(R.string.mal_loading_text));
            }else{
                pd.setMessage(getString(R.string.eng_loading_text));
            }
            // Back can close the dialog, but the page keeps loading.
            pd.setCancelable(true);


            pd.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog opened by the most recent onPageStarted.
            pd.dismiss();
        }
    }
}
