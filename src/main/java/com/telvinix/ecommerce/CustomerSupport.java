/*
 * Opens the customer support layout with an up arrow in the action bar. It runs the same
 * connectivity warning and login redirect as the other screens before setting up the bar.
 */
package com.telvinix.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class CustomerSupport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);

        //Internet Checker on Create
        if (!MainActivity.isConnected(CustomerSupport.this))
        {
            MainActivity.buildDialog(CustomerSupport.this).show();
        }

        if(!SharedPrefManager.getInstance(this).isLogedIn())
        {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        //Custom ActionBar Start
        ActionBar actionBar= getSupportActionBar();
        // Shows the app logo in the action bar in place of the icon.
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        //Custom ActionBar End
    }
}
