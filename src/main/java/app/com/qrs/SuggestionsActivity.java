/*
 * Collects a feedback or complaint message and an optional callback number, checks them, and POSTs
 * them as JSON to an endpoint chosen by the saved language. onCreate reads the language from
 * shared preferences and picks the URL, the labels and the success title. The submit listener
 * validates input, fills SuggestionParams, sets NETCONNECTION through isNetworkConnected, and only
 * then calls Suggestions. Suggestions shows a progress dialog and queues a Volley request; a
 * "true" status opens a success dialog whose confirm button closes the screen, and any other
 * status shows the server's text as an error.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class SuggestionsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    TextView tvTitle;
    EditText edDetails, edPhone;
    Button btnSubmit;
    ImageButton btnMyProfile;
    CheckBox checkBox;
    /**
     * The same map is reused on every submit; each send puts the same five keys, so older values
     * are overwritten rather than added.
     */
    Map<String, String> SuggestionParams = new HashMap<String, String>();

    private String strDetails, strPhone, suggestion_url;
    String ip_head = "https://feedback-portal.example/";
    SweetCustomAlert salert = new SweetCustomAlert();
    SharedPreferences prefs;
    /**
     * Written by isNetworkConnected (1 when an active network exists, 0 when not) and read right
     * after that call.
     */
    int NETCONNECTION;
    private String selectlang;
    private String alertTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same preferences file TermsConditionActivity opens; language, guest_name,
        // guest_email and guest_phone are all read from it.
        prefs = getSharedPreferences("", MODE_PRIVATE);
        // Any value other than "mal", including a missing key (default ""), takes the English
        // branch below.
        selectlang = prefs.getString("language", "");

        Typeface montserrat_font_semibold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montserrat_font_regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");

        tvTitle = findViewById(R.id.tv_title);
        edDetails = findViewById(R.id.ed_enquiry);
        btnSubmit = findViewById(R.id.button9);
        btnMyProfile = findViewById(R.id.account);
        checkBox = findViewById(R.id.checkBox2);
        edPhone = findViewById(R.id.editText4);

        tvTitle.setTypeface(montserrat_font_semibold);
        edDetails.setTypeface(montserrat_font_regular);
        btnSubmit.setTypeface(montserrat_font_semibold);

        // The language picks the endpoint as well as the texts, so Malayalam feedback goes to a
        // different path under ip_head.
        if (selectlang.equals("mal")) {
            suggestion_url = ip_head + "admin/malservices/Appmalfeedback";
            tvTitle.setText(R.string.mal_btn4_main_menu);
            edDetails.setHint(R.string.mal_hint_enquiry);
            btnSubmit.setText(R.string.mal_login_forgotpasswrod_button_submit);
            alertTitle = "നന്ദി";
            edPhone.setHint(R.string.mal_mobile_user_details);
            checkBox.setText("മേൽപ്പറഞ്ഞ ഫീഡ്ബാക്ക്/പരാതി സംബന്ധിച്ച് നിങ്ങളെ വിളിക്കാൻ താൽപ്പര്യമുണ്ടോ?");
        } else {
            suggestion_url = ip_head + "admin/services/Appfeedback";
            tvTitle.setText(R.string.eng_btn4_main_menu);
            edDetails.setHint(R.string.eng_hint_enquiry);
            btnSubmit.setText(R.string.eng_login_forgotpasswrod_button_submit);
            alertTitle = "Thank You";
            edPhone.setHint(R.string.eng_mobile_user_details);
            checkBox.setText("Would you like us to call you regarding above feedback/complaint?");
        }

        // Ticking the box shows the number field filled with the stored guest_phone. Unticking
        // hides and clears it, so strPhone becomes empty and the length check below is skipped.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edPhone.setVisibility(View.VISIBLE);
                    edPhone.setText(prefs.getString("guest_phone", ""));

                } else {
                    edPhone.setVisibility(View.GONE);
                    edPhone.setText(null);
                }
            }
        });

        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent pro = new Intent(SuggestionsActivity.this, UserDetailsActivity.class);
                pro.putExtra("From", "Others");
                pro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pro);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming makes a message of only spaces count as empty, which triggers the error
                // dialog instead of a send.
                strDetails = edDetails.getText().toString().trim();
                strPhone = edPhone.getText().toString().trim();

                if (strDetails.equalsIgnoreCase("")) {

                    edDetails.requestFocus();
                    if (selectlang.equals("mal")) {

                        salert.Dialog(SuggestionsActivity.this.getString(R.string.mal_hint_enquiry_errormessage), false, SuggestionsActivity.this);

                    } else {

                        salert.Dialog(SuggestionsActivity.this.getString(R.string.eng_hint_enquiry_errormessage), false, SuggestionsActivity.this);
                    }
                } else {

                    // The length rule applies only when the box is ticked and accepts 7 to 13
                    // characters after trimming. For example "98765" (5) is rejected, while
                    // "+919876543210" (13) passes; characters are not checked for digits.
                    if ((checkBox.isChecked() && strPhone.length() < 7)
                            || (checkBox.isChecked() && strPhone.length() > 13)) {

                        edPhone.requestFocus();
                        if (selectlang.equals("mal")) {

                            // The error shows inline on the field rather than as a dialog, unlike
                            // the empty-message case.
                            edPhone.setError(SuggestionsActivity.this.getString(R.string.mal_profile_error_mobilenumber));

                        } else {

                            edPhone.setError(SuggestionsActivity.this.getString(R.string.eng_profile_error_mobilenumber));
                        }
                    } else {

                        // "phone" always carries the stored guest_phone, while "mobile" carries
                        // what is typed now, which is empty when the box is unticked.
                        SuggestionParams.put("message", strDetails);
                        SuggestionParams.put("name", prefs.getString("guest_name", ""));
                        SuggestionParams.put("email", prefs.getString("guest_email", ""));
                        SuggestionParams.put("phone", prefs.getString("guest_phone", ""));
                        SuggestionParams.put("mobile", strPhone);

                        // The return value is not used; the connectivity result arrives through
                        // NETCONNECTION.
                        isNetworkConnected();
                        if (NETCONNECTION == 1) {
                            Suggestions();
                        } else {
                            String message = selectlang.equals("mal") ? getString(R.string.mal_message_nointernet) : getString(R.string.eng_message_nointernet);
                            salert.Dialog(message, false, SuggestionsActivity.this);
                        }
                    }
                }
            }
        });

    }

    /**
     * Builds the JSON body from SuggestionParams at call time, so it must run after the map is
     * filled by the submit listener.
     */
    private void Suggestions() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if (selectlang.equals("mal")) {
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        } else {
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        // The user can close the progress dialog, but the request is not cancelled and its
        // callbacks still run.
        pDialog.setCancelable(true);
        pDialog.show();

        System.out.println("suggestionparamcheck  "+SuggestionParams.toString());
        // POSTs the map's entries as a JSON object and expects a JSON object back; a reply that is
        // not JSON goes to the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                suggestion_url, new JSONObject(SuggestionParams),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        pDialog.dismiss();
                        System.out.println("Response---> " + response.toString());
                        try {
                            // getString throws JSONException when a key is missing; it also
                            // returns a JSON boolean true as the text "true", so both forms match
                            // the check below.
                            String status = response.getString("status");
                            String result = response.getString("result");

                            if (status.equals("true")) {
                                // Only on success does the screen close, via finish() in the
                                // confirm handler.
                                new SweetAlertDialog(SuggestionsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(alertTitle)
                                        .setContentText(result)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                finish();
                                            }
                                        })
                                        .show();

                            } else {
                                salert.Dialog(result, false, SuggestionsActivity.this);

                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; no message is shown to the user.
                            Log.d("JSONExceptionLogin", e.toString());
                            e.printStackTrace();
                            pDialog.dismiss();
                        } catch (NullPointerException ee) {
                            Log.d("NullExceptionLogin", ee.toString());
                            ee.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors only close the progress dialog and print; the user gets
                // no message and can submit again.
                pDialog.dismiss();
                System.out.println("Response---> " + error.toString());

            }


        });
        // The request goes through the AppController singleton's queue under the tag "jobj_req";
        // Volley delivers both callbacks on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "jobj_req");
    }
    /**
     * The boolean returned is always true; callers read NETCONNECTION instead.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no default network; any connected network, even one with no
        // internet route, sets 1.
        if (cm.getActiveNetworkInfo() == null) {
            NETCONNECTION = 0;

        } else {
            NETCONNECTION = 1;

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
