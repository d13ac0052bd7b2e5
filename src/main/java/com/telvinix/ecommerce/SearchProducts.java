/*
 * Searches products for a submitted query through Retrofit and lists the results, with bottom
 * navigation and a cart badge. Submitting calls the backend and, when the reply is not empty,
 * replaces the adapter; typing after that only filters that adapter locally. A tap looks up the
 * product through the adapter and sends its fields to the detail screen as string extras under the
 * keys Home uses.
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
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProducts extends AppCompatActivity implements SearchAdapter.OnItemClickListener {

    private ProgressDialog progressDialog;
    RequestInterface requestInterface;
    private List<SearchModel> mSearchList;
    SearchAdapter searchAdapter;
    RecyclerView mRecyclerView;
    SearchView searchView;
    BottomNavigationView bottomNav;
    Database mDataBase;
    private int cartQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);

        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            // finish only marks this activity to close, so the setup below still runs.
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        mDataBase = new Database(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Searching...");
        mRecyclerView = findViewById(R.id.recycler_search);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submit reaches the network; returning true stops the SearchView from
                // doing its default submit action.
                searchProducts(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before the first successful search there is no adapter, so typing does nothing.
                // After it, each change filters the current results locally.
                if (searchAdapter != null)
                    searchAdapter.getFilter().filter(newText);
                return true;
            }
        });

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        getCartNotification();
    }

    private void searchProducts(String key) {
        progressDialog.show();

        // A new Retrofit client and service are built for every search.
        requestInterface = Serversurl.getClient().create(RequestInterface.class);

        Call<List<SearchModel>> call = requestInterface.getProducts(key);

        // Asynchronous; Retrofit on Android delivers these callbacks on the main thread, so they
        // may touch views.
        call.enqueue(new Callback<List<SearchModel>>() {
            @Override
            public void onResponse(Call<List<SearchModel>> call, Response<List<SearchModel>> response) {
                progressDialog.dismiss();
                // body is null for a non-2xx reply, and that case is treated as no results.
                mSearchList = response.body();
                if (mSearchList == null || mSearchList.isEmpty()) {
                    // Any previous adapter stays in place, so earlier results remain on screen.
                    TastyToast.makeText(getApplicationContext(), "No product found", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
                else {
                    // Each successful search gets a new adapter, and the filter in
                    // onQueryTextChange then works on these results.
                    searchAdapter = new SearchAdapter(SearchProducts.this, mSearchList, mDataBase);
                    mRecyclerView.setAdapter(searchAdapter);
                    searchAdapter.setOnItemClickListener(SearchProducts.this);
                }
            }

            @Override
            public void onFailure(Call<List<SearchModel>> call, Throwable t) {
                progressDialog.dismiss();
                // Network failures and replies Gson cannot convert end here.
                TastyToast.makeText(getApplicationContext(), t.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }

    /**
     * There is no search case on this screen; returning false leaves the tapped item unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.bottom_nav_home:
                            startActivity(new Intent(SearchProducts.this, Home.class));
                            break;
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(SearchProducts.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_cart:
                            startActivity(new Intent(SearchProducts.this, MyCart.class));
                            break;
                        case R.id.bottom_nav_wallet:
                            startActivity(new Intent(SearchProducts.this, UserWallet.class));
                            break;
                    }
                    return false;
                }
            };

    //setup badge
    protected void getCartNotification() {
        // Same badge steps as on Home: remove any old badge, then put the row count on the third
        // item when the cart has rows.
        cartQty = mDataBase.cartProductCount();
        View oldBadge = bottomNav.findViewById(R.id.cart_badge);
        if (oldBadge != null) ((ViewGroup) oldBadge.getParent()).removeView(oldBadge);
        if (cartQty > 0){
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            TextView txtCount = badge.findViewById(R.id.counter_text);
            txtCount.setText(String.valueOf(cartQty));
            itemView.addView(badge);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ProductSpecification.class);
        // position is looked up through the adapter, not through mSearchList.
        SearchModel product = searchAdapter.getItem(position);
        // Numbers are sent as strings, such as a price of 45.5 as "45.5", for the detail screen to
        // parse.
        intent.putExtra("product_id", String.valueOf(product.getPid()));
        intent.putExtra("product_name", product.getProduct_name());
        intent.putExtra("product_desc", product.getProduct_desc());
        intent.putExtra("product_price", String.valueOf(product.getProduct_price()));
        intent.putExtra("product_off_price", String.valueOf(product.getProduct_offer_price()));
        intent.putExtra("product_off_percentage", String.valueOf(product.getOff_percentage()));
        intent.putExtra("product_unit",  String.valueOf(product.getProduct_unit()));
        intent.putExtra("product_image", product.getProduct_image());
        intent.putExtra("product_unit_name", product.getProduct_unit_name());
        startActivity(intent);
    }
}
