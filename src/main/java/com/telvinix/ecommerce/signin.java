/*
 * Sign-in screen that checks the typed e-mail and password, posts them as form fields to the login
 * endpoint through RequestHandler's Volley queue, and on success stores the returned user in
 * SharedPrefManager and moves to Home. onCreate builds the progress dialog and wires the button to
 * userLogin, which shows the dialog before queuing the request. Both Volley listeners dismiss the
 * dialog. A JSON reply whose "error" flag is false signs the user in. Any other outcome (a server
 * message, malformed JSON or a network failure) ends in an error toast and leaves the screen open.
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

public class signin extends AppCompatActivity {

    TextInputEditText userEmail, userPassword;
    Button buttonSignIn;
    /**
     * Created once in onCreate before the click listener is set, so userLogin can always show it
     * and each listener can dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // The no-connection dialog is only a warning; setup continues, so the button still works
        // and a failed request reaches the error listener.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing in...");

        userEmail = findViewById(R.id.user_email);
        userPassword = findViewById(R.id.user_password);
        buttonSignIn = findViewById(R.id.btn_signin);

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
    }

    private void userLogin() {

        // Both inputs are trimmed, so input of only spaces counts as empty and the server never
        // sees leading or trailing blanks.
        final String email = userEmail.getText().toString().trim();
        final String password = userPassword.getText().toString().trim();

        // E-mail is checked before password, so one tap flags at most one field, and nothing is
        // sent while either is blank.
        if (email.equals("")) {
            userEmail.setError("Enter your e-mail");
        } else if (password.equals("")) {
            userPassword.setError("Enter your password");
        } else {

            progressDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, "https://www.grocery-shop.example/app/user-login.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON and the catch below runs.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when "error" is missing or not a
                        // boolean, which lands in the catch and toasts the parser's message.
                        if (!jsonObject.getBoolean("error")) {
                            SharedPrefManager.getInstance(getApplicationContext()).userLogin(jsonObject.getString("user_name"),
                                                                                            jsonObject.getString("user_email"),
                                                                                            jsonObject.getString("user_mobile"));
                            startActivity(new Intent(getApplicationContext(), Home.class));
                            // Finishing removes sign-in from the back stack, so Back from Home
                            // does not return here.
                            finish();
                        } else {
                            TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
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
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("useremail", email);
                    params.put("password", password);
                    return params;
                }
            };
            RequestHandler.getInstance(this).addToRequestQueue(request);
        }
    }
}
