/*
 * Lets a signed-in user send a text feedback message for one order. The order id comes from the
 * "orderId" intent extra, and the user's email comes from SharedPrefManager. On click, a non-empty
 * trimmed message is posted with Volley as form parameters. The JSON reply's boolean "error"
 * decides the outcome: a success toast that also clears the text box, or an error toast. Both
 * toasts show the reply's "message".
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class UserFeedBack extends AppCompatActivity {

    TextInputEditText feedBackText;
    Button submitFeedBack;
    private ProgressDialog progressDialog;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feed_back);

        // Only warns when offline. The screen still loads.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending request...");

        submitFeedBack = findViewById(R.id.button_send_request);
        feedBackText = findViewById(R.id.feedback_text2);
        // Read once here. getStringExtra returns null if the activity was started without the
        // extra.
        orderid = getIntent().getStringExtra("orderId");

        submitFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserFeedBack();
            }
        });
    }

    private void saveUserFeedBack() {

        final String user_email = SharedPrefManager.getInstance(this).getUserEmail();
        // The message is trimmed, so input of only spaces counts as empty. It gets an inline error
        // instead of a request.
        final String request_msg = feedBackText.getText().toString().trim();

        if(request_msg.equals("")) {
            feedBackText.setError("Enter your feedback");
        } else {

            progressDialog.show();

            // The POST body comes from getParams below. Both the success and error listeners
            // dismiss the dialog before doing anything else.
            StringRequest request = new StringRequest(Request.Method.POST, "https://www.grocery-shop.example/app/user-feedback.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException if "error" is missing or cannot be read
                        // as a boolean. The catch below turns that into an error toast.
                        if (!jsonObject.getBoolean("error")) {

                            // The text is cleared only on success, so after a failure the message
                            // stays in the box for another try.
                            feedBackText.setText("");
                            TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG, TastyToast.SUCCESS).show();
                        } else {
                            TastyToast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures are shown to the user with the exception's message.
                        TastyToast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            TastyToast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("useremail", user_email);
                    // The email and message are the final locals captured at click time. The order
                    // id is the field read in onCreate.
                    params.put("orderid", orderid);
                    params.put("feedbackmsg", request_msg);

                    return params;
                }
            };
            // RequestHandler's queue sends the request asynchronously, and the listeners above run
            // when it completes.
            RequestHandler.getInstance(this).addToRequestQueue(request);
        }
    }
}
