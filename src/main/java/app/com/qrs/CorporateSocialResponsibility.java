/*
 * Loads a web page into a WebView, picking the "mal" or default URL and header text from the
 * stored "language" preference. onCreate chooses the URL, styles the header, warns through
 * SweetCustomAlert when no active network is found, and enables JavaScript before loading.
 * WebClientClass shows a cancelable progress dialog from each page start until that page finishes.
 * Links are not intercepted, so with the default WebViewClient behaviour they load inside the same
 * WebView.
 */
package app.com.qrs;

import android.app.ProgressDialog;
import android.content.Context;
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

public class CorporateSocialResponsibility extends AppCompatActivity {
    Toolbar toolbar;
    TextView t_header;
    Typeface font;
    String ip_head="https://company.example/";
    String csrurl,selectlang;
    ProgressDialog pDialog;
    WebView csr_webview;
    /**
     * Set by isNetworkConnected to 0 when there is no active network and 1 otherwise.
     */
    int NETCONNECTION;
    SweetCustomAlert salert=new SweetCustomAlert();

    @Override
    protected void onCreate(Bundle saveddatainstance) {
        super.onCreate(saveddatainstance);
        setContentView(R.layout.activity_corporate_social_responsibility);
        // A missing key yields an empty value, which takes the non-"mal" URL and header.
        selectlang = getSharedPreferences("", MODE_PRIVATE).getString("language", "");
        if (selectlang.equals("mal")){
            csrurl=ip_head+"pages/appcsrmal";
        }else {
            csrurl=ip_head+"pages/appcsr";
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        t_header = findViewById(R.id.textView12);
        font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        t_header.setTypeface(font);
        if (selectlang.equals("mal"))
            t_header.setText(R.string.mal_csr_title);
        else
            t_header.setText(R.string.eng_csr_title);
        // Called only for its effect on NETCONNECTION; the alert warns, but the page load below
        // still happens.
        isNetworkConnected();
        if (NETCONNECTION == 0) {
            String message;
            if (selectlang.equals("mal"))
                message=getString(R.string.mal_message_nointernet);
            else
                message=getString(R.string.eng_message_nointernet);
            salert.Dialog(message, false, CorporateSocialResponsibility.this);
        }
        csr_webview = findViewById(R.id.webview1);
        WebClientClass wcc = new WebClientClass();
        csr_webview.setWebViewClient(wcc);
        // JavaScript is switched on before loadUrl, so the first page already runs with it.
        csr_webview.getSettings().setJavaScriptEnabled(true);
        csr_webview.loadUrl(csrurl);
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
     * Reports through NETCONNECTION; the returned value is true either way.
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
        /**
         * Dialog for the page currently loading; null until the first onPageStarted.
         */
        ProgressDialog pd = null;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A redirect starts again before the page finishes, so the earlier dialog closes first.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(CorporateSocialResponsibility.this);
            if (selectlang.equals("mal"))
                pd.setMessage(getString(R.string.mal_loading_text));
            else
                pd.setMessage(getString(R.string.eng_loading_text));
            // Cancelable, so back can close the dialog while the page keeps loading.
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the dialog created by the most recent onPageStarted.
            pd.dismiss();
        }

    }
}
