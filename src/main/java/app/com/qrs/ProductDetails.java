package app.com.qrs;

import android.support.v7.app.AppCompatActivity;

/**
 * A product's detail screen, opened with the product's id in the ProdID extra.
 */
public class ProductDetails extends AppCompatActivity {
}
