/*
 * Lets a user type a free-text enquiry and post it to a language-specific endpoint, together with
 * the guest name, email and phone kept in shared preferences. onCreate reads the "language"
 * preference once, and that value picks the endpoint, the labels and the success title. The submit
 * listener checks the text, fills EnquiryParams, checks connectivity through isNetworkConnected
 * and only then calls Enquiry. Enquiry shows a progress dialog and queues a JSON POST. Its
 * callbacks close the dialog and show either the server's result or a send-failed message.
 * Confirming the success dialog finishes the screen.
 */
package app.com.qrs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryActivity extends AppCompatActivity {
    private Toolbar toolbar;
    SharedPreferences sharedPreferences;
    ImageButton btnMyProfile;
    Button btnSubmit;
    TextView tvTitle;
    EditText edDetails;
    private String strDetails;
    /**
     * Base address; onCreate appends one of the two enquiry endpoint paths to it.
     */
    String ip_head = "https://shop.example/";
    /**
     * Set once in onCreate from selectlang, before any submit can happen; Enquiry posts to it.
     */
    private String enquiry_url;
    private String alertTitle;
    private String selectlang;
    /**
     * Request body fields, reused across submits: each put overwrites the value from the previous
     * attempt instead of adding a new entry.
     */
    Map<String, String> EnquiryParams = new HashMap<>();
    /**
     * Written by isNetworkConnected, 1 when an active network exists and 0 otherwise, and read by
     * the submit listener right after that call.
     */
    int NETCONNECTION;
    /**
     * One alert helper shared by the validation, offline and server-reported failure messages.
     */
    SweetCustomAlert salert = new SweetCustomAlert();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        //for toolbar
        toolbar = findViewById(R.id.toolbar);
        // Clears the toolbar's own title text; the screen heading is set on tvTitle below instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so these two
        // calls must stay in this order. The up arrow enabled here is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);

        // Any value other than "mal", including the empty default when nothing was saved, takes
        // the English branch below.
        selectlang = sharedPreferences.getString("language", "");


        Typeface tfSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface tfBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface tfRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");

        tvTitle = findViewById(R.id.tv_title);
        edDetails = findViewById(R.id.ed_enquiry);

        btnSubmit = findViewById(R.id.button9);
        btnMyProfile = findViewById(R.id.account);

        tvTitle.setTypeface(tfSemiBold);
        edDetails.setTypeface(tfRegular);
        btnSubmit.setTypeface(tfSemiBold);

        // Both branches set the same four things: endpoint, heading, hint and button text, plus
        // the success title, so every later use of them matches the chosen language.
        if (selectlang.equals("mal")) {
            enquiry_url = ip_head + "admin/malservices/Appmalpurchaseenquiry";

            tvTitle.setText(R.string.mal_btn1_main_menu);
            edDetails.setHint(R.string.mal_hint_enquiry);
            btnSubmit.setText(R.string.mal_login_forgotpasswrod_button_submit);
            alertTitle = "നന്ദി";
        } else {
            enquiry_url = ip_head + "admin/services/Apppurchaseenquiry";

            tvTitle.setText(R.string.eng_btn1_main_menu);
            edDetails.setHint(R.string.eng_hint_enquiry);
            btnSubmit.setText(R.string.eng_login_forgotpasswrod_button_submit);
            alertTitle = "Thank You";
        }

        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile screen with the same "From" extra and CLEAR_TOP flag that the
                // menu screen's profile button uses.
                Intent profileIntent = new Intent(EnquiryActivity.this, UserDetailsActivity.class);
                profileIntent.putExtra("From", "Others");
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(profileIntent);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty: "   " becomes "" and is
                // rejected below.
                strDetails = edDetails.getText().toString().trim();

                if (strDetails.equalsIgnoreCase("")) {

                    // Focus returns to the field so the user can type again right after closing
                    // the alert.
                    edDetails.requestFocus();
                    if (selectlang.equals("mal")) {
                        salert.Dialog(getString(R.string.mal_hint_enquiry_errormessage), false, EnquiryActivity.this);
                    } else {
                        salert.Dialog(getString(R.string.eng_hint_enquiry_errormessage), false, EnquiryActivity.this);
                    }
                } else {
                    // Missing guest details are sent as empty strings, because each lookup
                    // defaults to "".
                    EnquiryParams.put("message", strDetails);
                    EnquiryParams.put("name", sharedPreferences.getString("guest_name", ""));
                    EnquiryParams.put("email", sharedPreferences.getString("guest_email", ""));
                    EnquiryParams.put("phone", sharedPreferences.getString("guest_phone", ""));

                    // Called only for its effect on NETCONNECTION, which the next line reads.
                    isNetworkConnected();
                    if (NETCONNECTION == 1) {
                        Enquiry();
                    } else {
                        String message = selectlang.equals("mal") ? getString(R.string.mal_message_nointernet) : getString(R.string.eng_message_nointernet);
                        salert.Dialog(message, false, EnquiryActivity.this);
                    }

                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow just closes this screen, returning to whichever screen started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Posts EnquiryParams as a JSON object to enquiry_url. The reply is handled later on the
     * listeners below, so this method returns as soon as the request is queued.
     */
    private void Enquiry() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if (selectlang.equals("mal")) {
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        } else {
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        // The user may close the spinner before the reply comes; the request keeps running and its
        // callbacks still run.
        pDialog.setCancelable(true);
        pDialog.show();


        System.out.println("enquiryparamcheck  " + EnquiryParams.toString());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                enquiry_url, new JSONObject(EnquiryParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The dismiss comes before the isFinishing check, so the spinner is closed
                        // even when the screen is going away.
                        pDialog.dismiss();
                        System.out.println("Response---> " + response.toString());
                        // A screen the user has left has no window for a dialog.
                        if (isFinishing()) return;

                        try {

                            // Both keys must be present. If either is missing, getString throws
                            // JSONException, which the catch below only logs, so the user sees no
                            // message.
                            String status = response.getString("status");
                            String result = response.getString("result");
                            // Only the exact string "true" counts as success. Any other status,
                            // such as "false" or "TRUE", shows result in an error alert.
                            if (status.equals("true")) {
                                // if status  true
                                new SweetAlertDialog(EnquiryActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(alertTitle)
                                        .setContentText(result)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Confirming the success dialog also closes the
                                                // enquiry screen.
                                                finish();
                                            }
                                        })
                                        .show();
                            } else {
                                // if status  false
                                salert.Dialog(result, false,EnquiryActivity.this);
                            }
                        } catch (JSONException e) {
                            Log.d("JSONExceptionLogin", e.toString());
                            e.printStackTrace();
                            pDialog.dismiss();
                        } catch (NullPointerException e) {
                            Log.d("NullExceptionLogin", e.toString());
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the progress dialog closes and the user is
                        // told that the enquiry was not sent.
                        pDialog.dismiss();
                        System.out.println("Response---> " + error.toString());
                        if (isFinishing()) return;
                        if (selectlang.equals("mal")) {
                            new SweetCustomAlert().Dialog(getString(R.string.mal_message_sendfailed), false, EnquiryActivity.this);
                        } else {
                            new SweetCustomAlert().Dialog(getString(R.string.eng_message_sendfailed), false, EnquiryActivity.this);
                        }

                    }
                });
        // Nothing is sent until the request is added to the app-wide queue here, so the progress
        // dialog is already showing when any reply arrives.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /*  network connection checking */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means offline. Any active network counts as online here, whatever
        // its connection state.
        if (cm.getActiveNetworkInfo() == null) {
            NETCONNECTION = 0;
        } else
            NETCONNECTION = 1;
        // Callers read NETCONNECTION, not this return value.
        return true;
    }
}
