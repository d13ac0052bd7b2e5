/*
 * Binds each cart line to a list row showing name, unit, quantity, image and a price line, and
 * lets the user delete the line or change its quantity by one. Each button handler reads the
 * current quantity from the local database and writes the change. It then clears the shared
 * ordersList, asks the hosting MyCart activity to reload its items and notifies the adapter. Every
 * handler casts the context to MyCart, so the adapter must be created with a MyCart instance.
 */
package com.telvinix.ecommerce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyCartViewAdapter extends ArrayAdapter<Orders> {

    /**
     * The same list is handed to ArrayAdapter, so clearing it here also empties what the adapter
     * displays until MyCart reloads it.
     */
    private List<Orders> ordersList;
    Database mDataBase;
    Context context;
    //the layout resource file for the list items
    int layoutRec;

    //constructor initializing the values
    public MyCartViewAdapter(Context context, int layoutRec, List<Orders> ordersList,Database mDataBase) {
        super(context,layoutRec,ordersList);
        this.context = context;
        this.layoutRec = layoutRec;
        this.ordersList = ordersList;
        this.mDataBase = mDataBase;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    //In this method we will set the views and perform the click event
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //getting the view
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call.
        View view = inflater.inflate(layoutRec,null);

        //getting the view elements of the row
        TextView tx_product_nm = (TextView)view.findViewById(R.id.txt_product_nm);
        TextView tx_product_unit = (TextView)view.findViewById(R.id.txt_product_unit);
        TextView tx_product_qty_prc =(TextView)view.findViewById(R.id.txt_product_qty_pric);
        ImageView product_image = (ImageView) view.findViewById(R.id.product_image);
        TextView product_qty = (TextView)view.findViewById(R.id.cart_product_qty);

        //Getting the Products for the specified position
        final Orders orders = ordersList.get(position);

        //Adding values to the list item
        tx_product_nm.setText(orders.getProduct_name());
        tx_product_unit.setText(orders.getProduct_unit());
        product_qty.setText(orders.getProduct_qty());
        // Price and quantity are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException.
        double product_offer_price = Double.parseDouble(orders.getProduct_offer_price());
        int product_qtyInt = Integer.parseInt(orders.getProduct_qty());
        double total_amt = product_offer_price *product_qtyInt;
        // Shows the line total followed by its breakdown; for example, quantity 3 at price 20
        // gives ₹ 60.0 (3 x ₹ 20).
        tx_product_qty_prc.setText("\u20b9 " + total_amt + " (" + orders.getProduct_qty() + " x \u20b9 " +  orders.getProduct_offer_price() +")");
        Glide.with(context).load(orders.getProduct_image()).into(product_image);
        // orders is final, so each listener keeps the Orders of its own row.
        view.findViewById(R.id.mycart_item_dtl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    deleteCartItem(orders);
            }
        });
        view.findViewById(R.id.mycart_add_to_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(orders);
            }
        });
        view.findViewById(R.id.mycart_substract_to_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                substractToCart(orders);
            }
        });
        return view;
    }

    /**
     * Lowers the stored quantity by one but never below 1: a stored 3 becomes 2, while a stored 1
     * would become 0 and is refused with a toast. If the product is missing from the database,
     * nothing happens beyond closing the cursor.
     */
    private void substractToCart(Orders orders) {
        Cursor productDetail = mDataBase.getThisCartProduct(orders.getProduct_id());
        int product_qty_int =0;
        if (productDetail.moveToFirst())
        {
            String product_qty = productDetail.getString(5);
            product_qty_int =Integer.parseInt(product_qty);
            product_qty_int = product_qty_int - 1;
            if(product_qty_int ==0)
            {
                Toast.makeText(context, "Minimum One qty require in the Cart", Toast.LENGTH_SHORT).show();
            }
            else{
                // The quantity is written back as a string, and the reload happens only when the
                // update reports success.
                boolean flag = mDataBase.updateProduct(orders.getProduct_id(),String.valueOf(product_qty_int));
                if(flag) {
                    // The list is cleared before MyCart.loadCartItems runs and the adapter is
                    // notified afterwards, so the rows are rebuilt from whatever that method
                    // supplies.
                    ordersList.clear();
                    ((MyCart)context).loadCartItems();
                    notifyDataSetChanged();
                    Toast.makeText(context, "One qty successfully subtracted in the Cart", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, "Product not subtracted in the Cart", Toast.LENGTH_SHORT).show();
                }
            }
        }
        productDetail.close();
    }

    /**
     * Raises the stored quantity by one, up to 20: a stored 19 becomes 20, while a stored 20 would
     * reach 21 and is refused with a toast.
     */
    private void addToCart(Orders orders) {
        Cursor productDetail = mDataBase.getThisCartProduct(orders.getProduct_id());
        int product_qty_int =0;
        if (productDetail.moveToFirst())
        {
            String product_qty = productDetail.getString(5);
            product_qty_int =Integer.parseInt(product_qty);
            product_qty_int = product_qty_int + 1;
            if(product_qty_int >=21)
            {
                Toast.makeText(context, "You can add maximum 20 product at a time.", Toast.LENGTH_SHORT).show();
            }
            else{
                boolean flag = mDataBase.updateProduct(orders.getProduct_id(),String.valueOf(product_qty_int));
                if(flag) {
                    ordersList.clear();
                    ((MyCart)context).loadCartItems();
                    notifyDataSetChanged();
                    Toast.makeText(context, "One qty successfully added in the Cart", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, "Product not added again in the Cart", Toast.LENGTH_SHORT).show();
                }
            }
        }
        productDetail.close();
    }

    /**
     * Asks for confirmation first; only Yes deletes the product by its id and reloads the cart.
     */
    private void deleteCartItem(final Orders orders) {

        //creating a confirmation dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure?");
        //if the value is yes then remove the product and reload the cart
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The delete result is not checked, so the list is reloaded either way.
                mDataBase.deleteProduct(orders.getProduct_id());
                    ordersList.clear();
                    ((MyCart)context).loadCartItems();
                    notifyDataSetChanged();
            }
        });
        //if it is no then just close the dialog
        builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            // An empty handler still closes the dialog, because AlertDialog buttons dismiss it by
            // default.
            public void onClick(DialogInterface dialog, int which) {
                // dismissing.
            }
        });
        //show the alert
        builder.create().show();
    }
}
