/*
 * Runs ProductListing against the server and checks its product grid, count, sort, wishlist heart
 * and navigation buttons. Each listing is opened with six intent extras, of which Identifier
 * selects the kind of listing. The helper waits for the grid to get an adapter, then measures and
 * lays it out at a fixed size so a view holder exists for every row and can be read by position.
 * Sorting installs a new adapter, so the tests wait for a different adapter instance before
 * reading the titles again.
 */
package app.com.qrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ProductListingTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start();
    }

    @After
    public void tearDown() {
        Support.tearDown();
        server.stop();
    }

    private static ProductListing listing(String identifier, String catId, String keyword, String attr,
                                          String value, String brand) throws Exception {
        // The tests pair Identifier 0 with a keyword, 1 with a category, 10 with a category plus
        // attribute, value and brand, 18 with a brand alone and 19 with nothing else.
        Intent intent = new Intent().putExtra("CatID", catId).putExtra("Identifier", identifier)
                .putExtra("Keyword", keyword).putExtra("attrid", attr).putExtra("attrivalue", value)
                .putExtra("brandid", brand);
        final ProductListing a = Robolectric.buildActivity(ProductListing.class, intent).setup().get();
        // Passing null as the old adapter means any adapter at all counts as new.
        waitForNewAdapter(a, null);
        return a;
    }

    private static ProductListing category(String catId) throws Exception {
        return listing("1", catId, "none", "none", "none", "none");
    }

    private static void waitForNewAdapter(ProductListing a, final RecyclerView.Adapter<?> old) throws Exception {
        final RecyclerView grid = a.findViewById(R.id.rv_product_listing);
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison is by identity, so a sort must install a new adapter rather than
                // change the old one's data.
                return grid.getAdapter() != null && grid.getAdapter() != old;
            }
        }));
        // Measuring and laying out at 1080 by 8000 pixels makes the grid bind a holder for every
        // row of these short lists, so row() can reach any position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 8000);
    }

    private static View row(ProductListing a, int position) {
        RecyclerView grid = a.findViewById(R.id.rv_product_listing);
        // This would throw a NullPointerException for a position with no bound holder, which is
        // why the grid is laid out tall.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ProductListing a) {
        List<String> titles = new ArrayList<>();
        RecyclerView grid = a.findViewById(R.id.rv_product_listing);
        // Walks the rows up to the adapter's count, so the returned order is the grid's order.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(text(row(a, i), R.id.tv_product_title));
        }
        return titles;
    }

    /**
     * A bare ACTION_UP with no preceding ACTION_DOWN would not complete an ordinary click, so the
     * sort labels must respond through a touch listener.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static int heart(ProductListing a, int position) {
        ImageButton like = row(a, position).findViewById(R.id.ib_like);
        // Returns the resource id the heart's drawable was created from, which tells heart apart
        // from heartfill.
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoryListingShowsItsProducts() throws Exception {
        ProductListing a = category("1");
        // The count label is the number followed by Products; the empty case shows the singular
        // form.
        assertEquals("4 Products", ((TextView) a.findViewById(R.id.tv_product_count)).getText().toString());
        assertEquals(Arrays.asList("Galaxy Phone A15", "Redmi Phone Note 13", "Galaxy Phone M34",
                "Nokia Feature Phone 105"), titles(a));
        // Actual and offer prices are separate fields, each shown with Rs. and two decimals.
        assertEquals("Rs. 14999.00", text(row(a, 0), R.id.tv_prod_actual_pric));
        assertEquals("Rs. 12999.00", text(row(a, 0), R.id.tv_prod_offer_pric));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_sort).getVisibility());
        assertEquals(R.mipmap.heart, heart(a, 0));
    }

    @Test
    public void eachListingKindReadsItsOwnArray() throws Exception {
        // Each listing kind reads its results from its own array in the server's answer, so one
        // listing per Identifier catches a kind that reads the wrong array.
        assertEquals(Arrays.asList("Philips Air Fryer"), titles(listing("0", null, "fryer", null, null, null)));
        assertEquals(Arrays.asList("LG Smart TV 55 inch"), titles(listing("10", "2", null, "6", "62", "14")));
        assertEquals(Arrays.asList("Philips Air Fryer", "Philips Electric Kettle"),
                titles(listing("18", null, null, null, null, "16")));
        ProductListing offers = listing("19", null, null, null, null, null);
        assertEquals(Arrays.asList("Galaxy Phone A15", "Galaxy Phone M34", "Samsung Smart TV 43 inch",
                "LG LED TV 32 inch", "Prestige Mixer Grinder 750W", "Philips Air Fryer"), titles(offers));
        assertEquals("6 Products", ((TextView) offers.findViewById(R.id.tv_product_count)).getText().toString());
    }

    @Test
    public void sortReordersAndRelevanceReloads() throws Exception {
        ProductListing a = category("1");
        RecyclerView grid = a.findViewById(R.id.rv_product_listing);
        // textView27 and textView29 give two opposite orders (the second is the first reversed),
        // and tv_pricdtlslbl restores the order first loaded.
        touch(a.findViewById(R.id.textView27));
        waitForNewAdapter(a, grid.getAdapter());
        assertEquals(Arrays.asList("Nokia Feature Phone 105", "Galaxy Phone A15", "Galaxy Phone M34",
                "Redmi Phone Note 13"), titles(a));
        touch(a.findViewById(R.id.textView29));
        waitForNewAdapter(a, grid.getAdapter());
        assertEquals(Arrays.asList("Redmi Phone Note 13", "Galaxy Phone M34", "Galaxy Phone A15",
                "Nokia Feature Phone 105"), titles(a));
        touch(a.findViewById(R.id.tv_pricdtlslbl));
        waitForNewAdapter(a, grid.getAdapter());
        assertEquals(Arrays.asList("Galaxy Phone A15", "Redmi Phone Note 13", "Galaxy Phone M34",
                "Nokia Feature Phone 105"), titles(a));

        // In a brand listing with two products, textView27 swaps them and tv_pricdtlslbl brings
        // back the loaded order.
        ProductListing brand = listing("18", null, null, null, null, "16");
        grid = brand.findViewById(R.id.rv_product_listing);
        touch(brand.findViewById(R.id.textView27));
        waitForNewAdapter(brand, grid.getAdapter());
        assertEquals(Arrays.asList("Philips Electric Kettle", "Philips Air Fryer"), titles(brand));
        touch(brand.findViewById(R.id.tv_pricdtlslbl));
        waitForNewAdapter(brand, grid.getAdapter());
        assertEquals(Arrays.asList("Philips Air Fryer", "Philips Electric Kettle"), titles(brand));
    }

    @Test
    public void anEmptyListingShowsItsMessageAndHidesSortAndFilter() throws Exception {
        ProductListing a = category("9");
        // An empty category shows its message in a dialog and hides sort and filter with
        // INVISIBLE, so their space is kept. The count reads 0 Product in the singular.
        assertEquals("No products in this category", Support.dialogText());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ib_sort).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ib_filter).getVisibility());
        assertEquals("0 Product", ((TextView) a.findViewById(R.id.tv_product_count)).getText().toString());
    }

    @Test
    public void theHeartAddsAndRemovesWhenLoggedIn() throws Exception {
        // The logged-in state is a user id plus Login_Status set to success, written before the
        // listing is built.
        Support.prefs().edit().putString("User_id", "u7").putString("Login_Status", "success").commit();
        final ProductListing a = category("3");
        row(a, 1).findViewById(R.id.ib_like).performClick();
        assertEquals("Prestige Induction Cooktop was added to your wishlist.", Support.dialogText());
        assertEquals(R.mipmap.heartfill, heart(a, 1));
        // Row 1 of category 3 is product 302, and adding it must show up in user u7's wishlist on
        // the server.
        assertTrue(server.wishlists.get("u7").contains("302"));
        row(a, 1).findViewById(R.id.ib_like).performClick();
        // The removal is awaited on the server before the dialog text is read.
        assertTrue(Support.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.wishlists.get("u7").contains("302");
            }
        }));
        assertEquals("Prestige Induction Cooktop was removed from your wishlist.", Support.dialogText());
        assertEquals(R.mipmap.heart, heart(a, 1));
    }

    @Test
    public void theHeartOpensLoginWhenLoggedOut() throws Exception {
        ProductListing a = category("3");
        row(a, 0).findViewById(R.id.ib_like).performClick();
        // With no stored login, the heart opens LoginActivity and the server sees no wishlist
        // change.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.wishlists.isEmpty());
    }

    @Test
    public void rowsSearchAndButtonsOpenTheirScreens() throws Exception {
        ProductListing a = category("2");
        row(a, 2).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetails.class.getName(), started.getComponent().getClassName());
        // Row 2 of category 2 is product 203, passed on as ProdID.
        assertEquals("203", started.getStringExtra("ProdID"));

        a.findViewById(R.id.ib_search).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout2).getVisibility());
        ((SearchView) a.findViewById(R.id.editText)).setQuery("kettle", true);
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductListing.class.getName(), started.getComponent().getClassName());
        assertEquals("kettle", started.getStringExtra("Keyword"));
        assertEquals("0", started.getStringExtra("Identifier"));

        a.findViewById(R.id.ib_cart).performClick();
        assertEquals(Cart.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ib_profile).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // When logged out, profile leads to login with Identifier 91, and the filter button passes
        // the current category id as CatID.
        assertEquals("91", started.getStringExtra("Identifier"));
        a.findViewById(R.id.ib_filter).performClick();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(Filter.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("CatID"));

        // Once a login is stored, a newly built listing sends profile straight to Profile.
        Support.prefs().edit().putString("User_id", "u7").putString("Login_Status", "success").commit();
        ProductListing loggedIn = category("2");
        loggedIn.findViewById(R.id.ib_profile).performClick();
        assertEquals(Profile.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
    }
}
