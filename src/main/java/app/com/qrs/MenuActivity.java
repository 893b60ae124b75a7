/*
 * Main menu: reads the language preference, labels its seven text buttons in Malayalam or English,
 * and starts one screen per button. Enquiry, repair, suggestions, locator, customer support and
 * profile open with CLEAR_TOP. Shopping starts MainActivity in a new task that replaces the
 * current one, and chat starts ChatMain with no flags. Both the up arrow and back lead to
 * MyqrsActivity with "From" set to "menu" and close this screen.
 */
package app.com.qrs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class MenuActivity extends AppCompatActivity {

    private String selectlang;
    Button btnEnquiry;
    private Button btnRepair, btnShopping, btnSuggestion, btnLocator, btnContact,btMainChat;
    private Toolbar toolbar;
    private String useremail;
    ImageButton btnMyProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        selectlang = sharedPreferences.getString("language", "");
        useremail = sharedPreferences.getString("guest_email", "");
        //for toolbar

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so the order of
        // these calls matters; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Typeface tfSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-SemiBold.ttf");

        btnEnquiry = findViewById(R.id.button13);
        btnRepair = findViewById(R.id.button14);
        btnShopping = findViewById(R.id.button15);
        btnSuggestion = findViewById(R.id.button16);
        btnLocator = findViewById(R.id.button17);
        btnContact = findViewById(R.id.button18);
        btnMyProfile = findViewById(R.id.account);
        btMainChat=findViewById(R.id.btMainChat);


        btnEnquiry.setTypeface(tfSemiBold);
        btnRepair.setTypeface(tfSemiBold);
        btnShopping.setTypeface(tfSemiBold);
        btnSuggestion.setTypeface(tfSemiBold);
        btnLocator.setTypeface(tfSemiBold);
        btnContact.setTypeface(tfSemiBold);
        btMainChat.setTypeface(tfSemiBold);

        // Any value other than "mal", including the empty default, gives English labels. In the
        // English branch the chat label is literal text rather than a string resource.
        if (selectlang.equals("mal")) {
            btnEnquiry.setText(R.string.mal_btn1_main_menu);
            btnRepair.setText(R.string.mal_btn2_main_menu);
            btnShopping.setText(R.string.mal_btn3_main_menu);
            btnSuggestion.setText(R.string.mal_btn4_main_menu);
            btnLocator.setText(R.string.mal_btn5_main_menu);
            btnContact.setText(R.string.mal_btn6_main_menu);
            btMainChat.setText(R.string.mal_chatwithus);
        } else {
            btnEnquiry.setText(R.string.eng_btn1_main_menu);
            btnRepair.setText(R.string.eng_btn2_main_menu);
            btnShopping.setText(R.string.eng_btn3_main_menu);
            btnSuggestion.setText(R.string.eng_btn4_main_menu);
            btnLocator.setText(R.string.eng_btn5_main_menu);
            btnContact.setText(R.string.eng_btn6_main_menu);
            btMainChat.setText("Chat with Us");

        }


        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enqIntend = new Intent(MenuActivity.this, EnquiryActivity.class);
                // With CLEAR_TOP, an EnquiryActivity already in the back stack is reused and the
                // screens above it are closed, instead of a second copy being stacked.
                enqIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(enqIntend);
            }
        });
        btnRepair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent repairIntend = new Intent(MenuActivity.this, RepairActivity.class);
                repairIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(repairIntend);
            }
        });

        btnShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shoppingIntend = new Intent(MenuActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the whole task before MainActivity
                // starts. This menu and everything under it are removed, so back from MainActivity
                // does not return here.
                shoppingIntend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(shoppingIntend);
            }
        });

        btnSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent suggestionIntend = new Intent(MenuActivity.this, SuggestionsActivity.class);
                suggestionIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(suggestionIntend);
            }
        });


        btnLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locatorIntend = new Intent(MenuActivity.this, StoreLocatorActivity.class);
                locatorIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(locatorIntend);
            }
        });

        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same CLEAR_TOP behaviour as the other menu entries: an existing support screen
                // in the stack is reused.
                Intent customersupportIntend = new Intent(MenuActivity.this, CustomerSupportInMainActivity.class);
                customersupportIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(customersupportIntend);
            }
        });


        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntend = new Intent(MenuActivity.this, UserDetailsActivity.class);
                // Same "From" extra and CLEAR_TOP flag as the profile button on the enquiry
                // screen.
                profileIntend.putExtra("From", "Others");
                profileIntend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(profileIntend);
            }
        });

        btMainChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the application context but started through this
                // activity, so ChatMain opens in this task on top of the menu.
                Intent chatIntend = new Intent(getApplicationContext(), ChatMain.class);
                MenuActivity.this.startActivity(chatIntend);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow does not simply close the menu. It starts MyqrsActivity with
                // CLEAR_TOP and the "menu" marker, then finishes this screen.
                Intent myqrs = new Intent(MenuActivity.this, MyqrsActivity.class);
                myqrs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myqrs.putExtra("From", "menu");
                startActivity(myqrs);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes this activity. The lines after it still
        // run and start MyqrsActivity just as the up arrow does.
        super.onBackPressed();
        Intent myqrs = new Intent(MenuActivity.this, MyqrsActivity.class);
        myqrs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myqrs.putExtra("From", "menu");
        startActivity(myqrs);
        finish();
    }
}
