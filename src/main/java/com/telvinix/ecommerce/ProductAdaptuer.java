/*
 * Lists products in a RecyclerView using the product_item layout, with the same card content as
 * the home list: a struck-through list price, an offer price with its unit, a discount, a Glide
 * image, a quantity picker and an add-to-cart button. Each bind attaches a button handler that
 * checks the Database cart for the product id. The handler updates the quantity of an existing row
 * or inserts a new one, and toasts the result. Inside a Product_list it also asks that activity to
 * refresh its cart count. Card taps go to an optional listener as adapter positions.
 */
package com.telvinix.ecommerce;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

public class ProductAdaptuer extends RecyclerView.Adapter<ProductAdaptuer.ProductViewHolder> {

    private Context mCtx;
    private List<Products> productList;
    private OnItemClickListener pListener;
    /**
     * Last bound position; each bind writes it, and the next bind compares against it to pick the
     * animation direction.
     */
    int previousPosition = 0;
    /**
     * Supplied by the caller and shared by all cards for cart reads and writes.
     */
    Database mDataBase;

    public ProductAdaptuer(Context mCtx, List<Products> productList, Database mDataBase) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.mDataBase = mDataBase;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        pListener = listener;
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item, viewGroup, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder productViewHolder, final int i) {
        final Products products = productList.get(i);
        productViewHolder.txtProductName.setText(products.getProduct_name());
        // Example: a price of 120 becomes "₹120/-".
        productViewHolder.txtProductPrice.setText("\u20B9"+String.valueOf(products.getProduct_price()) +"/-");
        // Holders are recycled, so the strike flag is applied again on each bind; ORing keeps any
        // flags already set on the paint.
        productViewHolder.txtProductPrice.setPaintFlags(productViewHolder.txtProductPrice.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        // The unit name is appended directly: an offer of 99 with unit "pcs" gives "₹99/-pcs".
        productViewHolder.txtProductOffPrice.setText("\u20B9"+String.valueOf(products.getProduct_offer_price())+"/-"+products.getProduct_unit_name());
        productViewHolder.txtProductOffPercentage.setText(String.valueOf(products.getOff_percentage())+"%\noff");
        Glide.with(mCtx)
                .load(products.getProduct_image())
                .into(productViewHolder.imageView);
        // Scrolling forward from 7 to 8 gives true, and scrolling back from 8 to 6 gives false.
        if (i > previousPosition){
         AnimationUtils.animate(productViewHolder, true);
        }else {
            AnimationUtils.animate(productViewHolder, false);
        }

        previousPosition = i;
        // Replaces any listener left from the holder's previous item, so the click uses the
        // product from this bind.
        productViewHolder.productListAddToCart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {


                String productId = String.valueOf(products.getPid());
                String product_name = products.getProduct_name();
                String product_unit_unit = products.getProduct_unit_name();
                String product_off_price = String.valueOf(products.getProduct_offer_price());
                // The picker's value as text at the moment of the click.
                String product_qty = productViewHolder.numberButton.getNumber();
                String product_image = products.getProduct_image();

                // The cursor is closed separately in each of the four result branches below.
                Cursor thisProductExsist = mDataBase.getThisCartProduct(productId);
                     // A first row exists only if the product is already in the cart, so the
                     // quantity is updated instead of a second row being added.
                     if (thisProductExsist.moveToFirst()) {
                           boolean UpdateProductInDataBase = mDataBase.updateProduct(productId, product_qty);
                           if (UpdateProductInDataBase) {
                                 TastyToast.makeText(mCtx, "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                                 thisProductExsist.close();
                            } else {
                                 TastyToast.makeText(mCtx, "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                 thisProductExsist.close();
                           }
                       } else {
                           // Builds a new cart entry from the product's id, name, unit, offer
                           // price and image, plus the picked quantity.
                           boolean productCart = mDataBase.addProductToCart(productId, product_name, product_unit_unit, product_off_price, product_qty, product_image);
                           if (productCart) {
                                 TastyToast.makeText(mCtx, "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                                 thisProductExsist.close();
                           } else {
                                 TastyToast.makeText(mCtx, "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                                 thisProductExsist.close();
                             }
                       }
             // The refresh runs only when the adapter was built with a Product_list context; in
             // any other context the cart still changes but no refresh is requested.
             if (mCtx instanceof Product_list){
                    ((Product_list) mCtx).getCartNotification();
              }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * This is a non-static inner class, so its click listener can see pListener.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView txtProductName, txtProductPrice, txtProductOffPrice, txtProductOffPercentage;
        ElegantNumberButton numberButton;
        Button productListAddToCart;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.product_image_list);
            txtProductName = (TextView)itemView.findViewById(R.id.product_name_list);
            txtProductPrice = (TextView)itemView.findViewById(R.id.product_price_list);
            txtProductOffPrice = (TextView)itemView.findViewById(R.id.product_offprice_list);
            txtProductOffPercentage = (TextView)itemView.findViewById(R.id.product_off_percentage_list);
            numberButton = (ElegantNumberButton)itemView.findViewById(R.id.number_button);
            productListAddToCart = (Button)itemView.findViewById(R.id.add_to_cart_btn);

            // The listener is bound once, when the holder is created; the position is looked up at
            // tap time because the holder may show a different item by then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pListener != null){
                        int position = getAdapterPosition();
                        // A tap on a card whose item is gone or not yet laid out gives NO_POSITION
                        // and is ignored.
                        if (position != RecyclerView.NO_POSITION){
                            pListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
