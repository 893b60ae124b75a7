/*
 * Verifies a phone number with a one-time code and then posts the user's details to a server.
 * onCreate reads the details map, phone and target URL from the launching Intent, builds the
 * Firebase callbacks and requests a code. The code is either typed or taken from an intercepted
 * SMS, and it is paired with the verification id saved in onCodeSent to form a credential. A
 * successful sign-in triggers PostUserDetails, and a "true" status from the server stores the
 * guest fields in shared preferences, then either opens the menu in a new task or finishes.
 * StartFirebaseLogin must run before sendOTP, because the request passes mCallback.
 */
package app.com.qrs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity {
    private Button btVerifyOTP;
    /**
     * verificationCode holds the id delivered to onCodeSent, not the code the user enters; it
     * stays null until a code has been sent.
     */
    private String verificationCode,phoneNumber,otp;
    FirebaseAuth auth;
    private EditText et_OTP;
    TextView etOTPError,tvResend,timeCount;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    private SmsVerifyCatcher smsVerifyCatcher;
    private String details_save_url="";

    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * This empty map is replaced in onCreate by the "map" extra, and that map, not the separate
     * name fields, becomes the JSON body of the save request.
     */
    Map<String, String> DetailsParams = new HashMap<>();
    String firstnme=""; String lastnme="";String place=""; String district=""; String email=""; String phone="";
    String strFrom="",selectlang="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // The guest_* values written after a successful save go into this preferences file.
        prefs = getSharedPreferences("", MODE_PRIVATE);
        btVerifyOTP = findViewById(R.id.btVerifyOTP);
        et_OTP = findViewById(R.id.et_OTP);
        etOTPError = findViewById(R.id.etOTPError);
        tvResend = findViewById(R.id.tvResend);
        timeCount = findViewById(R.id.timeCount);
        Intent otpIntent = getIntent();
        // The extra must be a HashMap of strings for this cast to succeed.
        DetailsParams = (HashMap<String,String>)otpIntent.getSerializableExtra("map");
        System.out.println("Userdetailsparamprint"+DetailsParams.toString());

        // The +91 prefix builds the number sent to Firebase, so "9876543210" becomes
        // "+919876543210"; the unprefixed value is kept in phone for the saved preferences.
        phoneNumber = "+91"+otpIntent.getStringExtra("phone");
        firstnme = otpIntent.getStringExtra("firstnme");
        lastnme = otpIntent.getStringExtra("lastnme");
        email = otpIntent.getStringExtra("email");
        place = otpIntent.getStringExtra("place");
        district = otpIntent.getStringExtra("district");
        phone = otpIntent.getStringExtra("phone");

        details_save_url = otpIntent.getStringExtra("details_save_url");
        strFrom = otpIntent.getStringExtra("strFrom");
        selectlang = otpIntent.getStringExtra("selectlang");

        System.out.println("phoneNumber-->" + phoneNumber);
        // This order matters: StartFirebaseLogin assigns auth and mCallback, which sendOTP and
        // SigninWithPhone then use.
        StartFirebaseLogin();
        sendOTP();
        btVerifyOTP.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                otp = et_OTP.getText().toString();
                // Empty input shows the error text instead of building a credential;
                // whitespace-only input is not treated as empty and is still submitted.
                if(!et_OTP.getText().toString().equals("") ){
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, otp);
                    SigninWithPhone(credential);
                } else {
                    etOTPError.setVisibility(View.VISIBLE);
                }
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each resend starts a new verification, so onCodeSent replaces verificationCode
                // and starts a new countdown. The link stays hidden until that countdown's
                // onFinish shows it again.
                sendOTP();
                tvResend.setVisibility(View.GONE);
            }
        });

        //Code to auto receive SMS
        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                // parseCode returns "" when the SMS has no standalone six-digit run, so the check
                // below shows the error instead of signing in.
                String code = parseCode(message);//Parse verification code
                et_OTP.setText(code);//set code in edit text
                //then you can send verification code to server
                otp = et_OTP.getText().toString();
                if(!et_OTP.getText().toString().equals("") ){
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, otp);
                    SigninWithPhone(credential);
                } else {
                    etOTPError.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void sendOTP(){
        // Requests a code with a 60-second timeout, with the callbacks bound to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,60,TimeUnit.SECONDS,this,mCallback);
    }
    /**
     * The progress dialog is dismissed on both outcomes, and only a successful sign-in goes on to
     * PostUserDetails. Every failure, whatever its cause, shows the same "Incorrect OTP" toast.
     */
    private void SigninWithPhone(PhoneAuthCredential credential){
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("loading... please wait.");
        dialog.show();
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    dialog.dismiss();
                    PostUserDetails();
                } else {
                    dialog.dismiss();
                    Toast.makeText(OTPActivity.this,"Incorrect OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void StartFirebaseLogin() {
        auth = FirebaseAuth.getInstance();
        mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            }
            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(OTPActivity.this,"verification failed", Toast.LENGTH_SHORT).show();
                System.out.println("Firebase error-->" +e.toString());
            }
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                super.onCodeSent(verificationId, forceResendingToken);
                verificationCode = verificationId;

                timeCount.setVisibility(View.VISIBLE);
                tvResend.setVisibility(View.GONE);
                // Counts down 59 seconds in one-second ticks, ending just before the 60-second
                // request timeout. Integer division truncates the remaining time, so 4999 ms shows
                // as "4s".
                new CountDownTimer(59000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        String text = "<font color='#f72702'>" + millisUntilFinished / 1000 + "s</font>";
                        timeCount.setText(Html.fromHtml("Sit back & Relax! while we verify your \n mobile number\n"+text));
                    }

                    public void onFinish() {
                       tvResend.setVisibility(View.VISIBLE);
                        timeCount.setText("Sit back & Relax! while we verify your \n mobile number ");
                    }
                }.start();

            }
        };
    }
    private void PostUserDetails(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(OTPActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        // Any value other than "mal" falls through to the English loading text.
        if (selectlang.equals("mal")) {
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else
        {
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }

        // A cancelable dialog lets the user dismiss the spinner, but the request keeps running.
        pDialog.setCancelable(true);
        pDialog.show();
        System.out.println("DetailsParams  "+DetailsParams.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, details_save_url,
                new JSONObject(DetailsParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        System.out.println("Response---> "+response.toString());
                        try {
                            // Both keys must be present. A missing key throws a JSONException,
                            // which is only logged, and then neither navigation nor an alert
                            // happens.
                            String status = response.getString("status");
                            String result = response.getString("result");
                            if (status.equals("true")) {
                                edit = prefs.edit();
                                edit.putString("guest_first_name", firstnme);
                                edit.putString("guest_last_name", lastnme);
                                // guest_name joins the two parts with one space, so "Anu" and ""
                                // give "Anu ".
                                edit.putString("guest_name", firstnme+" "+lastnme);
                                edit.putString("guest_place", place);
                                edit.putString("guest_district", district);
                                edit.putString("guest_email", email);
                                edit.putString("guest_phone", phone);
                                // commit writes synchronously, so the stored values are in place
                                // before the next screen starts.
                                edit.commit();
                                // When the flow came from "MyQrs", MenuActivity opens with
                                // NEW_TASK and CLEAR_TASK, which empties the back stack. Any other
                                // origin just finishes, returning to the caller.
                                if(strFrom.equalsIgnoreCase("MyQrs")) {
                                    Intent myQrsIntent=new Intent(OTPActivity.this, MenuActivity.class);
                                    myQrsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(myQrsIntent);

                                }else {
                                    finish();
                                }

                            } else {
                                // On a non-"true" status, the server's result text is shown to the
                                // user as the alert message.
                                new SweetCustomAlert().Dialog(result, false, OTPActivity.this);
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
                        // Network errors only dismiss the spinner and print the error, so the user
                        // sees no message.
                        pDialog.dismiss();
                        System.out.println("Response---> "+error.toString());
                    }
                });
        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set above must come before queueing: each attempt waits 5000 ms, with
        // Volley's default retry count and backoff multiplier. The request is queued under the tag
        // "jobj_req".
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * Takes the first run of six digits in the SMS, the length of the codes sent, so "Code 123456"
     * and "123456 valid 5 min" both give "123456". Without one the result is empty.
     */
    private String parseCode(String message) {
        // The lookarounds reject six digits that sit inside a longer number, so "Ref 1234567"
        // yields "" and not "123456".
        Matcher matcher = Pattern.compile("(?<![0-9])[0-9]{6}(?![0-9])").matcher(message);
        return matcher.find() ? matcher.group() : "";
    }
    @Override
    protected void onStart() {
        super.onStart();
        // SMS catching is started here and stopped in onStop, so codes are caught only while the
        // activity is started.
        smsVerifyCatcher.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

}
