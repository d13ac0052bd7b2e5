/*
 * Shows the signed-in user's wallet balance and opens the screen for requesting money, with bottom
 * navigation. The balance comes from MyCart.loadWalletAmount, which also updates
 * MyCart.totalWalletAmt.
 */
package com.telvinix.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UserWallet extends AppCompatActivity {

    TextView walletAmount;
    Button requestMoney;
    BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);

        // Being offline only shows an alert; the balance request later fails into its error toast.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            // The return skips all remaining setup when no user is signed in.
            return;
        }

        walletAmount = findViewById(R.id.wallet_amount);
        requestMoney = findViewById(R.id.btn_request_money);
        // Asynchronous: the text fills in when the reply arrives and stays unchanged on failure.
        MyCart.loadWalletAmount(this, walletAmount);

        requestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserWallet.this, RequestForWalletMoney.class));
            }
        });

        bottomNav = findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * There is no wallet case on this screen; returning false leaves the tapped item unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.bottom_nav_home:
                            startActivity(new Intent(UserWallet.this, Home.class));
                            break;
                        case R.id.bottom_nav_category:
                            startActivity(new Intent(UserWallet.this, AllCategory.class));
                            break;
                        case R.id.bottom_nav_search:
                            startActivity(new Intent(UserWallet.this, SearchProducts.class));
                            break;
                        case R.id.bottom_nav_cart:
                            startActivity(new Intent(UserWallet.this, MyCart.class));
                            break;
                    }
                    return false;
                }
            };
}
