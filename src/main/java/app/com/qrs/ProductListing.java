/*
 * Shows a two-column grid of products loaded as JSON over HTTP, for one of five listing kinds
 * chosen by the Identifier extra: keyword search ("0"), attribute filter ("10"), brand ("18"),
 * offers ("19"), or a home category (any other value). onCreate picks the endpoint family from the
 * stored language, fills the parameter maps for that kind and calls one loader: Product, Search,
 * Filter, Brand or Offer. Each loader posts its map with Volley, parses one named array into
 * ProductArray and installs a fresh MyAdapter, whose constructor points the shared values field at
 * that same list. The sort panel re-posts SortParams through Sort(), while the relevance entry
 * reruns the kind's own loader. Heart taps flip a row's wish status at once, then WishlistAdd or
 * WishlistDelete confirm or revert it. onResume reads preference flags to reload the list or patch
 * a single row after the user comes back from another screen.
 */
package app.com.qrs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses and errors on the main thread, the same thread as the touch listeners
 * and lifecycle callbacks. That is why the lists, maps and status strings below are read and
 * written from all of them without any locking.
 */
public class ProductListing extends AppCompatActivity{
    Typeface font2;
    Toolbar toolbar;
    RecyclerView rv_product_listing;
    MyAdapter productAdapter;
    GridLayoutManager gridManager;
    LinearLayout ll_divSortRight,ll_divFilterLeft;

    //Product Array list
    private ArrayList<ProductItems> values;
    ArrayList<String> testArray = new ArrayList<>();

    public static final String mp = "";

    SearchView et_search;

    //Sort by
    RelativeLayout sortlayout,rtv_searchlayout,subToolbar,subToolbarDivider;
    TextView t_sortbytitle,t_relevance,t_high_to_low,t_low_to_high,tvProductCount;

    //Product URL
    String product_url,offer_url,search_url,filter_url,brand_url,sort_url,wishcheckurl;
    //Wishlist
    String wishlist_add_url;
    String wishlist_delete_url;

    //Product Array List
    ArrayList<ProductItems> serviceDemo = new ArrayList<>();
    /**
     * The single list every loader fills. Once a load has finished, values refers to this same
     * list, so a change made through either name shows up in the grid. The wishlist callbacks
     * index it by adapter position, which assumes the grid shows it unchanged in order.
     */
    ArrayList<ProductItems> ProductArray = new ArrayList<>();

    //Product Parameters
    Map<String, String> ProductParams = new HashMap<>();
    /**
     * Built once in onCreate for the listing kind. The sort touch listeners only add or overwrite
     * sortamount, so the category, brand, key and user entries stay as onCreate left them for the
     * life of the screen.
     */
    Map<String, String> SortParams = new HashMap<>();
    /**
     * Refilled in onResume with the current user id. The like button puts product_id into this
     * map, or into WishlistDeleteParams, just before each request, which overwrites the product of
     * the previous tap.
     */
    Map<String, String> WishlistAddParams = new HashMap<>();
    Map<String, String> WishlistDeleteParams = new HashMap<>();
    Map<String, String> SearchParams = new HashMap<>();
    Map<String, String> FilterParams = new HashMap<>();
    Map<String, String> BrandParams = new HashMap<>();
    Map<String, String> OfferParams = new HashMap<>();
    Map<String, String> WishCheckParams = new HashMap<>();

    //Header
    String user_id,login_status;
    ImageButton ib_filterbt,sort,ib_profile;

    //Sorting
    ImageView img_low_to_high,img_high_to_low,img_revelance;
    String sortvalue;

    String cat_id;
    String attribute_id;
    String attributevalue_id;
    String brandid;
    /**
     * Written by isNetworkConnected: 1 when the system reports an active network, 0 when it
     * reports none. Each caller reads it straight after calling that method, so the value reflects
     * the moment of the check.
     */
    int NETCONNECTION;
    String prodCount;

    String identifier,selectlang,currentId,currentstatus;
    /**
     * 1 means the sort panel is hidden and the next sort-button tap will open it, 0 means the
     * panel is open. Each path in this class that hides the panel also sets this back to 1, so the
     * button and the panel stay in step.
     */
    int SORTLAYOUT_STATE = 1;
    /**
     * 0 while the search bar layout is hidden and 1 while it is open. Only search(View) changes
     * this value.
     */
    int SearchlayoutVisibleState = 0;
    String refreshstat;
    String ip_head ="https://shop.example/";
    String appkey = "UVYSI34owD4ki1TjyKEmxPqcKAgqJCN5";
    String appsecurity ="UVJTT25saW5lc2VjdXJpdHljaGVjazIwMTc=";

