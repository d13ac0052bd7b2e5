/*
 * Shows the items, totals and delivery details of one order fetched from the server. onCreate
 * checks the login, reads the orderId extra from the starting Intent and calls loadOrderDetail,
 * which POSTs the user's email and that id as form parameters. The reply is a JSON array read by
 * position: element 0 holds product_list, whose entries become table rows, and elements 1 to 11
 * each hold one value, from sub_total through order_date. All amounts are shown exactly as the
 * server sends them, with no arithmetic on this screen.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingOrderDetail extends AppCompatActivity {

    private TextView address_titale, delivery_address;

    private Database mDataBase;
    private ProgressDialog progressDialog;

    private TableRow cartTableRowSubTotal, cartTableRowDelivery, cartTableRowGrandTotal, cartTableRowWalletAmt, cartTableRowYouPay;
    private TextView subTotal, deliveryCharge, grandTotal, walletAmt, youPay;

    private TableLayout tableLayout;
    private TableRow tableRowHeader;
    /**
     * Taken from the Intent extra orderId and sent as order_id; it is null when the extra is
     * absent.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_order_detail);
        // Only shows a dialog; setup continues even without a connection.
        if (!MainActivity.isConnected(this)) MainActivity.buildDialog(this).show();
        //if not logged in then go to the sign-in screen.
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            // Stops onCreate, so no views are bound and no request is sent for a user who is not
            // logged in.
            return;
        }
        mDataBase = new Database(this);
        progressDialog = new ProgressDialog(this);
        // Set once here, since this screen shows the dialog only for the single detail load.
        progressDialog.setMessage("Loading...");
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        tableRowHeader = (TableRow) findViewById(R.id.tableRowHeader);
        cartTableRowSubTotal = (TableRow) findViewById(R.id.cartTableRowSubTotal);
        cartTableRowDelivery = (TableRow) findViewById(R.id.cartTableRowDelivery);
        cartTableRowGrandTotal = (TableRow) findViewById(R.id.cartTableRowGrandTotal);
        cartTableRowWalletAmt = (TableRow) findViewById((R.id.cartTableRowWalletAmt));
        cartTableRowYouPay = (TableRow) findViewById((R.id.cartTableRowYouPay));
        subTotal = (TextView) findViewById(R.id.sub_total);
        deliveryCharge = (TextView) findViewById(R.id.delivery_charge);
        grandTotal = (TextView) findViewById(R.id.grand_total);
        walletAmt = (TextView) findViewById((R.id.wallet_total));
        youPay = (TextView) findViewById((R.id.you_pay));
        address_titale = (TextView) findViewById(R.id.address_titale);
        delivery_address = (TextView) findViewById(R.id.delivery_address);
        // Read before loadOrderDetail, which posts it unchanged.
        orderId = getIntent().getStringExtra("orderId");
        loadOrderDetail(orderId);
    }

    /**
     * Shows the dialog, then queues a POST whose reply fills the item table, the total labels and
     * the address text. Every path out of the reply, whether success, JSONException or Volley
     * error, dismisses the dialog.
     */
    private void loadOrderDetail(final String orderId) {
        final String userEmail = SharedPrefManager.getInstance(this).getUserEmail();
        progressDialog.show();

        //creating a string request to send request to the url
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.grocery-shop.example/app/new-order-detail.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Response text that is not a JSON array throws JSONException and goes to
                        // the catch below.
                        try {
                            //getting the whole json array from the response
                            JSONArray rootJsonArray = new JSONArray(response);
                            //Product details list here.
                            JSONObject productListObj = rootJsonArray.getJSONObject(0);
                            // product_list from element 0 drives the rows; if it is empty, no rows
                            // are added but the totals and address below are still filled.
                            JSONArray productListArray = productListObj.getJSONArray("product_list");
                            //getting the product array of json data.
                            for (int index = 0; index < productListArray.length(); index++) {
                                JSONObject productData = productListArray.getJSONObject(index);

                                LayoutInflater inflater = LayoutInflater.from(PendingOrderDetail.this);
                                View view = inflater.inflate(R.layout.cart_list_table_row, null, false);
                                TextView tx_cart_row_id = (TextView) view.findViewById(R.id.cart_row_id);
                                TextView tx_product_nm = (TextView) view.findViewById(R.id.cart_row_product_name);
                                TextView tx_product_unit = (TextView) view.findViewById(R.id.cart_row_product_unit);
                                TextView tx_product_qty = (TextView) view.findViewById(R.id.cart_row_product_qty);
                                TextView tx_product_price = (TextView) view.findViewById(R.id.cart_row_product_price);
                                TextView tx_product_total = (TextView) view.findViewById(R.id.cart_row_total);
                                // The numbering shown starts at 1, while index starts at 0.
                                tx_cart_row_id.setText(String.valueOf(index + 1));
                                tx_product_nm.setText(productData.getString("product_nm"));
                                tx_product_unit.setText(productData.getString("product_unit"));
                                tx_product_qty.setText(productData.getString("product_qty"));
                                tx_product_price.setText(productData.getString("offer_price"));
                                tx_product_total.setText(productData.getString("total_amt"));
                                // Insert position index + 1 keeps the layout's first child in
                                // place and appends items in server order: item 0 goes to position
                                // 1, item 1 to position 2.
                                tableLayout.addView(view, (index + 1));

                            }
                            // Elements 1 to 11 are read at fixed positions, each an object with
                            // one named key; a shorter array or a missing key throws JSONException
                            // after any item rows have already been added.
                            JSONObject subTotalObj = rootJsonArray.getJSONObject(1);
                            JSONObject deliveryChargeObj = rootJsonArray.getJSONObject(2);
                            JSONObject grandTotalObj = rootJsonArray.getJSONObject(3);
                            JSONObject walletDebitedObj = rootJsonArray.getJSONObject(4);
                            JSONObject youPayObj = rootJsonArray.getJSONObject(5);
                            JSONObject deliveredUserObj = rootJsonArray.getJSONObject(6);
                            JSONObject deliveredMobileObj = rootJsonArray.getJSONObject(7);
                            JSONObject deliveredTowerObj = rootJsonArray.getJSONObject(8);
                            JSONObject deliveredHouseObj = rootJsonArray.getJSONObject(9);
                            JSONObject deliveredSocityObj = rootJsonArray.getJSONObject(10);
                            JSONObject orderDateObj = rootJsonArray.getJSONObject(11);
                            // Values are strings from the server shown with the /- suffix, not
                            // recomputed locally.
                            subTotal.setText(subTotalObj.getString("sub_total") + "/-");
                            deliveryCharge.setText(deliveryChargeObj.getString("delivery_charge") + "/-");
                            grandTotal.setText(grandTotalObj.getString("grand_total") + "/-");
                            walletAmt.setText(walletDebitedObj.getString("wallet_debited") + "/-");
                            youPay.setText(youPayObj.getString("you_pay") + "/-");
                            // Key names such as delevered_user and delevered_socity are read
                            // exactly as spelled, so the reply must use the same spelling.
                            String deliveredUser = deliveredUserObj.getString("delevered_user");
                            String deliveredMobile = deliveredMobileObj.getString("delevered_mobile");
                            String deliveredTower = deliveredTowerObj.getString("delevered_tower");
                            String deliveredhouse = deliveredHouseObj.getString("delevered_house");
                            String deliveredSocity = deliveredSocityObj.getString("delevered_socity");
                            String deliveredDate = orderDateObj.getString("order_date");
                            // Builds a multi-line address block in which each part after the first
                            // begins with a newline and a space.
                            delivery_address.setText("Name: " + deliveredUser + ",\n Mobile No: " + deliveredMobile + ",\n Tower Name: " + deliveredTower + ",\n House No: " + deliveredhouse + ",\n Socity Name: " + deliveredSocity + ",\n Order Date: " + deliveredDate);

                            // Dismissed only after every label is set, so the dialog covers the
                            // whole update.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rows added before the failing key stay in the table; only the dialog
                            // is dismissed and the message shown.
                            progressDialog.dismiss();
                            TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures leave the table and labels unchanged.
                        progressDialog.dismiss();
                        TastyToast.makeText(getApplicationContext(), error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                    }
                }) {

            //here we will be creating the post parameters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form parameters in the POST body, with useremail from SharedPrefManager
                // and order_id from the Intent extra.
                Map<String, String> params = new HashMap<>();
                params.put("useremail", userEmail);
                params.put("order_id", orderId);
                //returning the parameters
                return params;
            }
        };

        //adding the request to volley
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }
}
