/*
 * Collects a guest's name, place, district, email and phone, checks them, and either saves them
 * locally or passes them on for phone verification. onCreate picks the language (Malayalam when
 * the saved "language" preference is "mal", English otherwise), sets the hints and titles, builds
 * the district list with a language-specific placeholder at index 0, and fills the fields from the
 * guest_* preferences. The submit listener checks the fields in a fixed order and refreshes
 * NETCONNECTION through isNetworkConnected. It then compares the input with the stored values:
 * unchanged input is written back to preferences and the screen closes, while changed input is
 * packed into DetailsParams and sent to OTPActivity. SaveDetails posts DetailsParams as JSON and,
 * on success, writes the same preferences.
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TextView tvTitle, tvSubTitle;

    private EditText edFirstname, edLastName,edPlace, edEmail,edPhone;
    private Spinner sprDistrict;
    private Button btnSubmit;
    /**
     * Trimmed form values, assigned on each submit click, except district, which the spinner
     * listener sets. startOtpVerification and the SaveDetails callback read them, so they must be
     * assigned before either runs.
     */
    private String firstnme,lastnme,place,district,email,phone;
    String refreshedToken;

    /**
     * Value of the "From" extra. It is forwarded to OTPActivity, and SaveDetails compares it with
     * "MyQrs" to choose between opening MenuActivity on a cleared task and simply finishing.
     */
    private String strFrom;

    /**
     * details_save_url is chosen in onCreate by language, so Malayalam and English submissions go
     * to different service paths under ip_head.
     */
    private String selectlang,alertTitle,details_save_url;

    /**
     * isNetworkConnected sets this to 1 when an active network exists and to 0 otherwise. The
     * submit handler reads it right after calling that method.
     */
    int NETCONNECTION;
    Typeface custom_regular;

    /**
     * Request body for the verification and save step. The same map is reused across clicks, so
     * each changed submit overwrites the same six keys.
     */
    Map<String,String> DetailsParams = new HashMap<>();

    SweetCustomAlert salert = new SweetCustomAlert();

    String ip_head = "https://app-server.example/";

    List<String> districtArray = new ArrayList<>();

    android.content.SharedPreferences prefs;
    android.content.SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The token is sent as "deviceid" inside DetailsParams when the details change.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        prefs = getSharedPreferences("", MODE_PRIVATE);

        selectlang = prefs.getString("language", "");

        Intent intent = getIntent();
        // This can be null when the extra is absent. SaveDetails calls equalsIgnoreCase on it
        // inside a try block whose NullPointerException handler only logs and dismisses the
        // progress dialog.
        strFrom = intent.getStringExtra("From");
        System.out.println("intent_string "+ intent.getStringExtra("From"));

        Typeface custom_bold = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-SemiBold.ttf");
        Typeface custom_heading = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Bold.ttf");
        custom_regular = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.ttf");

        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_subtitle);

        edFirstname = findViewById(R.id.editText5);
        edLastName = findViewById(R.id.editText7);
        edPlace = findViewById(R.id.editText8);
        sprDistrict = findViewById(R.id.spnr_district);
        edEmail = findViewById(R.id.editText11);
        edPhone = findViewById(R.id.editText12);
        btnSubmit = findViewById(R.id.button9);

        tvTitle.setTypeface(custom_bold);
        edFirstname.setTypeface(custom_regular);
        edLastName.setTypeface(custom_regular);
        edPlace.setTypeface(custom_regular);
        edEmail.setTypeface(custom_regular);
        edPhone.setTypeface(custom_regular);
        btnSubmit.setTypeface(custom_bold);


        /**
         *  Set Language Specific Data
         */

        if (selectlang.equals("mal")) {
            // Any saved language other than "mal", including the empty default, takes the English
            // branch. Each branch also adds its own placeholder to districtArray first, so index 0
            // is the "select district" entry in both languages.
            details_save_url = ip_head + "admin/malservices/Appmaluserdetailform";
            tvTitle.setText(R.string.mal_heading_user_details);
            edFirstname.setHint(R.string.mal_login_edittext_firstname);
            edLastName.setHint(R.string.mal_login_edittext_lastname);
            edPlace.setHint(R.string.mal_place_user_details);
            edEmail.setHint(R.string.mal_login_edittext_email);
            edPhone.setHint(R.string.mal_mobile_user_details);
            btnSubmit.setText(R.string.mal_login_forgotpasswrod_button_submit);
            tvSubTitle.setText("(ഒറ്റത്തവണ രജിസ്ട്രേഷൻ)");
            alertTitle = "നന്ദി";
            districtArray.add("ജില്ല തിരഞ്ഞെടുക്കുക");

        } else {
            details_save_url = ip_head + "admin/services/Appuserdetailform";
            tvTitle.setText(R.string.eng_heading_user_details);
            edFirstname.setHint(R.string.eng_login_edittext_firstname);
            edLastName.setHint(R.string.eng_login_edittext_lastname);
            edPlace.setHint(R.string.eng_place_user_details);
            edEmail.setHint(R.string.eng_login_edittext_email);
            edPhone.setHint(R.string.eng_mobile_user_details);
            btnSubmit.setText(R.string.eng_login_forgotpasswrod_button_submit);
            alertTitle = "Thank You";
            districtArray.add("Select district");
            tvSubTitle.setText("(One time registration)");


        }

        /**
         * List of Districts adding to Array List
         */

        districtArray.add("Thiruvananthapuram");
        // Districts are appended after the placeholder, so index 1 is the first real district and
        // the list holds 15 entries in total.
        districtArray.add("Kollam");
        districtArray.add("Pathanamthitta");
        districtArray.add("Alappuzha");
        districtArray.add("Kottayam");
        districtArray.add("Idukki");
        districtArray.add("Ernakulam");
        districtArray.add("Thrissur");
        districtArray.add("Palakkad");
        districtArray.add("Malappuram");
        districtArray.add("Kozhikode");
        districtArray.add("Wayanad");
        districtArray.add("Kannur");
        districtArray.add("Kasaragod");

        // Spinner adapter
        spinnerAdapter = new SpinnerAdapter(UserDetailsActivity.this, districtArray);

        // The adapter keeps the same list object as districtArray, so spinner positions map one to
        // one onto the districtArray indexes the listener reads.
        sprDistrict.setAdapter(spinnerAdapter);

        // Fields are filled from earlier saved guest values; an empty string is shown when nothing
        // has been saved yet.
        edFirstname.setText(prefs.getString("guest_first_name",""));
        edLastName.setText(prefs.getString("guest_last_name",""));
        edPlace.setText(prefs.getString("guest_place",""));

        // Restores the saved district by a case-insensitive name match; a saved "kollam" selects
        // index 2. With no match the spinner stays at position 0, the placeholder, which blocks
        // submit until the user picks a real district.
        for(int i=0; i<districtArray.size();i++){
            if(prefs.getString("guest_district","").equalsIgnoreCase(districtArray.get(i))){
                sprDistrict.setSelection(i);
            }
        }
        edEmail.setText(prefs.getString("guest_email",""));
        edPhone.setText(prefs.getString("guest_phone",""));

        sprDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem in the adapter returns the position rather than the name, so the name is
                // read directly from districtArray.
                district = districtArray.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