    /**
     * Records which list the screen last asked for: "2" for a filter, "3" after a sort, "4" for a
     * brand list, and "none" otherwise. WishCheck reads it to choose the name of the JSON array to
     * search.
     */
    String sentstatus;
    SweetCustomAlert salert = new SweetCustomAlert();
    /**
     * When set to "1", the next Product() reply clears ProductArray before it adds rows, and
     * Product() then resets it to "0". The other loaders clear the list on every reply and do not
     * read this flag.
     */
    String adpaterRefresh = "0";
    MyBroadcastReceiver mReceiver = null;
    /**
     * The receiver is registered in onResume and unregistered in onPause. This flag keeps the
     * activity from registering twice, or from unregistering a receiver that was never registered.
     */
    boolean mIsReceiverRegistered = false;
    /**
     * sp and edit are opened under the same name as the language preferences. The values committed
     * through edit are therefore the ones that onResume and loginCheck read back later.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_listing);

        //lang change
        SharedPreferences langpref = this.getSharedPreferences("", Context.MODE_PRIVATE);
        // The stored language chooses both the endpoint family and every visible string on this
        // screen. Any value other than "mal", including an empty one, falls through to the default
        // set.
        selectlang = langpref.getString("language", "");

        //Language check
        if(selectlang.equals("mal")){
            product_url =ip_head+"admin/malservices/Apphomecategoryproductlist";
            wishlist_add_url = ip_head+"admin/malservices/Appaddwishlist";
            sort_url = ip_head+"admin/malservices/Appsearchsorting";
            wishlist_delete_url = ip_head+"admin/malservices/Appdeletewishlist";
            search_url = ip_head+"admin/malservices/Apphomesearchlist";
            filter_url = ip_head+"admin/malservices/Appfilterresult";
            brand_url = ip_head+"admin/malservices/AppMenuBrandproductlist";

            offer_url = ip_head+"admin/malservices/Appofferlist";

        }
        else{
            product_url =ip_head+"admin/services/Apphomecategoryproductlist";
            wishlist_add_url = ip_head+"admin/services/Appaddwishlist";
            sort_url = ip_head+"admin/services/Appsearchsorting";
            wishlist_delete_url = ip_head+"admin/services/Appdeletewishlist";
            search_url = ip_head+"admin/services/Apphomesearchlist";
            filter_url = ip_head+"admin/services/Appfilterresult";
            brand_url = ip_head+"admin/services/AppMenuBrandproductlist";

            offer_url = ip_head+"admin/services/Appofferlist";
        }

        // These starting values hold until a loader or a tile tap changes them. sentstatus stays
        // "none" for search, offer and category lists.
        refreshstat = "1";
        sentstatus = "none";
        font2 = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");

        //GETTING INTENT VALUES
        Bundle extras = getIntent().getExtras();
        // These defaults apply only when the intent carries no extras at all. When extras exist,
        // each key is read as given, and a key that was never put yields null. Callers that pass
        // extras need to include Identifier, because the branches below call equals on it.
        cat_id = "0";
        identifier = "none";
        String keyword = "none";
        attribute_id = "none";
        attributevalue_id = "none";
        brandid = "none";
        if (extras != null) {
            cat_id = extras.getString("CatID");
            identifier = extras.getString("Identifier");
            keyword = extras.getString("Keyword");
            attribute_id = extras.getString("attrid");
            attributevalue_id = extras.getString("attrivalue");
            brandid = extras.getString("brandid");
            System.out.println("gettinghere"+identifier);
        }
        System.out.println("allreceivedextras"+"      brand id"+brandid+"  "+"identifier"+identifier);

        //Secondary toolbar and its divider
        subToolbar = findViewById(R.id.rl_sec_toolbar);
        subToolbarDivider = findViewById(R.id.divider2);

        //product count view
        Typeface custom_bold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");

        //Recycler view initialization
        rv_product_listing = findViewById(R.id.rv_product_listing);

        //Profile button
        ib_profile = findViewById(R.id.ib_profile);

        //shared preference
        sp=getSharedPreferences("", Context.MODE_PRIVATE);
        edit =sp.edit();

        //getting user details from shared preference
        user_id = langpref.getString("User_id", "");
        // onCreate resets wcs_status to "no" and pf_status to "failed". The row patch and the full
        // reload in onResume therefore run only if these values change after this point.
        edit.putString("wcs_status","no");
        edit.putString("pf_status","failed");
        edit.commit();
        // This needs ib_profile, which is looked up above. Calling it before that lookup would use
        // a null view.
        loginCheck();

        //Setting customised toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        //Showing back arrow in action bar
        try {
            // Any exception here, such as an action bar that is not present, is printed, and the
            // screen carries on without the back arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //GETTING IDs
        ll_divSortRight = findViewById(R.id.divider_sort_right);
        ll_divFilterLeft = findViewById(R.id.divider_filter_left);
        ib_filterbt = findViewById(R.id.ib_filter);
        sort = findViewById(R.id.ib_sort);
        tvProductCount = findViewById(R.id.tv_product_count);

        tvProductCount.setTypeface(custom_bold);

        //Recycler view Gridmanager
        gridManager = new GridLayoutManager(this, 2);
        rv_product_listing.setLayoutManager(gridManager);

        //Sort by
        sortlayout = findViewById(R.id.relativeLayout);
        t_sortbytitle = findViewById(R.id.textView);
        t_high_to_low = findViewById(R.id.textView29);
        t_low_to_high = findViewById(R.id.textView27);
        img_high_to_low = findViewById(R.id.imageView8);
        img_low_to_high = findViewById(R.id.imageView6);
        t_relevance = findViewById(R.id.tv_pricdtlslbl);
        img_revelance = findViewById(R.id.imageView11);

        //SearchView Layout
        rtv_searchlayout = findViewById(R.id.relativeLayout2);

        //Setting fonts
        t_relevance.setTypeface(font2);
        t_high_to_low.setTypeface(font2);
        t_low_to_high.setTypeface(font2);

        //Setting up language
        if(selectlang.equals("mal")){
            t_sortbytitle.setText(R.string.mal_productlisting_sortby);
            t_high_to_low.setText(R.string.mal_productlisting_hightolow);
            t_low_to_high.setText(R.string.mal_productlisting_lowtohigh);
            t_relevance.setText(R.string.mal_productlisting_relevance);
        }
        else{
            t_sortbytitle.setText(R.string.eng_productlisting_sortby);
            t_high_to_low.setText(R.string.eng_productlisting_hightolow);
            t_low_to_high.setText(R.string.eng_productlisting_lowtohigh);
            t_relevance.setText(R.string.eng_productlisting_relevance);
        }

        et_search = findViewById(R.id.editText);
        et_search.clearFocus();
        //Setting Language Based Hint
        if(selectlang.equals("mal")){
            et_search.setQueryHint(getString(R.string.mal_searchboxhint_whatareyousearching));
        }
        else{
            et_search.setQueryHint(getString(R.string.eng_searchboxhint_whatareyousearching));
        }
        //Setting Drawable to Search Widget
        int searchImgId = et_search.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = et_search.findViewById(searchImgId);
        v.setImageResource(R.mipmap.searchicon);

        //Searching Action
        et_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Each submit opens a new instance of this screen in keyword mode with the query
                // as Keyword, instead of reloading the list shown here.
                Intent searchIntent = new Intent(ProductListing.this,ProductListing.class);
                searchIntent.putExtra("Keyword",query);
                searchIntent.putExtra("Identifier","0");
                startActivity(searchIntent);

                hideSearchbar();
                //Searched category gets finished
                if (identifier.equals("0")){
                    finish();
                }
                // Returning false means the listener has not consumed the event, so the SearchView
                // still runs its own submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        //Product Parameters to be sent to service
        ProductParams.put("user_id", user_id);
        Log.d("asfda",user_id);
        Log.d("asfda",wishlist_add_url);
        Log.d("asfda",wishlist_delete_url);
        Log.d("asfda",product_url);

        //Adding to wishlist
        WishlistAddParams.put("user_id", user_id);
        WishlistAddParams.put("appkey", appkey);
        WishlistAddParams.put("appsecurity", appsecurity);

        //Removing from wishlist
        WishlistDeleteParams.put("user_id",user_id);
        WishlistDeleteParams.put("appkey", appkey);
        WishlistDeleteParams.put("appsecurity", appsecurity);

        // The sort endpoint and its parameters depend on the listing kind. Brand lists sort by
        // brand_id on the brand sorting endpoint. Offers use the offer sort endpoint with no
        // category or brand. Every other kind, search and filter included, sorts by category_id on
        // the general endpoint.
        if (identifier.equals("18")){
            SortParams.put("appkey", appkey);
            SortParams.put("appsecurity", appsecurity);

            //for brand categories

            SortParams.put("brand_id", brandid);
            SortParams.put("user_id", user_id);

            if (selectlang.equals("mal")) {
                sort_url = ip_head + "admin/malservices/AppsearchBrandsorting";
            } else {
                sort_url = ip_head + "admin/services/AppsearchBrandsorting";
            }
        }
        else if (identifier.equals("19")){
            SortParams.put("appkey", appkey);
            SortParams.put("appsecurity", appsecurity);
            SortParams.put("user_id", user_id);
            if (selectlang.equals("mal")) {
                sort_url = ip_head + "admin/services/Appofferlistsort";
            } else {
                sort_url = ip_head + "admin/services/Appofferlistsort";
            }
        }
        else {
            //Default product list
            SortParams.put("appkey", appkey);
            SortParams.put("appsecurity", appsecurity);
            SortParams.put("category_id", cat_id);

            //Sort list
            SortParams.put("user_id", user_id);
        }

        //Based on Identifier
        if(identifier.equals("0")){
            //key word search
            //toolbar put visible
            subToolbar.setVisibility(View.VISIBLE);
            subToolbarDivider.setVisibility(View.VISIBLE);

            //searching key word
            SearchParams.put("keywords", keyword);
            Log.d("sdakfjskla",keyword);
            SearchParams.put("appkey", appkey);
            SearchParams.put("appsecurity", appsecurity);
            SearchParams.put("user_id", user_id);

            //Service Calling
            isNetworkConnected();
            // Each branch checks connectivity first. With no network it shows the localized
            // message and starts no request, so no adapter is installed and the grid stays empty.
            if (NETCONNECTION == 1) {
                Search();
            } else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg = getString(R.string.mal_message_nointernet);
                } else {
                    msg = getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);
            }
        }
        else if (identifier.equals("10")) {
            //filtering

            //Service Calling
            isNetworkConnected();
            if (NETCONNECTION == 1) {
                // sentstatus is set only once the request is about to go out, so with no network
                // it keeps the value "none".
                sentstatus = "2";
                System.out.println("gettinginsidefunction"+sentstatus);

                //Product Parameters to be sent to service
                FilterParams.put("appkey", appkey);
                FilterParams.put("appsecurity", appsecurity);
                FilterParams.put("category_id", cat_id);
                FilterParams.put("user_id", user_id);
                FilterParams.put("attribute_id", attribute_id);
                FilterParams.put("attributevalue_id", attributevalue_id);
                FilterParams.put("brand_id", brandid);
                Filter();
            } else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg = getString(R.string.mal_message_nointernet);
                } else {
                    msg = getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);
            }
        }else if (identifier.equals("18")) {
            //brand listing
            System.out.println("gettinginsidefunction"+sentstatus);
            //hide filter
            ib_filterbt.setVisibility(View.GONE);
            ll_divFilterLeft.setVisibility(View.GONE);

            //Service Calling
            isNetworkConnected();
            if (NETCONNECTION == 1) {
                //Product Parameters to be sent to service
                BrandParams.put("appkey", appkey);
                BrandParams.put("appsecurity", appsecurity);
                BrandParams.put("brand_id", brandid);
                BrandParams.put("user_id", user_id);

                sentstatus = "4";
                Brand();
            } else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg = getString(R.string.mal_message_nointernet);
                } else {
                    msg = getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);
            }
        }
        else if (identifier.equals("19")) {
            //offer listing
            System.out.println("gettinginsidefunction"+sentstatus);
            //hide filter
            ib_filterbt.setVisibility(View.GONE);
            ll_divFilterLeft.setVisibility(View.GONE);

            //Service Calling
            isNetworkConnected();

            if (NETCONNECTION == 1) {
                //Offer Parameters to be sent to service
                OfferParams.put("appkey", appkey);
                OfferParams.put("appsecurity", appsecurity);
                // Offer requests carry only the key pair, with no user, category or brand id.
                Offer();
            }else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg = getString(R.string.mal_message_nointernet);
                } else {
                    msg = getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);

            }
        }
        else{
            //All defaults in homepage categories
            subToolbar.setVisibility(View.VISIBLE);
            // The category listing shows the secondary toolbar, as keyword search does. The
            // filter, brand and offer branches leave it as the layout defines it.
            subToolbarDivider.setVisibility(View.VISIBLE);

            //Product Parameters to be sent to service
            ProductParams.put("category_id", cat_id);
            ProductParams.put("appkey", appkey);
            ProductParams.put("appsecurity", appsecurity);

            //Service Calling
            isNetworkConnected();
            if (NETCONNECTION==1){
                Product();
            } else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg=getString(R.string.mal_message_nointernet);
                } else {
                    msg=getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);
            }
        }

        //On touch listeners

        //Low to high
        t_low_to_high.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching this option moves the tick to low-to-high and hides the panel. It also
                // resets SORTLAYOUT_STATE, so the next sort tap opens the panel again. It then
                // posts SortParams with sortamount "2", and sentstatus "3" tells WishCheck to read
                // the sorted array.
                img_low_to_high.setVisibility(View.VISIBLE);
                img_high_to_low.setVisibility(View.INVISIBLE);
                img_revelance.setVisibility(View.INVISIBLE);

                sortvalue="2";
                sentstatus="3";
                SortParams.put("sortamount","2");
                sortlayout.setVisibility(View.GONE);
                SORTLAYOUT_STATE = 1;
                Sort();
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });

        //High to Low
        t_high_to_low.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                img_low_to_high.setVisibility(View.INVISIBLE);
                img_high_to_low.setVisibility(View.VISIBLE);
                img_revelance.setVisibility(View.INVISIBLE);
                // This is the same flow as low-to-high, but sortamount "1" asks the server for the
                // high-to-low order.
                sortvalue="1";
                sentstatus="3";
                SortParams.put("sortamount","1");
                sortlayout.setVisibility(View.GONE);
                SORTLAYOUT_STATE = 1;
                Sort();
                return false;
            }
        });

        //Default Relevance
        t_relevance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                img_low_to_high.setVisibility(View.INVISIBLE);
                img_high_to_low.setVisibility(View.INVISIBLE);
                img_revelance.setVisibility(View.VISIBLE);
                sortlayout.setVisibility(View.GONE);
                // Relevance does not go through Sort(). It sets sentstatus back to "none" and asks
                // the listing kind's own loader again. adpaterRefresh "1" matters only to
                // Product(), which otherwise appends to the list it already holds; for example, a
                // 12-item category would grow to 24 rows without it.
                sentstatus="none";
                SORTLAYOUT_STATE = 1;
                adpaterRefresh = "1";
                // Each listing kind reloads through its own loader and parameters.
                if (identifier.equals("0")) {
                    Search();
                } else if (identifier.equals("10")) {
                    Filter();
                } else if (identifier.equals("18")) {
                    Brand();
                } else if (identifier.equals("19")) {
                    Offer();
                } else {
                    Product();
                }
                return false;
            }
        });
        //Consumes clicks on the sort panel
        sortlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The panel starts INVISIBLE, which matches SORTLAYOUT_STATE 1, so the first tap on the
        // sort button shows it.
        sortlayout.setVisibility(View.INVISIBLE);

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel and keeps the state flag in step with its visibility.
                if (SORTLAYOUT_STATE == 1) {
                    sortlayout.setVisibility(View.VISIBLE);
                    SORTLAYOUT_STATE = 0;
                } else {
                    sortlayout.setVisibility(View.GONE);
                    SORTLAYOUT_STATE = 1;
                }
            }
        });
    }

    @Override
    public void onResume(){
        // onResume runs after onCreate and again on return from any screen this one opened. It
        // reloads the login details first, so the wishlist maps and the like-button check below
        // use the current user.
        super.onResume();
        SharedPreferences langpref = getSharedPreferences("",Context.MODE_PRIVATE);
        login_status = langpref.getString("Login_Status", "");
        user_id = langpref.getString("User_id", "");

        langpref.getString("log_stat_bef","");
        langpref.getString("log_stat_aft","");

        loginCheck();
        //Adding to wishlist
        WishlistAddParams.clear();
        WishlistAddParams.put("user_id", user_id);
        WishlistAddParams.put("appkey", appkey);
        WishlistAddParams.put("appsecurity", appsecurity);

        //Removing from wishlist
        WishlistDeleteParams.clear();
        WishlistDeleteParams.put("user_id",user_id);
        WishlistDeleteParams.put("appkey", appkey);
        WishlistDeleteParams.put("appsecurity", appsecurity);

        //wishlist stat
        String wcs_stat = langpref.getString("wcs_status", "");
        String wcs_pos = langpref.getString("wcs_pos", "");
        String wcs_value = langpref.getString("wcs_value", "");
        String pfs_stat = langpref.getString("pf_status", "");

        // values.clear() also empties ProductArray, because the last adapter made values point at
        // it, so Product() refills that list from scratch even though adpaterRefresh is "0". This
        // branch needs a finished earlier load, since values is assigned only when an adapter is
        // built.
        if (pfs_stat.equals("success")) {
            values.clear();

            //Product Parameters to be sent to service
            ProductParams.clear();
            // The reload uses the category endpoint with cat_id whatever kind of listing the
            // screen was opened as.
            ProductParams.put("category_id", cat_id);
            ProductParams.put("user_id", user_id);
            ProductParams.put("appkey", appkey);
            ProductParams.put("appsecurity", appsecurity);

            isNetworkConnected();
            if (NETCONNECTION == 1) {
                Product();
            } else {
                String msg;
                if (selectlang.equals("mal")) {
                    msg = getString(R.string.mal_message_nointernet);
                } else {
                    msg = getString(R.string.eng_message_nointernet);
                }
                salert.Dialog(msg, false, ProductListing.this);
            }

        }

        // wcs_pos is the adapter position stored as text by the tile click, and wcs_value becomes
        // that row's wish status. For example, after a return from the third tile with wcs_status
        // "yes" and wcs_value "1", row 2 is set to "1" and only that tile redraws with a filled
        // heart. The stored position has to be within the list.
        if ((values!=null)&&(values.size()>0)){
            if (wcs_stat.equals("yes")) {
                values.get(Integer.valueOf(wcs_pos)).setWishStatus(wcs_value);
                productAdapter.notifyItemChanged(Integer.valueOf(wcs_pos));
            }
        }
        if (pfs_stat.equals("success")) {
            // Rebinds the grid on the adapter that is current now. The Product() reply arrives
            // later and installs its own adapter.
            productAdapter.notifyDataSetChanged();
            productAdapter.notifyItemChanged(0);
            subToolbar.setVisibility(View.VISIBLE);
            subToolbarDivider.setVisibility(View.VISIBLE);
        }

        if(!mIsReceiverRegistered) {
            if(mReceiver == null)
                mReceiver = new MyBroadcastReceiver();
            // A new receiver is created on each resume, because onPause sets mReceiver to null
            // after unregistering it.
            registerReceiver(mReceiver, new IntentFilter("YourIntentAction"));
            mIsReceiverRegistered = true;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Make sure to unregister your receiver in onPause()
        if(mIsReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
            mIsReceiverRegistered = false;
        }
    }

    public void search(View v){
        // This toggles the search bar. hideSearchbar also hides the bar but leaves this flag as it
        // is.
        if(SearchlayoutVisibleState==0){
            //open
            rtv_searchlayout.setVisibility(View.VISIBLE);
            SearchlayoutVisibleState = 1;
        }
        else{
            //close
            rtv_searchlayout.setVisibility(View.GONE);
            SearchlayoutVisibleState =0;
        }
    }

    public void cart(View v){
        // Identifier "7" is passed to the cart screen. The search bar is then closed and its query
        // cleared, so it is not left open when the user comes back.
        Intent cartIntent = new Intent(ProductListing.this,Cart.class);
        cartIntent.putExtra("Identifier","7");
        startActivity(cartIntent);
        hideSearchbar();
    }

    public void account(View v){
        hideSearchbar();
        // An empty user id means no one is logged in. In that case the login screen opens with
        // Identifier "91" instead of the profile.
        if(user_id.equals("")){
            Intent loginIntent = new Intent(ProductListing.this,LoginActivity.class);
            loginIntent.putExtra("Identifier", "91");
            startActivity(loginIntent);
        }
        else {
            Intent profileIntent = new Intent(ProductListing.this,Profile.class);
            startActivity(profileIntent);
        }
    }

    public void filter(View v){
        // Only the category id goes to the filter screen. The slide_in and hold animations replace
        // the default transition for this launch.
        Intent filterIntent = new Intent(ProductListing.this,Filter.class);
        filterIntent.putExtra("CatID",cat_id);
        startActivity(filterIntent);
        overridePendingTransition(R.anim.slide_in, R.anim.hold);
    }

    /**
     * Posts ProductParams to the category endpoint. On reply it appends each item of
     * categoryproductlist to ProductArray and installs a new adapter with setAdapter. The progress
     * dialog can be cancelled, and cancelling it does not stop the request; a later reply still
     * rebuilds the grid.
     */
    public void Product() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();


            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    product_url, new JSONObject(ProductParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Product Responce---> " + response.toString());
                            //On response of result
                            try {
                                // Without this clear the rows of this reply are added after the
                                // rows already held. Only the relevance option sets the flag that
                                // causes the clear.
                                if (adpaterRefresh.equals("1")){
                                    ProductArray.clear();
                                }
                                //Extract data from json and store into ArrayList as class objects
                                //Parsing the json responce to fetch details
                                JSONArray jsonArray = response.getJSONArray("categoryproductlist");
                                // Zero items hide the sort and filter controls and show the
                                // no-products dialog. Any items show them again, which undoes a
                                // hide left by an earlier empty reply.
                                if(jsonArray.length()<1){
                                    sort.setVisibility(View.INVISIBLE);
                                    ib_filterbt.setVisibility(View.INVISIBLE);
                                    ll_divSortRight.setVisibility(View.INVISIBLE);
                                    ll_divFilterLeft.setVisibility(View.INVISIBLE);
                                    String msg;
                                    if (selectlang.equals("mal")){
                                        msg=getString(R.string.mal_productlisting_noproducts_message);
                                    } else {
                                        msg=getString(R.string.eng_productlisting_noproducts_message);
                                    }
                                    salert.Dialog(msg, false, ProductListing.this);
                                }
                                else {
                                    sort.setVisibility(View.VISIBLE);
                                    ib_filterbt.setVisibility(View.VISIBLE);
                                    ll_divSortRight.setVisibility(View.VISIBLE);
                                    ll_divFilterLeft.setVisibility(View.VISIBLE);
                                }

                                // The count label uses the singular word for 0 and 1 items and the
                                // plural word above that. For example, 0 gives "0 " plus the
                                // singular string, 1 gives the same form, and 7 gives "7 " plus
                                // the plural. Every loader builds the label with this same rule.
                                if (jsonArray.length() <= 1) {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                    } else{
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                    }

                                } else {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                    } else {
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                    }
                                }
                                tvProductCount.setText(prodCount);

