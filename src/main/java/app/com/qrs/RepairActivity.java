/*
 * Collects a repair complaint (item, brand, invoice number, purchase date, warranty choice and
 * details) and posts it as JSON, along with the stored guest name, email and phone, to a
 * language-dependent endpoint. onCreate sets fonts, texts and listeners; the date field opens a
 * picker whose result goes into myCalendar and, through updateLabel, into edDate. The submit
 * listener checks the fields in order, fills RepairParams and updates NETCONNECTION. Only when a
 * network is found does it call Repair, which shows a progress dialog, sends a Volley request and
 * reports the server's status and result text.
 */
package app.com.qrs;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairActivity extends AppCompatActivity {
    private Toolbar toolbar;
    TextView tvTitle, tvWarranty;
    private EditText edItem, edBrand, edInvoiceNumber, edDate, edDetails;
    private RadioButton rbYes, rbNo;
    private RadioGroup radioGroup;
    private Button btnSubmit;
    ImageButton btnMyProfile;

    private String selectlang;
    /**
     * Form values captured on each submit tap; strIsChecked holds either "yes" or "No".
     */
    private String strItem, strBrand, strInvoiceNo, strDate, strIsChecked, strDetails;
    int NETCONNECTION;

    String ip_head = "https://shop.example/";
    private String repair_url;

    /**
     * Reused on every submit; each send puts the same nine keys, so earlier values are overwritten
     * rather than piling up.
     */
    Map<String, String> RepairParams = new HashMap<>();

    /**
     * Starts at the current time and keeps the last picked date, so the picker reopens on it.
     */
    Calendar myCalendar;
    private String alertTitle;

    SharedPreferences prefs;

    SweetCustomAlert salert = new SweetCustomAlert();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Kept as a field because the submit listener later reads the guest entries from it.
        prefs = getSharedPreferences("", MODE_PRIVATE);
        selectlang = prefs.getString("language", "");

        /**************** TYPEFACE *****************/

        Typeface font_Semibold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");
        Typeface font_Bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface font_Regular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");


        tvTitle = findViewById(R.id.tv_title);
        edItem = findViewById(R.id.editText5);
        edBrand = findViewById(R.id.editText7);
        edInvoiceNumber = findViewById(R.id.editText8);
        edDate = findViewById(R.id.editText9);
        tvWarranty = findViewById(R.id.tv_warranty);
        radioGroup = findViewById(R.id.radiogroup);
        rbYes = findViewById(R.id.radioButton);
        rbNo = findViewById(R.id.radioButton2);

        edDetails = findViewById(R.id.ed_repair);
        btnSubmit = findViewById(R.id.button9);
        btnMyProfile = findViewById(R.id.account);


        tvTitle.setTypeface(font_Semibold);
        edItem.setTypeface(font_Regular);
        edBrand.setTypeface(font_Regular);
        edInvoiceNumber.setTypeface(font_Regular);
        edDate.setTypeface(font_Regular);
        tvWarranty.setTypeface(font_Regular);
        rbYes.setTypeface(font_Regular);
        rbNo.setTypeface(font_Regular);
        edDetails.setTypeface(font_Regular);
        btnSubmit.setTypeface(font_Semibold);

        myCalendar = Calendar.getInstance();

        // Only an exact "mal" picks the alternate texts and the
        // "admin/malservices/Appmalcomplaints" endpoint; any other value, including "" when no
        // language is saved, uses the English set.
        if (selectlang.equals("mal")) {
            repair_url = ip_head + "admin/malservices/Appmalcomplaints";
            tvTitle.setText(R.string.mal_btn2_main_menu);
            edItem.setHint(R.string.mal_hint_item_repair);
            edBrand.setHint(R.string.mal_hint_brand_repair);
            edInvoiceNumber.setHint(R.string.mal_hint_invoice_no_repair);
            edDate.setHint(R.string.mal_hint_date_repair);
            tvWarranty.setText(R.string.mal_warranty_repair);
            rbYes.setText(R.string.mal_yes_repair);
            rbNo.setText(R.string.mal_no_repair);
            edDetails.setHint(R.string.mal_hint_details_repair);
            btnSubmit.setText(R.string.mal_login_forgotpasswrod_button_submit);
            // alertTitle is used only as the heading of the success dialog in Repair.
            alertTitle = "നന്ദി";
        } else {
            repair_url = ip_head + "admin/services/Appcomplaints";
            tvTitle.setText(R.string.eng_btn2_main_menu);
            edItem.setHint(R.string.eng_hint_item_repair);
            edBrand.setHint(R.string.eng_hint_brand_repair);
            edInvoiceNumber.setHint(R.string.eng_hint_invoice_no_repair);
            edDate.setHint(R.string.eng_hint_date_repair);
            tvWarranty.setText(R.string.eng_warranty_repair);
            rbYes.setText(R.string.eng_yes_repair);
            rbNo.setText(R.string.eng_no_repair);
            edDetails.setHint(R.string.eng_hint_details_repair);
            btnSubmit.setText(R.string.eng_login_forgotpasswrod_button_submit);
            alertTitle = "Thank You";
        }

        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged; for
        // example, day 5 with monthOfYear 2 later shows as "05 / 03 / " followed by the year.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at myCalendar's date: today at first, then the last chosen
                // date.
                new DatePickerDialog(RepairActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RepairActivity.this, UserDetailsActivity.class);
                i.putExtra("From", "Others");
                // With CLEAR_TOP, if UserDetailsActivity is already in the task, the activities
                // above it are closed so it comes to the top instead of a second copy being
                // stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        /************************ Submit click event ********************/

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty in the checks below.
                strItem = edItem.getText().toString().trim();
                strBrand = edBrand.getText().toString().trim();
                strInvoiceNo = edInvoiceNumber.getText().toString().trim();
                strDate = edDate.getText().toString().trim();
                strDetails = edDetails.getText().toString().trim();

                // With nothing checked the id is -1, findViewById gives null and
                // indexOfChild(null) gives -1, so "No" is chosen; only the group's first child
                // (index 0) yields "yes", and every other child yields "No".
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = findViewById(selectedId);
                int radioCheckId = radioGroup.indexOfChild(radioButton);

                if(radioCheckId==0)
                    strIsChecked = "yes";
                else
                    strIsChecked = "No";

                System.out.println("selectedId "+strIsChecked);

                // Checks run in form order and stop at the first empty field, so at most one error
                // shows per tap and nothing is sent until all five fields have text.
                if (strItem.equalsIgnoreCase("")) {
                    edItem.requestFocus();
                    if (selectlang.equals("mal")) {
                        edItem.setError(getString(R.string.mal_item_repair_errormessage));
                    } else {
                        edItem.setError(getString(R.string.eng_item_repair_errormessage));
                    }

                } else if (strBrand.equalsIgnoreCase("")) {
                    edBrand.requestFocus();
                    if (selectlang.equals("mal")) {
                        edBrand.setError(getString(R.string.mal_brand_repair_errormessage));
                    } else {
                        edBrand.setError(getString(R.string.eng_brand_repair_errormessage));
                    }

                } else if (strInvoiceNo.equalsIgnoreCase("")) {
                    edInvoiceNumber.requestFocus();
                    if (selectlang.equals("mal")) {
                        edInvoiceNumber.setError(getString(R.string.mal_invoice_no_repair_errormessage));
                    } else {
                        edInvoiceNumber.setError(getString(R.string.eng_invoice_no_repair_errormessage));
                    }

                } else if (strDate.equalsIgnoreCase("")) {
                    edDate.requestFocus();
                    if (selectlang.equals("mal")) {
                        edDate.setError(getString(R.string.mal_date_repair_errormessage));
                    } else {
                        edDate.setError(getString(R.string.eng_date_repair_errormessage));
                    }

                } else if (strDetails.equalsIgnoreCase("")) {
                    // An empty details field is reported in an alert dialog rather than with
                    // setError on the field.
                    edDetails.requestFocus();
                    if (selectlang.equals("mal")) {
                        salert.Dialog(getString(R.string.mal_details_repair_errormessage),false,RepairActivity.this);
                    } else {
                        salert.Dialog(getString(R.string.eng_details_repair_errormessage),false,RepairActivity.this);
                    }

                } else {
                    // Guest details come from prefs; a missing entry is sent as "".
                    RepairParams.put("name",prefs.getString("guest_name",""));
                    RepairParams.put("email",prefs.getString("guest_email",""));
                    RepairParams.put("phone",prefs.getString("guest_phone",""));

                    RepairParams.put("item", strItem);
                    RepairParams.put("brand", strBrand);
                    RepairParams.put("invoice", strInvoiceNo);
                    RepairParams.put("purchased", strDate);
                    RepairParams.put("Warranty", strIsChecked);
                    RepairParams.put("message", strDetails);

                    // Connectivity is checked only after validation passes, just before sending;
                    // NETCONNECTION 1 means an active network was found.
                    isNetworkConnected();

                    if (NETCONNECTION == 1)
                        Repair();
                    else {
                        String alertData;
                        if (selectlang.equals("mal")) {
                            alertData = getString(R.string.mal_message_nointernet);
                        } else {
                            alertData = getString(R.string.eng_message_nointernet);
                        }
                        salert.Dialog(alertData, false, RepairActivity.this);
                    }
                }
            }
        });
    }

    // ============ ***************** Update purchase date field **********************==========\\

    private void updateLabel() {
        // Locale.US keeps the digits and pattern fixed whatever the device locale.
        String myFormat = "dd / MM / yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edDate.setText(sdf.format(myCalendar.getTime()));
    }

    // ======================= ********** Repair method ****** =========================

    private void Repair() {
        // This local spinner is separate from any field and is closed by both the success and
        // error listeners.
        final SweetAlertDialog pDialog = new SweetAlertDialog(RepairActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if (selectlang.equals("mal")) {
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        } else {
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        // A cancelled dialog does not cancel the request; the reply is still handled while the
        // screen is open.
        pDialog.setCancelable(true);
        pDialog.show();

        System.out.println("repairparamcheck  "+RepairParams.toString());

        // new JSONObject(RepairParams) turns the map into the request body with each key as a
        // string field; the reply must itself parse as a JSON object.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, repair_url, new JSONObject(RepairParams), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                System.out.println("Response---> " + response.toString());
                // A screen the user has left has no window for a dialog.
                if (isFinishing()) return;
                try {

                    // getString throws JSONException when "status" or "result" is missing; such a
                    // reply is only logged, and the user sees no message once the spinner closes.
                    String status = response.getString("status");
                    String result = response.getString("result");

                    // Success needs status to be exactly "true"; the server's result text becomes
                    // the message, and confirming closes the form.
                    if (status.equals("true")) {
                        new SweetAlertDialog(RepairActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(alertTitle)
                                .setContentText(result)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        // Any other status shows result in an alert and leaves the form filled for
                        // another try.
                        new SweetCustomAlert().Dialog(result, false, RepairActivity.this);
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
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner closes first, even when the screen is finishing.
                pDialog.dismiss();
                System.out.println("Response---> " + error.toString());
                // The user is told that the request was not sent.
                if (isFinishing()) return;
                if (selectlang.equals("mal")) {
                    new SweetCustomAlert().Dialog(getString(R.string.mal_message_sendfailed), false, RepairActivity.this);
                } else {
                    new SweetCustomAlert().Dialog(getString(R.string.eng_message_sendfailed), false, RepairActivity.this);
                }
            }
        });

        // Volley sends the request off the main thread and later calls onResponse or
        // onErrorResponse on the main thread; Repair itself returns at once.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    // ====================== ******* Network Checking ******* ===========================

    private boolean isNetworkConnected() {
        // Sets NETCONNECTION to 0 or 1 and returns true either way, so callers read the field.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            NETCONNECTION = 0;
            return true;
        } else {
            NETCONNECTION = 1;
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without sending; other items get the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
