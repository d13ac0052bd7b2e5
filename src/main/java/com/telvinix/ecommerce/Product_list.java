/*
 * Shows the products of one category in a scrolling list and lets the user open a product or jump
 * to other sections. onCreate reads the category from the launching intent and sets up the
 * toolbar, list and progress dialog. It then starts loadProductList, which posts that category to
 * the server and, when the reply is a non-empty JSON array, fills productsList and hands it to a
 * ProductAdaptuer. The same productsList backs both the adapter and onItemClick, so a tapped row's
 * position maps straight to its Products entry. getCartNotification redraws a count badge on the
 * bottom navigation from the local cart database.
 */
package com.telvinix.ecommerce;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's click listener, so onItemClick below receives row positions
 * from ProductAdaptuer.
 */
public class Product_list extends AppCompatActivity implements ProductAdaptuer.OnItemClickListener{

    private ProgressDialog progressDialog;
    Database mDataBase;
    /**
     * Holds the string passed under AllCategory.CID_EXTRA; it serves as both the toolbar title and
     * the cid value posted to the server, so the two show the same text.
     */
    String categoryName;
    RecyclerView recyclerView;
    BottomNavigationView bottomNav;
    /**
     * Filled only by loadProductList and shared by reference with the adapter; positions passed to
     * onItemClick index into it.
     */
    List<Products> productsList;
    ProductAdaptuer adaptuer;
    /**
     * Last count read from the cart database by getCartNotification; zero means no badge is drawn.
     */
    private int cartQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        mDataBase = new Database(this);

        // The offline dialog only warns; setup below still runs and the request is still queued.
        if (!MainActivity.isConnected(this)){
            MainActivity.buildDialog(this).show();
        }
        // Null when the launching intent lacks the extra; the title and the posted cid value are
        // then null.
        categoryName = getIntent().getStringExtra(AllCategory.CID_EXTRA);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(categoryName);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //redirect to sign in if the user is not logged in
        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            // finish() only marks the activity to close and does not return from onCreate, so the
            // list request is still sent while the sign-in screen opens.
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        productsList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_product_list);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, which
        // lets it skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");

        // The request is asynchronous, so its callbacks arrive only after onCreate has finished.
        loadProductList();

        // bottomNav has to be assigned before getCartNotification runs, because that method
        // searches and edits its child views.
        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        //Notification
        getCartNotification();
    }

    /**
     * Each menu id opens its screen as a new activity on top of this one; an unlisted id opens
     * nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.bottom_nav_home:
                            startActivity(new Intent(Product_list.this, Home.class));
                            break;
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(Product_list.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_search:
                            startActivity(new Intent(Product_list.this, SearchProducts.class));
                            break;
                        case R.id.bottom_nav_cart:
                            startActivity(new Intent(Product_list.this, MyCart.class));
                            break;
                        case R.id.bottom_nav_wallet:
                            startActivity(new Intent(Product_list.this, UserWallet.class));
                            break;
                    }
                    // Returning false tells BottomNavigationView not to mark the tapped item as
                    // selected, so the highlighted tab stays put when another screen is launched.
                    return false;
                }
            };

    //setup badge
    @SuppressLint("RestrictedApi")
    protected void getCartNotification() {
        // Reads the count fresh on each call, so callers can invoke this after any cart change to
        // refresh the badge.
        cartQty = mDataBase.cartProductCount();
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        // Removing any earlier badge first keeps repeated calls from stacking badges, provided the
        // inflated badge layout carries the id cart_badge.
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        // With a count of zero, the old badge is removed and nothing new is drawn.
        if (cartQty > 0){
            //get menu
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            //get cart item view
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            //create layout
            View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            // The badge is added to whichever item view sits at child index 2 of the menu view, so
            // reordering the bottom menu moves it. For example, a count of 3 shows the text 3.
            TextView txtCount = badge.findViewById(R.id.counter_text);
            txtCount.setText(String.valueOf(cartQty));
            //add badge to cart item view
            itemView.addView(badge);
        }
    }

    private void loadProductList() {
        progressDialog.show();
        // Posts the category as the form field cid; the reply is parsed as a JSON array of product
        // objects.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.store.example/app/get-products.php",
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array, or an object missing any key read
                            // below, throws JSONException and lands in the catch, which toasts the
                            // exception message.
                            JSONArray jsonArray = new JSONArray(response);
                            // The adapter is built only for a non-empty array. An empty one leaves
                            // the list without an adapter and shows a toast instead.
                            if (jsonArray.length()>0){
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    // org.json's getInt and getDouble also accept numeric strings
                                    // such as "120" or "120.50"; a value that cannot be coerced
                                    // throws.
                                    int id = json.getInt("id");
                                    String pname = json.getString("product_nm");
                                    int product_unit = json.getInt("product_unit");
                                    double got_product_price = json.getDouble("product_price");
                                    double got_product_off_price = json.getDouble("offer_price");
                                    int got_product_offer = json.getInt("off_percentage");
                                    String got_product_image = json.getString("product_img");
                                    String got_product_desc = json.getString("product_desc");
                                    String product_unit_name = json.getString("product_unit_name");

                                    //create new objects of products and pass it to array list
                                    Products products = new Products(id,product_unit,pname,got_product_image,got_product_desc,got_product_price,got_product_off_price,got_product_offer,product_unit_name);

                                    //adding the products to product list
                                    productsList.add(products);
                                }
                                //creating adapter object and setting it to recyclerview
                                adaptuer = new ProductAdaptuer(Product_list.this, productsList, mDataBase);
                                // The adapter receives this same list object, so row i on screen
                                // is productsList.get(i) in onItemClick.
                                recyclerView.setAdapter(adaptuer);
                                //set on item click listener to recycler view
                                adaptuer.setOnItemClickListener(Product_list.this);
                                progressDialog.dismiss();
                            }
                            else {
                                progressDialog.dismiss();
                                TastyToast.makeText(getApplicationContext(),"Product not available in this category", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network failures and HTTP error replies end here; the dialog is closed
                        // and the list stays empty.
                        TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }){

            // Volley calls getParams when it builds the POST body, so categoryName is read at that
            // point and not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> map = new HashMap<>();
                map.put("cid", categoryName);

                return map;
            }
        };

        // Queues the request on the shared queue from RequestHandler; Volley delivers both
        // callbacks on the main thread.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onItemClick(int position) {
        // Every field travels as a string extra. Numbers go through String.valueOf, so a price of
        // 250.0 becomes "250.0" and an id of 7 becomes "7".
        Intent intent = new Intent(this, ProductSpecification.class);
        Products products = productsList.get(position);
        intent.putExtra("product_id", String.valueOf(products.getPid()));
        intent.putExtra("product_name", products.getProduct_name());
        intent.putExtra("product_desc", products.getProduct_desc());
        intent.putExtra("product_price", String.valueOf(products.getProduct_price()));
        intent.putExtra("product_off_price", String.valueOf(products.getProduct_offer_price()));
        intent.putExtra("product_off_percentage", String.valueOf(products.getOff_percentage()));
        intent.putExtra("product_unit",  String.valueOf(products.getProduct_unit()));
        intent.putExtra("product_image", products.getProduct_image());
        intent.putExtra("product_unit_name", products.getProduct_unit_name());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back returns to AllCategory: FLAG_ACTIVITY_CLEAR_TOP brings an existing AllCategory
        // instance to the front and closes the activities above it in the task, and this one is
        // finished.
        Intent intent = new Intent(this, AllCategory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // The superclass call also asks to finish this activity, a second request after the
        // explicit finish().
        super.onBackPressed();
    }
}
