/*
 * Confirmation screen after checkout that sends the user back to Home. It runs the same
 * connectivity warning and login redirect as the other screens.
 */
package com.telvinix.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class CheckOutSuccess extends AppCompatActivity {

    Button backToHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out_success);

        //Internet Checker on Create
        if (!MainActivity.isConnected(CheckOutSuccess.this))
        {
            MainActivity.buildDialog(CheckOutSuccess.this).show();
        }

        if(!SharedPrefManager.getInstance(this).isLogedIn())
        {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

       backToHome=(Button) findViewById(R.id.btn_back_to_home);

        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home is started and this screen is then finished, so pressing back from Home
                // does not return to the confirmation.
                startActivity(new Intent(CheckOutSuccess.this, Home.class));
                finish();
            }
        });

    }
}
