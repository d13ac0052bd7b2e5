/*
 * Shows the full detail of one past order: a table of the ordered products, the money totals and
 * the delivery address. onCreate checks login, binds the views and passes the order id from the
 * launching Intent to loadOrderDetail. That method POSTs the logged-in user's email and the order
 * id, then parses a positional JSON array. Element 0 holds product_list, which is turned into
 * table rows, and elements 1 to 11 each carry one named value for the totals and address. Every
 * outcome closes the progress dialog, and both error paths show the message in a toast.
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

public class CompleteOrderDetail extends AppCompatActivity {

    private Database mDataBase;

    private ProgressDialog progressDialog;
    private TableLayout tableLayout;
    private TableRow tableRowHeader;
    private TableRow cartTableRowSubTotal;
    private TableRow cartTableRowDelivery;
    private TableRow cartTableRowGrandTotal;
    private TableRow cartTableRowWalletAmt;
    private TableRow cartTableRowYouPay;

    private TextView subTotal;
    private TextView deliveryCharge;
    private TextView grandTotal;
    private TextView walletAmt;
    private TextView youPay;
    private TextView address_titale;
    private TextView delivery_address;

    /**
     * Overwritten in onCreate from the "orderId" extra, which is null when the launching Intent
     * has no such extra.
     */
    private String orderId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order_detail);

        //Internet Checker on Create
        if (!MainActivity.isConnected(CompleteOrderDetail.this))
        {
            MainActivity.buildDialog(CompleteOrderDetail.this).show();
        }

        if(!SharedPrefManager.getInstance(this).isLogedIn())
        {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            // Unlike a plain finish, the return stops the rest of onCreate, so no request is sent
            // for a logged-out user.
            return;
        }

        mDataBase=new Database(this);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        tableLayout=(TableLayout) findViewById(R.id.tableLayout) ;
        tableRowHeader=(TableRow) findViewById(R.id.tableRowHeader) ;
        cartTableRowSubTotal=(TableRow) findViewById(R.id.cartTableRowSubTotal) ;
        cartTableRowDelivery=(TableRow) findViewById(R.id.cartTableRowDelivery) ;
        cartTableRowGrandTotal=(TableRow) findViewById(R.id.cartTableRowGrandTotal) ;
        cartTableRowWalletAmt =(TableRow) findViewById(R.id.cartTableRowWalletAmt) ;
        cartTableRowYouPay=(TableRow) findViewById(R.id.cartTableRowYouPay);

        subTotal=(TextView) findViewById(R.id.sub_total) ;
        deliveryCharge=(TextView) findViewById(R.id.delivery_charge) ;
        grandTotal=(TextView) findViewById(R.id.grand_total) ;
        walletAmt=(TextView) findViewById(R.id.wallet_total) ;
        youPay=(TextView) findViewById(R.id.you_pay) ;
        address_titale=(TextView) findViewById(R.id.address_titale) ;
        delivery_address=(TextView) findViewById(R.id.delivery_address) ;

        orderId=getIntent().getStringExtra("orderId");
        loadOrderDetail(orderId);

    }


    //load Order Detail
    private void loadOrderDetail(final String orderID) {
        //get email from SharedPreference
        final String userEmail=SharedPrefManager.getInstance(this).getUserEmail();
        progressDialog.show();
        // Volley sends the map from getParams below as the POST form body.
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"https://www.grocery.example/app/sold-order-detail.php",new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONArray jsonArray=new JSONArray(response);
                    // Index 0 holds the product_list array, and the following elements are read by
                    // fixed position further down.
                    JSONObject jsonObject=jsonArray.getJSONObject(0) ;
                    JSONArray jsonArrayProductList=jsonObject.getJSONArray("product_list");

                    for (int i=0;i<jsonArrayProductList.length();i++)
                    {
                        JSONObject jsonObjectList =jsonArrayProductList.getJSONObject(i);
                        LayoutInflater layoutInflater=LayoutInflater.from(CompleteOrderDetail.this);
                        // Inflated with no parent and added to the table by addView below, which
                        // gives it TableLayout params.
                        View dynamicTableRowLayout=layoutInflater.inflate(R.layout.cart_list_table_row,null,false);

                        TextView cartRowId=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_id);
                        TextView cartRowProductName=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_product_name);
                        TextView cartRowProductUnit=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_product_unit);
                        TextView cartRowProductQty=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_product_qty);
                        TextView cartRowProductPrice=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_product_price);
                        TextView cartRowProductTotal=(TextView) dynamicTableRowLayout.findViewById(R.id.cart_row_total);

                        // Evaluated left to right, so i+1 is added before it becomes a string: i=0
                        // shows "1", not "01".
                        cartRowId.setText(i+1+"");
                        cartRowProductName.setText(jsonObjectList.getString("product_nm"));
                        cartRowProductUnit.setText(jsonObjectList.getString("product_unit"));
                        cartRowProductQty.setText(jsonObjectList.getString("product_qty"));
                        cartRowProductPrice.setText(jsonObjectList.getString("offer_price"));
                        cartRowProductTotal.setText(jsonObjectList.getString("total_amt"));

                        tableLayout.addView(dynamicTableRowLayout,(i+1));// index 0 is the header row
                    }

                    // Fixed slots 1 to 11, one value each. If the array has fewer elements,
                    // getJSONObject throws JSONException; the product rows already added stay in
                    // the table and the totals keep their layout text.
                    JSONObject joSubTotal=jsonArray.getJSONObject(1);
                    JSONObject joDeliveryCharge=jsonArray.getJSONObject(2);
                    JSONObject joGrandTotal=jsonArray.getJSONObject(3);
                    JSONObject joWalletDebited=jsonArray.getJSONObject(4);
                    JSONObject joYouPay=jsonArray.getJSONObject(5);
                    JSONObject joDeliveredUser=jsonArray.getJSONObject(6);
                    JSONObject joDeliveredMobile=jsonArray.getJSONObject(7);
                    JSONObject joDeliveredTower=jsonArray.getJSONObject(8);
                    JSONObject joDeliveredHouse=jsonArray.getJSONObject(9);
                    JSONObject joDeliveredSocity=jsonArray.getJSONObject(10);
                    JSONObject joOrderDate=jsonArray.getJSONObject(11);

                    // Each amount is shown as the server's string followed by "/-", for example
                    // "250" becomes "250/-".
                    subTotal.setText(joSubTotal.getString("sub_total")+"/-");
                    deliveryCharge.setText(joDeliveryCharge.getString("delivery_charge")+"/-");
                    grandTotal.setText(joGrandTotal.getString("grand_total")+"/-");
                    walletAmt.setText(joWalletDebited.getString("wallet_debited")+"/-");
                    youPay.setText(joYouPay.getString("you_pay")+"/-");

                    // Joins the six values into one text, each on its own line after a comma, with
                    // the order date last.
                    String addr="Name: "+joDeliveredUser.getString("delevered_user")+","+
                            "\n Mobile No: "+joDeliveredMobile.getString("delevered_mobile")+","+
                            "\n Tower Name: "+joDeliveredTower.getString("delevered_tower")+","+
                            "\n House No: "+joDeliveredHouse.getString("delevered_house")+","+
                            "\n Socity Name: "+joDeliveredSocity.getString("delevered_socity")+","+
                            "\n Order Date: "+joOrderDate.getString("order_date");
                    delivery_address.setText(addr);

                    // Only reached once every lookup above has succeeded; any failure goes to the
                    // catch, which also dismisses.
                    progressDialog.dismiss();



                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    TastyToast.makeText(getApplicationContext(), e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(),error.getMessage(), TastyToast.LENGTH_LONG,TastyToast.ERROR).show();

            }
        }){
            //parameters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Keys useremail and order_id are the form field names the endpoint receives.
                Map<String,String> params=new HashMap<>();
                params.put("useremail",userEmail);
                params.put("order_id",orderID);
                return params;
            }
        };

        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }









}
