/*
 * Shows the local cart as a price table with totals and, on checkout, posts every cart line to the
 * order service. onCreate binds the views, copies the wallet amount from MyCart's static field and
 * calls loadCartItems. loadCartItems reads the cart cursor, adds one table row per product and
 * fills the sub total, delivery, grand total, wallet and amount-to-pay labels. The checkout button
 * calls sendCartDataToHost, which builds a JSON array from the same cursor. Once the server
 * accepts the order, it clears the local cart and moves to CheckOutSuccess.
 */
package com.telvinix.ecommerce;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartCalculation extends AppCompatActivity {

    /**
     * Local cart store; loadCartItems and sendCartDataToHost both query it, and a successful
     * checkout empties it.
     */
    private Database mDataBase;
    private ProgressDialog progressDialog;

    private TextView subTotal,deliveryCharge,grandTotal,youPay;
    private TextView  walletAmt;
    /**
     * Copied once in onCreate from MyCart.totalWalletAmt, before loadCartItems uses it, so a later
     * change in MyCart is not reflected on this screen.
     */
    private double totalWalletamt=0;
    private Button checkOutBtn;

    private TableLayout tableLayout;
    private TableRow tableRowHeader;
    /**
     * Filled from the orderid in the server reply to a successful checkout.
     */
    private String orderId="";

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart_calculation);

        // The no-connection dialog is only shown; the setup below still runs.
        if (!MainActivity.isConnected(this)) MainActivity.buildDialog(this).show();
        //if not logged in then go to the sign-in screen.
        if (!SharedPrefManager.getInstance(this).isLogedIn()){
            finish();
            startActivity(new Intent(getApplicationContext(),signin.class));
        }
        mDataBase = new Database(this);
        // Shared by the loading and checkout steps, which each set their own message before
        // showing it.
        progressDialog = new ProgressDialog(this);
        //wallet amount computed by the cart screen.
        totalWalletamt = MyCart.totalWalletAmt;
        // get the reference of Button
        checkOutBtn = (Button) findViewById(R.id.btn_checkout);
        subTotal = (TextView)findViewById(R.id.sub_total);
        deliveryCharge = (TextView)findViewById(R.id.delivery_charge);
        grandTotal = (TextView)findViewById(R.id.grand_total);
        walletAmt= (TextView)findViewById((R.id.wallet_total));
        youPay= (TextView)findViewById((R.id.you_pay));
        tableLayout = (TableLayout) findViewById(R.id.cartListTableLayout);
        tableRowHeader = (TableRow) findViewById(R.id.cartTableRowHeader);
        // Hidden until loadCartItems finds at least one cart row, so an empty cart shows no header
        // and no computed totals.
        tableRowHeader.setVisibility(View.INVISIBLE);
        //load previous cart orders.
        loadCartItems();
        // perform click event on button
        checkOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    sendCartDataToHost();
            }
        });
    }

    /**
     * Builds one JSON object per cart row, with product_id from cursor column 1, product_qty from
     * column 5 and the logged-in user's email, then POSTs the whole array. The dialog stays up
     * until the reply or the error arrives.
     */
    private void sendCartDataToHost() {
        progressDialog.setMessage("please waite...");
        progressDialog.show();
        String userEmail = SharedPrefManager.getInstance(this).getUserEmail();
        Cursor cartList = mDataBase.getAllCartProduct();
        JSONObject jsonObject;
        JSONArray cartData = new JSONArray();
        // An empty cursor ends checkout before any request is made: the cursor is closed, the
        // dialog dismissed and an error toast shown.
        if (!cartList.moveToFirst()) {
            cartList.close();
            progressDialog.dismiss();
            TastyToast.makeText(getApplicationContext(), "Your cart is empty", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            return;
        }
       do {
               jsonObject = new JSONObject();
               // A JSONException here drops only this row from the array, and the loop goes on to
               // the next row.
               try {

                   jsonObject.put("product_id",cartList.getString(1));
                   jsonObject.put("product_qty",cartList.getString(5));
                   jsonObject.put("user_email",userEmail);
                   cartData.put(jsonObject);

               } catch (JSONException e) {
                   e.printStackTrace();
                   TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
               }
       } while (cartList.moveToNext());
        // Closed before the request is queued, since the array already holds every value the
        // request needs.
        cartList.close();
        //create the JSONArrayRequest
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST,"https://www.grocery-shop.example/app/add-new-order.php", cartData, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressDialog.dismiss();
                try {
                    // A reply with no element 0, or one without the error key, throws
                    // JSONException and ends in the catch below with a toast.
                    JSONObject jsonObject = response.getJSONObject(0);
                    // When error is true, only the dialog is dismissed; the local cart is kept and
                    // this screen stays open.
                    if (!jsonObject.getBoolean("error")) {
                        orderId = jsonObject.getString("orderid");
                        // The local cart is cleared only after the server accepts the order, and
                        // CheckOutSuccess opens only if that delete reports success.
                        boolean flag = mDataBase.deleteAllProduct();
                        if(flag)
                        {
                            Intent intent = new Intent(MyCartCalculation.this,CheckOutSuccess.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any network or HTTP failure ends here, and the local cart is left untouched.
                TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Marks the body as JSON and asks for a JSON reply.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json");
                params.put("Accept","application/json");
                return params;
            }
        };

        //add the request to the app's request queue
        RequestHandler.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Reads every cart row, adds a table row for each and computes the totals. Price comes from
     * cursor column 4 and quantity from column 5; a value that does not parse as a number throws
     * NumberFormatException, which this method does not catch.
     */
    private void loadCartItems() {
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        Cursor productList = mDataBase.getAllCartProduct();
        // The query above returns synchronously, so the dialog is dismissed before any row is
        // built.
        progressDialog.dismiss();
        int index=0;
        LayoutInflater inflater;
        double total = 0;
        double grand_total = 0;
        // Always 0 here, so the grand total equals the sum of the line totals.
        double deliveryCharges = 0;
        double you_pay=0;
        if(productList.moveToFirst())
        {
            tableRowHeader.setVisibility(View.VISIBLE);
            do {
                {
                    // index starts at 1 for the first product; it serves both as the row number
                    // shown and as the child position passed to addView.
                    index = index + 1;
                    inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.cart_list_table_row, null, false);
                    TextView tx_cart_row_id = (TextView) view.findViewById(R.id.cart_row_id);
                    TextView tx_product_nm = (TextView) view.findViewById(R.id.cart_row_product_name);
                    TextView tx_product_unit = (TextView) view.findViewById(R.id.cart_row_product_unit);
                    TextView tx_product_qty = (TextView) view.findViewById(R.id.cart_row_product_qty);
                    TextView tx_product_price = (TextView) view.findViewById(R.id.cart_row_product_price);
                    TextView tx_product_total = (TextView) view.findViewById(R.id.cart_row_total);

                    tx_cart_row_id.setText(String.valueOf(index));
                    tx_product_nm.setText(productList.getString(2));
                    tx_product_unit.setText(productList.getString(3));
                    tx_product_qty.setText(productList.getString(5));
                    tx_product_price.setText(productList.getString(4) + "/-");

                    double product_offer_amt = Double.parseDouble(productList.getString(4));
                    int product_qty = Integer.parseInt(productList.getString(5));
                    // The line total is quantity times offer price; for example, 3 × 40.0 gives
                    // 120.0.
                    double product_total_amt = product_qty * product_offer_amt;

                    tx_product_total.setText(String.valueOf(product_total_amt) + "/-");
                    // Inserting at positions 1, 2 and so on places the rows after the layout's
                    // first child, in cursor order.
                    tableLayout.addView(view, index);
                    //Calculate total cart amt
                    total = total + product_total_amt;
                }
              }
              while (productList.moveToNext());

              // Example: lines of 120.0 and 25.5 give a total of 145.5, and with delivery at 0 the
              // grand total is also 145.5.
              grand_total = total + deliveryCharges;

              subTotal.setText(String.valueOf(total) + "/-");
              deliveryCharge.setText(String.valueOf(deliveryCharges) + "/-");
              grandTotal.setText(String.valueOf(grand_total) + "/-");
              walletAmt.setText(String.valueOf(totalWalletamt) + "/-");

              // The amount to pay is the grand total minus the wallet, never below 0. With a grand
              // total of 145.5, a wallet of 50.0 leaves 95.5, while a wallet of 200.0 or of
              // exactly 145.5 leaves 0.
              if (totalWalletamt > grand_total) {
                  you_pay = 0;
              }
              else {
                  if (totalWalletamt < grand_total) {
                      you_pay = grand_total - totalWalletamt;
                  }
                  else {
                      if (totalWalletamt == grand_total) {
                          you_pay = 0;
                      }
                  }
              }
              youPay.setText(String.valueOf(you_pay) + "/-");
          }
        // Closed whether or not the cursor had any rows.
        productList.close();

    }
}