/**
 * Check whether all details entered by the user are correct.
 */

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            // Checks run in this order: first name, last name, place, empty email, email format,
            // phone length, then district. Only the first failing check takes focus and shows an
            // error, so at most one message appears per click.
            @Override
            public void onClick(View view) {

                 /*
                read all edit texts
                 */
                firstnme = edFirstname.getText().toString().trim();
                lastnme = edLastName.getText().toString().trim();
                place = edPlace.getText().toString().trim();
                email = edEmail.getText().toString().trim();
                phone = edPhone.getText().toString().trim();

                if(firstnme.equals("")){
                    edFirstname.requestFocus();
                    if(selectlang.equals("mal")){
                        edFirstname.setError(getString(R.string.mal_login_errormessage_firstname));
                    }
                    else{
                        edFirstname.setError(getString(R.string.eng_login_errormessage_firstname));
                    }
                }
                else if(lastnme.equals("")){
                    edLastName.requestFocus();
                    if(selectlang.equals("mal")){
                        edLastName.setError(getString(R.string.mal_login_errormessage_lastname));
                    }
                    else{
                        edLastName.setError(getString(R.string.eng_login_errormessage_lastname));
                    }
                }
                else if(place.equals("")){
                    edPlace.requestFocus();
                    if(selectlang.equals("mal")){
                        edPlace.setError(getString(R.string.mal_user_details_errormessage_place));
                    }
                    else{
                        edPlace.setError(getString(R.string.eng_user_details_errormessage_place));
                    }
                }
                else if(email.equals("")){
                    edEmail.requestFocus();
                    if(selectlang.equals("mal")){
                        edEmail.setError(getString(R.string.mal_user_details_errormessage_email));
                    }
                    else {
                        edEmail.setError(getString(R.string.eng_user_details_errormessage_email));
                    }
                }
                else if(!(email.matches(String.valueOf(Patterns.EMAIL_ADDRESS)))){
                    // Reached when the email is non-empty but does not match the platform email
                    // pattern. String.matches needs the whole string to match, so trailing junk
                    // also fails.
                    edEmail.requestFocus();
                    if(selectlang.equals("mal")){
                        edEmail.setError(getString(R.string.mal_login_errormessage_email));
                    }
                    else {
                        edEmail.setError(getString(R.string.eng_login_errormessage_email));
                    }
                }
                else if(phone.length()>=7 && phone.length()<=13){

                    // the first entry is the language specific placeholder
                    if(district.equalsIgnoreCase("Select district") || district.equals(districtArray.get(0))){
                        // The district is checked only after the phone length passes. The check
                        // rejects the placeholder of either language by comparing with index 0,
                        // and also rejects the English placeholder text.
                        if (selectlang.equals("mal")) {
                            salert.Dialog(getString(R.string.mal_user_details_errormessage_district), false, UserDetailsActivity.this);
                        } else {
                            salert.Dialog(getString(R.string.eng_user_details_errormessage_district), false, UserDetailsActivity.this);
                        }
                    }
                    else {
                        // The result is reported through NETCONNECTION, not the return value, so
                        // the field must be read after this call.
                        isNetworkConnected();
                        if (NETCONNECTION == 1) {
                            // isChanged becomes true if any of the six values differs from its
                            // stored guest_* value. The comparisons are exact and case-sensitive,
                            // so "Kochi" against "kochi" counts as a change. On a first
                            // registration every stored value is "", and every validated field is
                            // non-empty, so verification always runs.
                            boolean isChanged = false;
                            try{
                                if(!(prefs.getString("guest_first_name","").equals(firstnme))){
                                    isChanged = true;
                                }
                                if(!(prefs.getString("guest_last_name","").equals(lastnme))){
                                    isChanged = true;
                                }
                                if(!(prefs.getString("guest_place","").equals(place))){
                                    isChanged = true;
                                }
                                if(!(prefs.getString("guest_district","").equals(district))){
                                    isChanged = true;
                                }
                                if(!(prefs.getString("guest_email","").equals(email))){
                                    isChanged = true;
                                }
                                if(!(prefs.getString("guest_phone","").equals(phone))){
                                    isChanged = true;
                                }
                            }
                            catch (Exception e){
                            }

                            if(isChanged){
                                // The server receives a single name made of first and last name
                                // joined by one space, such as "Anu Das".
                                DetailsParams.put("name",firstnme+" "+lastnme);
                                DetailsParams.put("place",place);
                                DetailsParams.put("district",district);
                                DetailsParams.put("email",email);
                                DetailsParams.put("phone",phone);
                                DetailsParams.put("deviceid",refreshedToken);
                                startOtpVerification();
                            }
                            else{
                                // The input is unchanged, so no request is made. The values, plus
                                // the derived guest_name, are written back synchronously with
                                // commit before the screen closes.
                                edit = prefs.edit();
                                edit.putString("guest_first_name", firstnme);
                                edit.putString("guest_last_name", lastnme);
                                edit.putString("guest_name", firstnme + " " + lastnme);
                                edit.putString("guest_place", place);
                                edit.putString("guest_district", district);
                                edit.putString("guest_email", email);
                                edit.putString("guest_phone", phone);
                                edit.commit();

                                finish();
                            }

                        } else {
                            // With no active network, nothing is saved and the user stays on the
                            // form with a localized message.
                            String msg;
                            if (selectlang.equals("mal")) {
                                msg = getString(R.string.mal_message_nointernet);
                            } else {
                                msg = getString(R.string.eng_message_nointernet);
                            }
                            salert.Dialog(msg, false, UserDetailsActivity.this);
                        }
                    }
                }
                else{
                    // Lengths outside 7 to 13 inclusive land here; for example, a 6-digit number
                    // fails, while "+919876543210" (13 characters) passes. Length counts
                    // characters, so a leading "+" uses one of the 13.
                    edPhone.requestFocus();
                    if(selectlang.equals("mal")){
                        edPhone.setError(getString(R.string.mal_profile_error_mobilenumber));
                    }
                    else {
                        edPhone.setError(getString(R.string.eng_profile_error_mobilenumber));
                    }
                }

            }
        });
    }

    /**
     * Passes the pending details to OTPActivity: the whole DetailsParams map as one extra, each
     * field separately, the save URL, the caller origin and the language. This activity is not
     * finished here, so it stays beneath OTPActivity in the back stack.
     */
    private void startOtpVerification() {

        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
        // DetailsParams is declared as a HashMap, which implements Serializable, so the cast
        // holds.
        intent.putExtra("map",(Serializable) DetailsParams);
        intent.putExtra("phone",phone);

        intent.putExtra("firstnme",firstnme);
        intent.putExtra("lastnme",lastnme);
        intent.putExtra("email",email);
        intent.putExtra("place",place);
        intent.putExtra("district",district);
        intent.putExtra("details_save_url",details_save_url);
        intent.putExtra("strFrom",strFrom);
        intent.putExtra("selectlang",selectlang);

        startActivity(intent);

    }