                                // Each item must carry all seven fields as values that getString
                                // can read. A missing field throws JSONException, which ends the
                                // loop with the earlier rows already added; no new adapter is set,
                                // so the grid keeps its previous adapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String prodId = jsonArray.getJSONObject(i).getString("id");
                                    String mainImage = jsonArray.getJSONObject(i).getString("image");
                                    String proTitle = jsonArray.getJSONObject(i).getString("title");
                                    String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                    String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    String badge = jsonArray.getJSONObject(i).getString("badgename");

                                    //Trim title
                                    proTitle = proTitle.trim();

                                    ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                    ProductArray.add(ci);
                                }
                                // Reset so that the next Product() call appends again, unless
                                // relevance is chosen first.
                                adpaterRefresh = "0";
                                // Each load builds a new adapter, which reads the fonts again and
                                // points values at ProductArray. setAdapter drops the views made
                                // by the old adapter, while the other loaders use swapAdapter with
                                // false, which keeps the recycled view pool.
                                productAdapter = new MyAdapter(ProductArray);
                                rv_product_listing.setAdapter(productAdapter);

                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the dialog closes and the grid keeps whatever
                    // it showed before.
                    pDialog.dismiss();
                    System.out.println("Login Responce---> " + error.toString());
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
            // Sets a 30-second initial timeout with Volley's default retry count and backoff
            // multiplier. Search, Sort, Filter, Brand and Offer set the same policy; the wishlist
            // calls and WishCheck keep the request's own policy.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Posts SearchParams, which hold the keywords, the key pair and the user id, and replaces
     * ProductArray with the Homekeysearch array. Unlike Product(), it clears the list at the start
     * of every reply, so a reply that fails part-way leaves the list empty or holding only the
     * rows parsed so far.
     */
    public void Search() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();

            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    search_url, new JSONObject(SearchParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Search Responce---> " + response.toString());
                            //On response of result
                            try {
                                //Extract data from json and store into ArrayList as class objects
                                ProductArray.clear();
                                //Parsing the json responce to fetch details
                                JSONArray jsonArray = response.getJSONArray("Homekeysearch");
                                if (jsonArray.length() <= 1) {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                    } else{
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                    }

                                } else {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                    } else {
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                    }
                                }
                                tvProductCount.setText(prodCount);

                                // Sort and filter stay hidden for keyword results whatever the
                                // count. An empty result also shows the no-match dialog.
                                if(jsonArray.length()<1){
                                    sort.setVisibility(View.INVISIBLE);
                                    ib_filterbt.setVisibility(View.INVISIBLE);
                                    ll_divSortRight.setVisibility(View.INVISIBLE);
                                    ll_divFilterLeft.setVisibility(View.INVISIBLE);

                                    String msg;
                                    if (selectlang.equals("mal")){
                                        msg=getString(R.string.mal_productlisting_nomatchingproduct_message);
                                    } else {
                                        msg=getString(R.string.eng_productlisting_nomatchingproduct_message);
                                    }
                                    salert.Dialog(msg, false, ProductListing.this);
                                }
                                else {
                                    sort.setVisibility(View.INVISIBLE);
                                    ib_filterbt.setVisibility(View.INVISIBLE);
                                    ll_divSortRight.setVisibility(View.INVISIBLE);
                                    ll_divFilterLeft.setVisibility(View.INVISIBLE);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String prodId = jsonArray.getJSONObject(i).getString("id");
                                    String mainImage = jsonArray.getJSONObject(i).getString("image");
                                    String proTitle = jsonArray.getJSONObject(i).getString("title");
                                    String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                    String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    String badge = jsonArray.getJSONObject(i).getString("badgename");

                                    //Trim title
                                    proTitle = proTitle.trim();

                                    ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                    ProductArray.add(ci);
                                }

                                //creating arraylist
                                Log.d("dsjfkaads",ProductArray.toString());
                                // Installed with setAdapter, the same way Product() does it.
                                productAdapter = new MyAdapter(ProductArray);
                                rv_product_listing.setAdapter(productAdapter);

                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Search Responce---> " + error.toString());
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Posts SortParams to the sort_url chosen in onCreate. It reads the array whose name depends
     * on the listing kind, rebuilds ProductArray from it, and swaps in a new adapter.
     */
    public void Sort() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();
            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    sort_url, new JSONObject(SortParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Sort Responce---> " + response.toString());
                            //On response of result
                            try {
                                //Extract data from json and store into ArrayList as class objects
                                //Parsing the json responce to fetch details

                                JSONArray jsonArray=null;
                                // The array name matches the endpoint picked in onCreate: the
                                // brand sort list, the offer sort list, or the general sorted
                                // list. A reply without that name throws before the clear below
                                // runs.
                                if (identifier.equals("18")){
                                    jsonArray = response.getJSONArray("productsortbrandlist");
                                }
                                else if (identifier.equals("19")){
                                    jsonArray = response.getJSONArray("Offerproductsortlist");
                                }
                                else {
                                    jsonArray = response.getJSONArray("productsortlist");
                                }
                                // Cleared only once the array is there, so a reply without it
                                // keeps the shown list.
                                ProductArray.clear();

                                if (jsonArray.length() <= 1) {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                    } else{
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                    }

                                } else {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                    } else {
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                    }
                                }
                                tvProductCount.setText(prodCount);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String prodId = jsonArray.getJSONObject(i).getString("id");
                                    String mainImage = jsonArray.getJSONObject(i).getString("image");
                                    String proTitle = jsonArray.getJSONObject(i).getString("title");
                                    String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                    String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    String badge = jsonArray.getJSONObject(i).getString("badgename");

                                    //Trim title
                                    proTitle = proTitle.trim();

                                    ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                    ProductArray.add(ci);
                                }
                                productAdapter = new MyAdapter(ProductArray);
                                // swapAdapter with false keeps the recycled view pool and the
                                // scroll state handling of a compatible adapter, so a re-sort does
                                // not rebuild every tile view from scratch.
                                rv_product_listing.swapAdapter(productAdapter, false);


                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                                // A row without a field leaves the list part-filled; the grid is
                                // told, so it shows what the list holds.
                                if (productAdapter != null) productAdapter.notifyDataSetChanged();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Sort Responce---> " + error.toString());
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Posts FilterParams, which hold the category, attribute, attribute value, brand, user and key
     * pair, and replaces ProductArray with the filterresultlist array.
     */
    public void Filter() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();

            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    filter_url, new JSONObject(FilterParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Filter Responce---> " + response.toString());
                            //On response of result
                            try {
                                //Extract data from json and store into ArrayList as class objects
                                ProductArray.clear();

                                //filter hide
                                sort.setVisibility(View.INVISIBLE);
                                ib_filterbt.setVisibility(View.INVISIBLE);
                                ll_divSortRight.setVisibility(View.INVISIBLE);
                                ll_divFilterLeft.setVisibility(View.INVISIBLE);

                                // Sort and filter controls have already been hidden above for
                                // every filter result, empty or not.
                                //Parsing the json responce to fetch details
                                JSONArray jsonArray = response.getJSONArray("filterresultlist");
                                if (jsonArray.length() <= 1) {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                    } else{
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                    }

                                } else {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                    } else {
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                    }
                                }
                                tvProductCount.setText(prodCount);

                                // An empty result shows the no-matching-filter dialog. By this
                                // point the count label already reads 0 with the singular word.
                                if (jsonArray.length()<1){
                                    String msg;
                                    if (selectlang.equals("mal")){
                                        msg=getString(R.string.mal_productlisting_nomatchingfilterproduct_message);
                                    } else {
                                        msg=getString(R.string.eng_productlisting_nomatchingfilterproduct_message);
                                    }
                                    salert.Dialog(msg, false, ProductListing.this);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String prodId = jsonArray.getJSONObject(i).getString("id");
                                    String mainImage = jsonArray.getJSONObject(i).getString("image");
                                    String proTitle = jsonArray.getJSONObject(i).getString("title");
                                    String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                    String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    String badge = jsonArray.getJSONObject(i).getString("badgename");

                                    //Trim title
                                    proTitle = proTitle.trim();

                                    ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                    ProductArray.add(ci);
                                }

                                //Creating of arraylist
                                Log.d("dsjfkaads",ProductArray.toString());
                                productAdapter = new MyAdapter(ProductArray);
                                // The adapter is swapped in the same way as in Sort().
                                rv_product_listing.swapAdapter(productAdapter, false);

                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Filter Responce---> " + error.toString());
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Posts BrandParams, which hold the brand id, the user id and the key pair, and replaces
     * ProductArray with the brandproductlist array.
     */
    public void Brand() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();

            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    brand_url, new JSONObject(BrandParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Brand Responce---> " + response.toString());
                            //On response of result
                            try {
                                //Extract data from json and store into ArrayList as class objects
                                ProductArray.clear();
                                //Parsing the json responce to fetch details
                                JSONArray jsonArray = response.getJSONArray("brandproductlist");
                                if (jsonArray.length() <= 1) {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                    } else{
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                    }

                                } else {
                                    if (selectlang.equals("mal")){
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                    } else {
                                        prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                    }
                                }

                                //checking the failed list
                                if (jsonArray.length()<1){
                                    // Only an empty reply changes the controls here. A non-empty
                                    // brand list leaves their visibility as it was.
                                    sort.setVisibility(View.INVISIBLE);
                                    ib_filterbt.setVisibility(View.INVISIBLE);
                                    ll_divSortRight.setVisibility(View.INVISIBLE);
                                    ll_divFilterLeft.setVisibility(View.INVISIBLE);
                                    String msg;
                                    if (selectlang.equals("mal")){
                                        msg=getString(R.string.mal_productlisting_noproductforbrand_message);
                                    } else {
                                        msg=getString(R.string.eng_productlisting_noproductforbrand_message);
                                    }
                                    salert.Dialog(msg, false, ProductListing.this);
                                }

                                tvProductCount.setText(prodCount);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String prodId = jsonArray.getJSONObject(i).getString("id");
                                    String mainImage = jsonArray.getJSONObject(i).getString("image");
                                    String proTitle = jsonArray.getJSONObject(i).getString("title");
                                    String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                    String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    String badge = jsonArray.getJSONObject(i).getString("badgename");

                                    //Trim tittle
                                    proTitle = proTitle.trim();

                                    ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                    ProductArray.add(ci);
                                }
                                //Creating of arraylist
                                Log.d("dsjfkaads",ProductArray.toString());
                                productAdapter = new MyAdapter(ProductArray);
                                rv_product_listing.swapAdapter(productAdapter, false);

                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Filter Responce---> " + error.toString());
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Posts the key pair to the offer endpoint and replaces ProductArray with the Offerproductlist
     * array. The empty-result handling matches Brand(), using the no-offer message.
     */
    public void Offer() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();

        //creation of JsonObject request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                offer_url, new JSONObject(OfferParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        System.out.println("Offer Responce---> " + response.toString());
                        //On response of result
                        try {
                            //Extract data from json and store into ArrayList as class objects
                            ProductArray.clear();

                            //Parsing the json responce to fetch details
                            JSONArray jsonArray = response.getJSONArray("Offerproductlist");
                            if (jsonArray.length() <= 1) {
                                if (selectlang.equals("mal")){
                                    prodCount = String.valueOf(jsonArray.length())+" "+getString(R.string.mal_productlisting_product);
                                } else{
                                    prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_product);
                                }

                            } else {
                                if (selectlang.equals("mal")){
                                    prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.mal_productlisting_products);
                                } else {
                                    prodCount = String.valueOf(jsonArray.length())+" "+ getString(R.string.eng_productlisting_products);
                                }
                            }

                            //checking the failed list
                            if (jsonArray.length()<1){
                                sort.setVisibility(View.INVISIBLE);
                                ib_filterbt.setVisibility(View.INVISIBLE);
                                ll_divSortRight.setVisibility(View.INVISIBLE);
                                ll_divFilterLeft.setVisibility(View.INVISIBLE);
                                String msg;
                                if (selectlang.equals("mal")){
                                    msg=getString(R.string.mal_productlisting_noofferfound_message);
                                } else {
                                    msg=getString(R.string.eng_productlisting_noofferfound_message);
                                }
                                salert.Dialog(msg, false, ProductListing.this);
                            }

                            tvProductCount.setText(prodCount);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String prodId = jsonArray.getJSONObject(i).getString("id");
                                String mainImage = jsonArray.getJSONObject(i).getString("image");
                                String proTitle = jsonArray.getJSONObject(i).getString("title");
                                String actualprice = jsonArray.getJSONObject(i).getString("actualprice");
                                String sellingprice = jsonArray.getJSONObject(i).getString("sellingprice");
                                String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                String badge = jsonArray.getJSONObject(i).getString("badgename");

                                //Trim tittle
                                proTitle = proTitle.trim();

                                ProductItems ci = new ProductItems(prodId, mainImage, proTitle, actualprice, sellingprice,wishliststatus,badge);
                                ProductArray.add(ci);
                            }
                            //Creating of array list
                            Log.d("dsjfkaads",ProductArray.toString());
                            productAdapter = new MyAdapter(ProductArray);
                            rv_product_listing.swapAdapter(productAdapter, false);

                        } catch (final JSONException e) {
                            Log.d("JSONExceptionLogin", e.toString());
                            e.printStackTrace();
                            pDialog.dismiss();
                        } catch (final NullPointerException e) {
                            Log.d("NullExceptionLogin", e.toString());
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                System.out.println("Filter Responce---> " + error.toString());
            }
        });
        //Request add to volley
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * key is the adapter position where the heart was tapped. The click handler has already set
     * that row to "1" and put its product_id into WishlistAddParams. On status "true" the row is
     * only rebound; any other status, or a network error, sets the row back to "0". In both reply
     * cases the server's result text is shown.
     */
    public void WishlistAdd(final int key) {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();
            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    wishlist_add_url, new JSONObject(WishlistAddParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Wishlist Add Responce---> " + response.toString());
                            //On response of result
                            try {
                                String status = response.getString("status");
                                String result = response.getString("result");
                                if (status.equals("true")) {
                                    // The rebind is needed even though the heart is already drawn.
                                    // The click listener captured the old status when the tile was
                                    // bound, so without a rebind the next tap would send another
                                    // add instead of a delete.
                                    productAdapter.notifyItemChanged(key);
                                    salert.Dialog(result, true, ProductListing.this);
                                } else {
                                    // Refused: the row goes back to the state the server holds.
                                    ProductArray.get(key).setWishStatus("0");
                                    productAdapter.notifyItemChanged(key);
                                    salert.Dialog(result, true, ProductListing.this);
                                }
                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Wishlist Add Responce---> " + error.toString());
                    // On a network error no dialog is shown; the tile only returns to the empty
                    // heart.
                    ProductArray.get(key).setWishStatus("0");
                    productAdapter.notifyItemChanged(key);
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * This mirrors WishlistAdd for removal. The row was set to "0" before the call; a refusal or
     * an error sets it back to "1", and a success only rebinds so the listener sees the new
     * status.
     */
    public void WishlistDelete(final int key) {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();
            //creation of JsonObject request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    wishlist_delete_url, new JSONObject(WishlistDeleteParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            System.out.println("Wishlist Delete Responce---> " + response.toString());
                            //On response of result
                            try {
                                String status = response.getString("status");
                                String result = response.getString("result");
                                if (status.equals("true")) {
                                    productAdapter.notifyItemChanged(key);
                                    salert.Dialog(result, true, ProductListing.this);
                                } else {
                                    // Refused: the row goes back to the state the server holds.
                                    ProductArray.get(key).setWishStatus("1");
                                    productAdapter.notifyItemChanged(key);
                                    salert.Dialog(result, true, ProductListing.this);
                                }
                            } catch (final JSONException e) {
                                Log.d("JSONExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            } catch (final NullPointerException e) {
                                Log.d("NullExceptionLogin", e.toString());
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    System.out.println("Wishlist Delete Responce---> " + error.toString());
                    // On an error the tile returns to the filled heart, since the server is taken
                    // to still hold the item.
                    ProductArray.get(key).setWishStatus("1");
                    productAdapter.notifyItemChanged(key);
                }
            });
            //Request add to volley
            AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * Reports its result through NETCONNECTION rather than through the return value, which is true
     * on every path. Callers call this method and then test the field. A null getActiveNetworkInfo
     * result means there is no active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            NETCONNECTION = 0;
        } else
            NETCONNECTION=1;
        return true;
    }
    //================================================ PRODUCTITEMS ==================================================//

    public class ProductItems {
        /**
         * Holds one product tile's data as text, in the form the JSON gives it. Prices stay
         * strings until getDecimal formats them at bind time. wishStatus is the only field with a
         * setter; "1" shows a filled heart and any other value an empty one.
         */
        String mainImg,prodTitle,actualPric,offerPric,wishStatus,badge,prodId;

        //Product Adapter Class Objects

        public ProductItems(String proid,String mainImg, String prodTitle, String actualPric, String offerPric,String wishStatus,String badge) {
            this.prodId = proid;
            this.mainImg=mainImg;
            this.prodTitle=prodTitle;
            this.actualPric=actualPric;
            this.offerPric=offerPric;
            this.wishStatus=wishStatus;
            this.badge = badge;
        }

        public String getMainImg() {
            return mainImg;
        }

        public String getProdTitle() {
            return prodTitle;
        }

        public String getActualPric() {
            return actualPric;
        }

        public String getOfferPric() {
            return offerPric;
        }
        public String getWishStatus(){return wishStatus;}

        /**
         * Called by heart taps, the wishlist replies, onResume and WishCheck. Callers must notify
         * the adapter afterwards for the tile to redraw.
         */
        public void setWishStatus(String wishStatus) {
            this.wishStatus = wishStatus;
        }

        public String getProdId() {
            return prodId;
        }

        public String getBadge(){return badge;}

    }

    //================================================ RECYCLERVIEW ADAPTER ==================================================//
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The fonts are read from assets each time an adapter is built, which happens once per
         * completed load.
         */
        Typeface custom_bold = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Bold.ttf");
        Typeface custom_regular = Typeface.createFromAsset(getAssets(),"fonts/Montserrat-Regular.ttf");

        // Provide a suitable constructor (depends on the kind of dataset)
        public MyAdapter(ArrayList<ProductItems> myDataset) {
            //Refreshing recycler view
            rv_product_listing.invalidate();
            // Clears the RecyclerView's current children before the new data is shown.
            // setItemViewCacheSize(100) keeps up to 100 off-screen tiles bound. Turning off change
            // animations makes notifyItemChanged after a heart tap redraw the tile in place rather
            // than cross-fade it.
            rv_product_listing.removeAllViewsInLayout();
            rv_product_listing.setItemViewCacheSize(100);
            RecyclerView.ItemAnimator ca = rv_product_listing.getItemAnimator();
            if(ca instanceof SimpleItemAnimator) {
                SimpleItemAnimator pa = (SimpleItemAnimator) ca;
                pa.setSupportsChangeAnimations(false);
                rv_product_listing.getItemAnimator().setChangeDuration(0);
            }
            // Points the activity's values field, which onResume and the tile click read, at the
            // list this adapter shows. Every loader passes ProductArray here.
            values = myDataset;
            notifyDataSetChanged();
            rv_product_listing.scheduleLayoutAnimation();
        }


        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_list_recycler_item, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Changes go through values, the list shared with ProductArray, and notify the exact
         * position so only that range animates.
         */
        public void add(int position, ProductItems item) {
            values.add(position, item);
            notifyItemInserted(position);
        }

        public void remove(int position) {
            values.remove(position);
            notifyItemRemoved(position);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int pos) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final String prod_name = values.get(pos).getProdTitle();
            // The image and badge paths from the server are relative, so the host prefix is added
            // to them here.
            final String main_img = ip_head+values.get(pos).getMainImg();
            final String actual_pric = values.get(pos).getActualPric();
            final String offer_pric = values.get(pos).getOfferPric();
            final String badge = ip_head+values.get(pos).getBadge();
            final String wishstats = values.get(pos).getWishStatus();
            final String prodId = values.get(pos).getProdId();

            holder.tvProduct.setText(prod_name);
            holder.tvProduct.setTypeface(custom_regular);
            // The actual price is struck through and the offer price shown plain, both with two
            // decimals; for example "1200" shows as "Rs. 1200.00". A price that does not parse as
            // a number throws from getDecimal during binding.
            holder.tvProdActualPric.setText("Rs. "+getDecimal(actual_pric));
            holder.tvProdActualPric.setTypeface(custom_bold);
            holder.tvProdActualPric.setPaintFlags(holder.tvProdActualPric.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvProdOfferPric.setText("Rs. "+getDecimal(offer_pric));
            holder.tvProdOfferPric .setTypeface(custom_bold);

            // Only the exact string "1" counts as wishlisted. "0", an empty string or any other
            // value draws the empty heart.
            if (wishstats.equals("1")){
                holder.ibLikeButton.setImageResource(R.mipmap.heartfill);
            }else {
                holder.ibLikeButton.setImageResource(R.mipmap.heart);
            }


            // Download image using URL and set to ImageView
            Glide
                    .with(ProductListing.this)
                    .load(main_img)
                    .into(holder.ivMainImage);
            // Glide ties both loads to this activity's lifecycle and replaces any earlier request
            // on the same ImageView. A recycled tile therefore does not end up showing an older
            // product's picture or badge.
            Glide
                    .with(ProductListing.this)
                    .load(badge)
                    .into(holder.ivBadge);
            //Listeners
            holder.ibLikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // wishstats and pos hold the values from when this tile was bound. Rebinding
                    // after each wishlist change keeps them current.
                    isNetworkConnected();
                    if (NETCONNECTION==1) {
                        // login_status is read in onResume, which runs before any tile is bound.
                        // Any value other than "success" sends the user to the login screen
                        // instead of calling the server.
                        if (login_status.equals("success")) {
                            if (wishstats.equals("1")) {
                                //Delete Wishlist
                                WishlistDeleteParams.put("product_id", prodId);
                                holder.ibLikeButton.setImageResource(R.mipmap.heart);
                                // The row's status is flipped locally before the request goes out,
                                // so the heart changes at once. The server reply triggers a rebind
                                // of the same position, and a refusal or error flips it back.
                                ProductArray.get(pos).setWishStatus("0");
                                WishlistDelete(pos);
                            }
                            else {
                                //Add Wishlist
                                WishlistAddParams.put("product_id", prodId);
                                holder.ibLikeButton.setImageResource(R.mipmap.heartfill);
                                ProductArray.get(pos).setWishStatus("1");
                                WishlistAdd(pos);
                            }
                        }
                        else{
                            Intent loginIntent = new Intent(ProductListing.this,LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    } else {
                        String msg;
                        if (selectlang.equals("mal")) {
                            msg = getString(R.string.mal_message_nointernet);
                        } else {
                            msg = getString(R.string.eng_message_nointernet);
                        }
                        salert.Dialog(msg, false, ProductListing.this);
                    }
                }
            });

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The size of the list last passed to an adapter. This is ProductArray, so clearing it
            // elsewhere without a notify leaves the grid out of step until the next notify.
            return values.size();
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Caches the tile's child views once, at inflation, so that binding does not search
             * the view tree each time.
             */
            public View layout;

            TextView tvProduct,tvProdActualPric,tvProdOfferPric;
            ImageButton ibLikeButton;
            ImageView ivMainImage,ivBadge;

            public ViewHolder(View v) {
                super(v);
                layout = v;

                //Getting Ids
                tvProduct = v.findViewById(R.id.tv_product_title);
                tvProdActualPric= v.findViewById(R.id.tv_prod_actual_pric);
                tvProdOfferPric = v.findViewById(R.id.tv_prod_offer_pric);
                ibLikeButton = v.findViewById(R.id.ib_like);
                ivMainImage = v.findViewById(R.id.iv_main_img);
                ivBadge = v.findViewById(R.id.iv_badge);

                //Click Listeners
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at tap time, so the stored position matches
                        // the tile's current place. wcs_pos and a reset wcs_status are committed
                        // before the screen changes, for onResume to use on return. currentId and
                        // currentstatus are the values WishCheck compares against.
                        refreshstat = "2";
                        currentId = values.get(getAdapterPosition()).getProdId();
                        currentstatus = values.get(getAdapterPosition()).getWishStatus();
                        edit.putString("wcs_pos", String.valueOf(getAdapterPosition()));
                        edit.putString("wcs_status","no");
                        // Stores the login state as it was when the details screen was opened.
                        edit.putString("log_stat_bef",login_status);
                        edit.commit();

                        Intent detailsIntent = new Intent(ProductListing.this, ProductDetails.class);
                        detailsIntent.putExtra("ProdID", values.get(getAdapterPosition()).getProdId());
                        startActivity(detailsIntent);
                    }
                });
            }
        }
    }


    //Back button in actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For a filter result, the up arrow returns to MainActivity with CLEAR_TOP, which finishes
        // the screens stacked above an existing MainActivity, and then falls through to super.
        // Every other kind hides the keyboard if a view has focus and finishes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!identifier.equals("10")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    finish();
                    return true;
                }else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------PRICE FORMAT----------------------------------//
    public String getDecimal(String s1){
        // The pattern "#0.00" gives at least one integer digit and exactly two decimals; for
        // example "5" becomes "5.00" and ".5" becomes "0.50". DecimalFormat uses the default
        // locale's symbols, so the decimal separator may not be a dot. Null or non-numeric input
        // throws from parseDouble.
        DecimalFormat f = new DecimalFormat("#0.00");
        return f.format(Double.parseDouble(s1));
    }

    //------------------------------LOGIN CHECK----------------------------------//
    public void loginCheck(){
        // Also refreshes user_id from preferences as a side effect. The profile icon shows the
        // logged-in form whenever a non-empty id is stored.
        SharedPreferences langpref = getSharedPreferences("",Context.MODE_PRIVATE);
        user_id = langpref.getString("User_id","");
        if (!user_id.equals("")){
            ib_profile.setImageResource(R.mipmap.topicon04);
        }
        else{
            ib_profile.setImageResource(R.mipmap.topiconaccount);
        }
    }

    /**
     * Posts WishCheckParams to wishcheckurl and looks in the array named by sentstatus for the
     * product whose id equals currentId. When that product's wishliststatus differs from
     * currentstatus, the row at the same index in ProductArray gets the new status. The reply must
     * therefore list the products in the same order as the grid.
     */
    public void WishCheck() {
        //start animation
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProductListing.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        if(selectlang.equals("mal")){
            pDialog.setTitleText(getString(R.string.mal_loading_text));
        }else{
            pDialog.setTitleText(getString(R.string.eng_loading_text));
        }
        pDialog.setCancelable(true);
        pDialog.show();

        //creation of JsonObject request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                wishcheckurl, new JSONObject(WishCheckParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Product Responce---> " + response.toString());
                        //On response of result
                        try {
                            //Parsing the json responce to fetch details

                            JSONArray jsonArray = null;
                            if (sentstatus.equals("2")) {
                                jsonArray = response.getJSONArray("filterresultlist");
                            } else if (sentstatus.equals("3")) {
                                jsonArray = response.getJSONArray("productsortlist");
                            } else if (sentstatus.equals("4")) {
                                jsonArray = response.getJSONArray("brandproductlist");
                            } else {
                                jsonArray = response.getJSONArray("categoryproductlist");
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {

                                String prodId = jsonArray.getJSONObject(i).getString("id");

                                // currentId is set by a tile tap, so this comparison needs a tap
                                // to have happened first.
                                if (currentId.equals(prodId)) {
                                    String wishliststatus = jsonArray.getJSONObject(i).getString("wishliststatus");
                                    if(!wishliststatus.equals(currentstatus)){
                                        ProductArray.get(i).setWishStatus(wishliststatus);
                                        productAdapter.notifyItemChanged(i);
                                        pDialog.dismiss();
                                    }else {
                                        pDialog.dismiss();
                                    }
                                }
                            }

                        } catch (final JSONException e) {
                            pDialog.dismiss();
                            Log.d("JSONExceptionLogin", e.toString());
                            e.printStackTrace();
                        } catch (final NullPointerException e) {
                            pDialog.dismiss();
                            Log.d("NullExceptionLogin", e.toString());
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                System.out.println("Login Responce---> " + error.toString());
            }
        });
        //Request add to volley
        AppController.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
    }

    /**
     * Returns true for null, for text that is blank after trimming, and for the literal word null.
     * For example, " null " and "   " give true, while "0" gives false.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim()
                .length() <= 0);
    }

    public void hideSearchbar(){
        try{
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(ProductListing.this.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            //no focused view to hide the keyboard from
        }
        // setQuery with false clears the text without firing a submit. The search bar layout is
        // then hidden.
        et_search.setQuery("",false);
        rtv_searchlayout.setVisibility(View.GONE);
    }

    private void updateUI(Intent intent) {
    }

    /**
     * Receives intents with the action registered in onResume and hands each one to updateUI.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    }

}
