/*
 * Detail screen for one product, filled from string extras on the launching Intent: the name in
 * the collapsing toolbar and the body, the description, the prices, the discount and an image
 * loaded with Picasso. On creation it warns when the device is offline and sends signed-out users
 * to sign-in, then wires up the add-to-cart button and the bottom navigation. The button checks
 * the Database cart for the product id, updates the quantity of an existing row or inserts a new
 * one, toasts the outcome and refreshes the cart badge. getCartNotification reads the cart count
 * and redraws a count badge on the third bottom-navigation item; it runs at startup and after each
 * add.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

public class ProductSpecification extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbarLayout;
    ImageView productImage;
    TextView productName;
    TextView productPrice, productOffPercentage, productOffPrice, productDescription;
    ElegantNumberButton numberButton;
    Button addToCartBtn;
    private ProgressDialog progressDialog;
    Database mDataBase;
    BottomNavigationView bottomNav;
    /**
     * Last cart count read by getCartNotification; 0 means no badge is shown.
     */
    private int cartQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_specification);

        //Checking for Internet Connectivity
        if (!MainActivity.isConnected(this)){
            MainActivity.buildDialog(this).show();
        }

        //checking for user sign in
        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            // finish() only marks the activity to close, so the code after this block still runs
            // during this call.
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        // Opened before the badge code and the click handler, because both read from it.
        mDataBase = new Database(this);
        productName = (TextView)findViewById(R.id.product_name);
        productDescription = (TextView)findViewById(R.id.product_description);
        productPrice = (TextView)findViewById(R.id.product_price);
        productOffPrice = (TextView)findViewById(R.id.product_off_price);
        productOffPercentage = (TextView)findViewById(R.id.product_off_percentage);
        productImage = (ImageView)findViewById(R.id.product_image);
        numberButton = (ElegantNumberButton)findViewById(R.id.number_button);
        addToCartBtn = (Button)findViewById(R.id.add_to_cart_btn_detail);

        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbaar);
        // Two text styles let the title change its look as the toolbar expands and collapses.
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandeAppbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppbar);



        // Every extra is read as a String, so the sender must put Strings; a missing extra comes
        // back null and shows as "null" in the joined texts below.
        if (getIntent()!= null ){
            collapsingToolbarLayout.setTitle(getIntent().getStringExtra("product_name"));
            // fit() scales the image to the ImageView's size, and centerInside keeps the whole
            // picture visible within it.
            Picasso.with(this)
                    .load(getIntent().getStringExtra("product_image"))
                    .fit().centerInside()
                    .into(productImage);
            productName.setText(getIntent().getStringExtra("product_name"));
            productDescription.setText(getIntent().getStringExtra("product_desc"));
            // Unlike the list adapters, this screen adds no currency sign or strike-through: "250"
            // shows as "250/-".
            productPrice.setText(getIntent().getStringExtra("product_price")+"/-");
            productOffPrice.setText(getIntent().getStringExtra("product_off_price")+"/-"+getIntent().getStringExtra("product_unit_name"));
            // Example: "15" shows as "15% off" on one line.
            productOffPercentage.setText(getIntent().getStringExtra("product_off_percentage")+"% off");

        }
        addToCartBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) throws SQLiteConstraintException {
                // The extras are read again at click time rather than kept from onCreate.
                String productId = getIntent().getStringExtra("product_id");
                String product_name = getIntent().getStringExtra("product_name");
                String product_unit_unit = getIntent().getStringExtra("product_unit_name");
                String product_off_price = getIntent().getStringExtra("product_off_price");
                // The picker's value as text when the button is pressed.
                String product_qty = numberButton.getNumber();
                String product_image = getIntent().getStringExtra("product_image");

                Cursor thisProductExsist = mDataBase.getThisCartProduct(productId);
                // A row here means the product is already in the cart, so only its quantity is
                // updated.
                if (thisProductExsist.moveToFirst()){
                    boolean UpdateProductInDataBase = mDataBase.updateProduct(productId, product_qty);
                    if (UpdateProductInDataBase){
                        TastyToast.makeText(getApplicationContext(), "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                    }else {
                        TastyToast.makeText(getApplicationContext(), "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }else {
                    // First time in the cart: all fields become a new row.
                    boolean productCart = mDataBase.addProductToCart(productId, product_name, product_unit_unit, product_off_price, product_qty, product_image);
                    if (productCart){
                        TastyToast.makeText(getApplicationContext(), "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                    }else{
                        TastyToast.makeText(getApplicationContext(), "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }
                // Closed once, after whichever branch ran.
                thisProductExsist.close();
                // Called here so the badge shows the new count right after the change.
                getCartNotification();
            }
        });
        bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // Draws the badge for the cart as it stands when the screen opens.
        getCartNotification();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {


                    // Each item opens its screen as a new activity on top of this one, so this
                    // screen stays in the back stack.
                    switch (item.getItemId()){
                        case R.id.bottom_nav_home:
                            startActivity(new Intent(ProductSpecification.this, Home.class));
                            break;
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(ProductSpecification.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_search:
                            startActivity(new Intent(ProductSpecification.this, SearchProducts.class));
                            break;
                        case R.id.bottom_nav_wallet:
                            startActivity(new Intent(ProductSpecification.this, UserWallet.class));
                            break;
                        case R.id.bottom_nav_cart:
                            startActivity(new Intent(ProductSpecification.this, MyCart.class));
                    }
                    // Returning false tells the view not to show the tapped item as selected.
                    return false;
                }
            };
    protected void getCartNotification() {
        // The count is read fresh from the database on each call rather than tracked by the
        // button.
        cartQty = mDataBase.cartProductCount();
       // The badge left from an earlier call goes first; with an empty cart no new one is added.
       View oldBadge = bottomNav.findViewById(R.id.cart_badge);
       if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
       if (cartQty > 0){
           // The menu view is the navigation view's first child; index 2 picks its third item
           // view, which hosts the badge.
           BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
           BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
           // The menu view is passed as parent only for layout params; false leaves the attaching
           // to the addView call below.
           View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
           TextView counterText = (TextView)badge.findViewById(R.id.counter_text);
           // Example: 3 products give a badge reading "3".
           counterText.setText(String.valueOf(cartQty));
           itemView.addView(badge);
       }
    }
}