/**
 * Shows a progress dialog, then POSTs DetailsParams as a JSON object to details_save_url through
 * the shared AppController queue. DetailsParams and the field strings must already be filled, as
 * the submit handler does, because the success callback writes those fields to preferences.
 */
private void SaveDetails(){

    final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
    if (selectlang.equals("mal")) {
        pDialog.setTitleText(getString(R.string.mal_loading_text));
    } else {
        pDialog.setTitleText(getString(R.string.eng_loading_text));
    }
    // The user can dismiss the dialog; the request still runs, and the callbacks dismiss it again.
    pDialog.setCancelable(true);
    pDialog.show();


    System.out.println("DetailsParams  "+DetailsParams.toString());

    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
            details_save_url, new JSONObject(DetailsParams),
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();

                    System.out.println("Response---> " + response.toString());

                    try {
                        // Both "status" and "result" must be present. A missing key makes
                        // getString throw JSONException, which is only logged, so the user sees no
                        // message.
                        String status = response.getString("status");
                        String responseMessage = response.getString("result");

                        if (status.equals("true")) {

                            edit = prefs.edit();
                            edit.putString("guest_first_name", firstnme);
                            edit.putString("guest_last_name", lastnme);
                            edit.putString("guest_name", firstnme + " " + lastnme);
                            edit.putString("guest_place", place);
                            edit.putString("guest_district", district);
                            edit.putString("guest_email", email);
                            edit.putString("guest_phone", phone);
                            edit.commit();

                            // When this screen was opened from "MyQrs", MenuActivity starts with
                            // NEW_TASK and CLEAR_TASK, which removes this activity and every other
                            // activity in the task. Otherwise only this screen closes.
                            if(strFrom.equalsIgnoreCase("MyQrs")){
                                Intent intent  = new Intent(UserDetailsActivity.this, MenuActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            else{
                                finish();
                            }

                        } else {
                            // A status other than "true" leaves the preferences untouched and
                            // shows the server's "result" text.
                            salert.Dialog(responseMessage, false, UserDetailsActivity.this);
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
            // A network or HTTP error only closes the dialog and prints the error; the user gets
            // no message and the request is not retried.
            pDialog.dismiss();
            System.out.println("Response---> " + error.toString());
        }
    });

    // Adding request to request queue
    AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");

}



    /**
     * Check Internet Connection
     */
    private boolean isNetworkConnected() {
        // Any active network counts as connected, even one without working internet access. A null
        // active network info sets 0. The method returns true in both cases, so callers use
        // NETCONNECTION.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() == null) {

            NETCONNECTION = 0;
        } else {

            NETCONNECTION = 1;
        }

        return true;
    }

    SpinnerAdapter spinnerAdapter;

    /**
     * View holder that caches the row's TextView, so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView name;

    }

    /**
     * Draws each district row. BaseAdapter uses getView for dropdown rows as well, so the closed
     * spinner and its open list share the same style.
     */
    private class SpinnerAdapter extends BaseAdapter {

        List<String> newLocationArray = new ArrayList<String>();
        private LayoutInflater mInflater;

        public SpinnerAdapter(UserDetailsActivity context,
                              List<String> results) {
            mInflater = LayoutInflater.from(context);
            this.newLocationArray = results;
        }

        @Override
        public int getCount() {
            return newLocationArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the district name; callers needing the name read
            // districtArray.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            ListContent holder;

            // A row is inflated only when no recycled view is offered; text size 18 and black
            // colour are set once at that point. The typeface is applied again on every bind.
            if (convertView == null) {

                holder = new ListContent();

                convertView = mInflater
                        .inflate(R.layout.spinner_item, null);

                holder.name = convertView
                        .findViewById(R.id.textView1);
                holder.name.setTypeface(custom_regular);

                holder.name.setTextSize(18);
                holder.name.setTextColor(Color.BLACK);

                convertView.setTag(holder);
            } else {

                holder = (ListContent) convertView.getTag();
            }



            holder.name.setTypeface(custom_regular);
            holder.name.setText(newLocationArray.get(position));

            return convertView;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, closes this screen without saving.
        if(id ==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
