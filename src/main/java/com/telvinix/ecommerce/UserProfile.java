/*
 * Shows and edits the signed-in user's profile. Name, mobile and email are filled from
 * SharedPrefManager. Only name and mobile are editable; the email sits in a TextView and
 * identifies the user in the update. A click is validated first. Then updateProfile posts the
 * three values with Volley. When the JSON reply's "error" is false, it writes them back through
 * SharedPrefManager.userLogin, so later reads of stored profile data see the new name and mobile.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class UserProfile extends AppCompatActivity implements View.OnClickListener {

    EditText userName, userMobile;
    TextView userEmail;
    Button buttonUpdate;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // Only warns when offline. The form still loads.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        userName = findViewById(R.id.user_name_display);
        userEmail = findViewById(R.id.user_email_display);
        userMobile = findViewById(R.id.user_mobile_display);

        buttonUpdate = findViewById(R.id.btn_update_profile);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("updating profile...");

        // Each value is read once here. The fields are not refreshed while the screen stays open.
        userName.setText(SharedPrefManager.getInstance(this).getUserName());
        userMobile.setText(SharedPrefManager.getInstance(this).getUserMobile());
        userEmail.setText(SharedPrefManager.getInstance(this).getUserEmail());

        buttonUpdate.setOnClickListener(this);
    }

    /**
     * Called only from onClick, after every validation check has passed.
     */
    private void updateProfile() {

        // The name, email and mobile are captured as final locals at call time. getParams and the
        // success listener therefore use the same values, even if the fields are edited while the
        // request is running.
        final String user_nm = userName.getText().toString().trim();
        // The email comes from storage, not the TextView, so it is always the stored address.
        final String user_email = SharedPrefManager.getInstance(this).getUserEmail();
        final String user_mobile = userMobile.getText().toString().trim();

        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.grocery-shop.example/app/update-user-profile.php", new Response.Listener<String>() {
            
            @Override
            public void onResponse(String response) {
                
                // The dialog is closed before parsing, so it also closes when the reply is not
                // valid JSON.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {

                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG, TastyToast.SUCCESS).show();

                        // Local storage is rewritten only after a successful reply. It gets the
                        // unchanged email plus the new name and mobile.
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(user_nm,
                                                                                        user_email,
                                                                                        user_mobile);
                    } else {
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed replies show the JSONException message as an error toast, and the
                    // stored profile is left as it was.
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        },

        new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the dialog and show Volley's message. The stored profile is
                // not touched.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }) {
            
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // These three form fields make up the POST body that Volley sends.
                params.put("useremail", user_email);
                params.put("username", user_nm);
                params.put("usermobile", user_mobile);

                return params;
            }
        };

        // Queued asynchronously. The listeners above run when the request finishes.
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {

        // The checks stop at the first failure and set an inline error on that field. The name
        // must be non-blank and at least 6 characters long. The mobile must be non-blank and
        // exactly 10 characters long. Both lengths count the untrimmed text. For example, "  Ann "
        // is 6 characters and passes the second check, though it trims to 3. "9876543210" passes
        // the mobile check, while "98765" gets the valid-number error.
        if (userName.getText().toString().trim().equals(""))
            userName.setError("please enter your full name");
        else if (userName.length() < 6)
            userName.setError("please enter your full name");
        else if (userMobile.getText().toString().trim().equals(""))
            userMobile.setError("please enter mobile number");
        else if (userMobile.length() != 10)
            userMobile.setError("please enter valied mobile number");
        else
            updateProfile();
    }
}
