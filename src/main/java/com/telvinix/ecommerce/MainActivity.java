/*
 * Sends each launch to a screen based on sign-in state. It also provides two static helpers that
 * other screens call at the start of onCreate: a connectivity check and a builder for the
 * no-connection alert.
 */
package com.telvinix.ecommerce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: it opens Home for a signed-in user, else the sign-in screen, and closes.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Signed in means SharedPrefManager has a stored email.
        if (SharedPrefManager.getInstance(this).isLogedIn()) {
            startActivity(new Intent(this, Home.class));
        } else {
            startActivity(new Intent(this, signin.class));
        }
        // Closing the launcher means Back on the next screen does not return to an empty activity.
        finish();
    }

    //Internet Checker
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check turns that
        // case into false instead of a crash.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the builder without showing it, so each caller calls show itself. The only button
     * just dismisses the dialog, and nothing is retried.
     */
    public static AlertDialog.Builder buildDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need a mobile data or Wi-Fi connection to use this app.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }
}
