/*
 * Shows the home product list fetched from the backend and serves as the hub for the bottom
 * navigation bar and the options menu. onCreate checks connectivity and sign-in, sets up the list,
 * starts the network request and draws the cart badge from the local cart count. The request's
 * callback fills productsList first and only then creates the adapter, so taps look up positions
 * in that same list. onItemClick passes the chosen product's fields to the detail screen as string
 * extras.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity implements ProductAdapterHome.OnItemClickListener {

    private ProgressDialog progressDialog;
    Database mDataBase;
    RecyclerView recyclerView;
    BottomNavigationView bottomNav;
    List<Products> productsList;
    ProductAdapterHome adapterHome;
    /**
     * Cart row count last read by getCartNotification; it only decides whether a badge is drawn
     * and which number it shows.
     */
    private int cartQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Being offline only shows an alert; the screen still loads, and the request later fails
        // into the error toast.
        if (!MainActivity.isConnected(this)){
            MainActivity.buildDialog(this).show();
        }

        //redirect to sign in if the user is not logged in
        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            // finish only marks this activity to close, so the setup below still runs while the
            // sign-in screen opens.
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        mDataBase = new Database(this);
        productsList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_home_products);
        recyclerView.setHasFixedSize(true);
        // Vertical list; setHasFixedSize tells the RecyclerView that changes to its content will
        // not change its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");

        // The request is asynchronous and the adapter is attached in its callback, so the list
        // stays empty until the response arrives.
        loadHomeProducts();

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // Must come after the bottomNav lookup, because the badge is added inside its menu view.
        getCartNotification();
    }

    /**
     * Each tab opens a new activity on top of this one, and there is no home case on this screen.
     * Returning false stops the bar from marking the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(Home.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_search:
                            startActivity(new Intent(Home.this, SearchProducts.class));
                            break;
                        case R.id.bottom_nav_cart:
                            startActivity(new Intent(Home.this, MyCart.class));
                            break;
                        case R.id.bottom_nav_wallet:
                            startActivity(new Intent(Home.this, UserWallet.class));
                            break;
                    }
                    return false;
                }
            };

    //setup badge
    protected void getCartNotification() {
        // Counts local cart rows: 3 rows give a badge reading "3", and 0 rows give no badge.
        cartQty = mDataBase.cartProductCount();
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        // Removing any badge left from an earlier call stops repeated calls from stacking badges.
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        if (cartQty > 0){
            // Reaches into the bar's internal views: child 0 is the menu view, and its child 2,
            // the third item, receives the badge. This depends on how the design library lays out
            // those views.
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            // The menu view is passed as parent only for layout params (attach is false); the
            // badge is added to the item view below.
            View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            TextView txtCount = badge.findViewById(R.id.counter_text);
            txtCount.setText(String.valueOf(cartQty));
            itemView.addView(badge);
        }
    }

    private void loadHomeProducts() {
        // Stays shown until one of the two callbacks dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.grocery.example/app/get-home-products.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Every element must have each key read below with a matching type, or
                            // a JSONException jumps to the toast. Items parsed before the bad
                            // element stay in productsList, but no adapter is set.
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject json = jsonArray.getJSONObject(i);
                                productsList.add(new Products(json.getInt("id"), json.getInt("product_unit"), json.getString("product_nm"),
                                        json.getString("product_img"), json.getString("product_desc"), json.getDouble("product_price"),
                                        json.getDouble("offer_price"), json.getInt("off_percentage"), json.getString("product_unit_name")));
                            }
                            // Built only after the whole array has parsed, so an empty array still
                            // gets an adapter, just with no rows.
                            adapterHome = new ProductAdapterHome(Home.this, productsList, mDataBase);
                            recyclerView.setAdapter(adapterHome);
                            adapterHome.setOnItemClickListener(Home.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network and HTTP failures end here, and the list stays empty.
                        TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                });

        // Goes on the shared app-wide queue; Volley delivers both callbacks on the main thread, so
        // they may touch views.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ProductSpecification.class);
        // position indexes productsList, the list the adapter was built from.
        Products products = productsList.get(position);
        // Numbers are sent as strings, so a price of 45.5 becomes "45.5", and the detail screen
        // must parse them back.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_profile:
                startActivity(new Intent(this, UserProfile.class));
                return true;
            case R.id.menu_pending_orders:
                startActivity(new Intent(this, UserPendingOrders.class));
                return true;
            case R.id.menu_complete_orders:
                startActivity(new Intent(this, UserCompleteOrders.class));
                return true;
            case R.id.menu_customer_support:
                startActivity(new Intent(this, CustomerSupport.class));
                return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
