/*
 * Shows the local cart and the user's wallet balance, with a checkout button and bottom
 * navigation. onCreate reads all cart rows from Database into ordersList, which backs the list
 * adapter. It then starts an asynchronous POST for the wallet balance. The balance is shown and
 * also stored in the static totalWalletAmt, so later screens read the last value fetched;
 * UserWallet calls the same loader.
 */
package com.telvinix.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyCart extends AppCompatActivity {

    //the signed-in user's wallet balance, read by the checkout screen
    public static double totalWalletAmt = 0;

    Database mDataBase;
    List<Orders> ordersList;
    MyCartViewAdapter adapter;
    ListView listView;
    TextView emptyCart, walletAmount;
    Button checkOutBtn;
    BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);

        // Being offline only shows an alert; the cart still loads from the local database.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            // The return skips all remaining setup when no user is signed in, so nothing below
            // touches the database or the views.
            return;
        }

        mDataBase = new Database(this);
        ordersList = new ArrayList<>();
        listView = findViewById(R.id.cart_list);
        emptyCart = findViewById(R.id.empty_cart);
        walletAmount = findViewById(R.id.wallet_amount);
        checkOutBtn = findViewById(R.id.btn_proceed_checkout);
        // The adapter gets ordersList before loadCartItems fills it.
        adapter = new MyCartViewAdapter(this, R.layout.my_cart_list_item, ordersList, mDataBase);
        listView.setAdapter(adapter);
        // Reads the local cart synchronously, before the wallet request can reply.
        loadCartItems();
        loadWalletAmount(this, walletAmount);

        checkOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while the button is visible, which means the cart had items when
                // loadCartItems last ran.
                startActivity(new Intent(MyCart.this, MyCartCalculation.class));
            }
        });

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
    }

    //fills the adapter's list from the local cart; checkout is offered only for a cart with items
    public void loadCartItems() {
        Cursor cursor = mDataBase.getAllCartProduct();
        // The cursor starts before the first row, so an empty cart skips the loop and leaves
        // ordersList empty.
        while (cursor.moveToNext()) {
            // Reads columns 1 to 6 in cart table order and skips the row id. ordersList is not
            // cleared here, so each call adds to whatever is already in it.
            ordersList.add(new Orders(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        // Closes the cursor that Database handed over.
        cursor.close();
        emptyCart.setVisibility(ordersList.isEmpty() ? View.VISIBLE : View.GONE);
        checkOutBtn.setVisibility(ordersList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    //asks the backend for the signed-in user's wallet balance, keeps it in totalWalletAmt and shows it
    static void loadWalletAmount(final Context context, final TextView walletView) {
        // Read once, when the request is built; it is null if no email is stored.
        final String userEmail = SharedPrefManager.getInstance(context).getUserEmail();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.grocery-shop.example/app/user-wallet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The backend signals failure with a true "error" and a "message"; the
                            // balance is read only when "error" is false.
                            if (!jsonObject.getBoolean("error")) {
                                totalWalletAmt = jsonObject.getDouble("wallet_amt");
                                // For example, a wallet_amt of 250.5 is shown as "Wallet balance:
                                // ₹250.5/-", with the double joined as is and not rounded.
                                walletView.setText("Wallet balance: \u20B9" + totalWalletAmt + "/-");
                            } else {
                                TastyToast.makeText(context, jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON or lacks a key ends here, and
                            // totalWalletAmt keeps its previous value.
                            TastyToast.makeText(context, e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure also leaves totalWalletAmt at its earlier value.
                        TastyToast.makeText(context, error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("useremail", userEmail);
                return params;
            }
        };
        // The callbacks hold context and walletView, so the reply updates the view of whichever
        // screen started the request.
        RequestHandler.getInstance(context).addToRequestQueue(request);
    }

    /**
     * There is no cart case on this screen; returning false leaves the tapped item unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.bottom_nav_home:
                            startActivity(new Intent(MyCart.this, Home.class));
                            break;
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(MyCart.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_search:
                            startActivity(new Intent(MyCart.this, SearchProducts.class));
                            break;
                        case R.id.bottom_nav_wallet:
                            startActivity(new Intent(MyCart.this, UserWallet.class));
                            break;
                    }
                    return false;
                }
            };
}
