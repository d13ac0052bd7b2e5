/*
 * Lets a signed-in user ask for money to be added to their wallet by posting an amount and a
 * message. onCreate wires the submit button to sendNewRequest. That method checks the fields in
 * turn and marks the first failure on its field, or, when all checks pass, posts the request
 * together with the stored user email. The server's JSON reply decides whether a success or an
 * error toast is shown, and the inputs are cleared only on success.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestForWalletMoney extends AppCompatActivity {

    private ProgressDialog progressDialog;

    Button submitRequest;
    TextInputEditText walletMoney, requestMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_for_wallet_money);

        // Only warns; the form stays active.
        if (!MainActivity.isConnected(this)){
            MainActivity.buildDialog(this).show();
        }

        //redirect to sign in if the user is not logged in
        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            // finish() does not stop onCreate, so the form is still set up while the sign-in
            // screen opens.
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending request...");

        submitRequest = findViewById(R.id.button_send_request);
        walletMoney = findViewById(R.id.wallet_money2);
        requestMsg = findViewById(R.id.request_msg2);

        submitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNewRequest();
            }
        });
    }

    private void sendNewRequest() {

        // Trimmed, so an entry of only spaces counts as empty.
        final String wallet_money = walletMoney.getText().toString().trim();
        final String request_msg = requestMsg.getText().toString().trim();
        // Read when the button is pressed and captured for getParams.
        final String userEmail = SharedPrefManager.getInstance(this).getUserEmail();

        // The checks form one else-if chain, so only the first failing check sets an error, and
        // nothing is sent until all of them pass.
        if (wallet_money.equals("")){
            walletMoney.setError("Required field");
        }
        else if (!wallet_money.matches("[0-9]{1,9}")){
            walletMoney.setError("Enter the amount in whole rupees");
        }
        else if (Integer.parseInt(wallet_money) < 100){
            walletMoney.setError("You can request minimum Rs 100/-");
        }
        else if (request_msg.equals("")){
            requestMsg.setError("Required field");
        }
        else{
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.store.example/app/request-for-wallet-money.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the dialog closes even when the reply
                            // is not valid JSON.
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply must be an object with a boolean error and a string
                                // message; if either is missing, an exception is thrown and its
                                // text is shown in a toast.
                                if (!jsonObject.getBoolean("error")){
                                    //clear the input fields
                                    walletMoney.setText("");
                                    requestMsg.setText("");

                                    TastyToast.makeText(getApplicationContext(),jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                                }
                                else {
                                    TastyToast.makeText(getApplicationContext(),jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                }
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
                            TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }){
                // Built when Volley writes the body, from the values captured when the button was
                // pressed, so edits made afterwards are not sent.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String,String> map = new HashMap<>();
                    map.put("useremail", userEmail);
                    map.put("walletmoney", wallet_money);
                    map.put("requestmsg", request_msg);

                    return map;
                }
            };

            RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
        }
    }
}
