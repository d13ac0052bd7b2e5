/*
 * Shows products as RecyclerView cards, each with a struck-through list price, an offer price with
 * its unit, a discount label, an image loaded through Glide, a quantity picker and an add-to-cart
 * button. onBindViewHolder fills a card from the Products entry at its position and attaches the
 * cart click handler. That handler looks the product up in the Database cart, then either updates
 * the quantity of an existing row or inserts a new one, and reports the outcome with a toast.
 * After a cart change, a Home context is asked to refresh its cart badge. Taps elsewhere on a card
 * reach the listener given to setOnItemClickListener as an adapter position.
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

public class ProductAdapterHome extends RecyclerView.Adapter<ProductAdapterHome.ProductViewHolderHome> {

    private Context mCtx;

    private List<Products> productList;
    /**
     * Position of the last bound card, shared by all bind calls; the next bind compares its
     * position with it to tell scrolling down from scrolling up.
     */
    int previousPosition = 0;
     private OnItemClickListener pListener;
    /**
     * Cart store used by every card's button; the caller creates it and passes it in, so the
     * adapter does not open it.
     */
    Database mDataBase;

    public ProductAdapterHome(Context mCtx, List<Products> productList, Database DataBase) {
        this.mCtx = mCtx;
        this.productList = productList;
        this.mDataBase = DataBase;
    }
    /**
     * Optional; while it is unset, taps on a card body do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        pListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public ProductViewHolderHome onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_page_products, viewGroup, false);
        return new ProductViewHolderHome(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolderHome productViewHolderHome, final int i) {
       final Products products = productList.get(i);
       productViewHolderHome.txtProductName.setText(products.getProduct_name());
       // Example: a price of 250 shows as "₹250/-".
       productViewHolderHome.txtProductPrice.setText("\u20B9" + String.valueOf(products.getProduct_price()) + "/-");
       // The strike flag is ORed into the existing flags so the others stay set; holders are
       // reused, so it is applied on each bind rather than once.
       productViewHolderHome.txtProductPrice.setPaintFlags(productViewHolderHome.txtProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The unit name follows with no space, so an offer price of 199 with unit "kg" reads
        // "₹199/-kg".
        productViewHolderHome.txtProductOffPrice.setText("\u20B9" + String.valueOf(products.getProduct_offer_price()) + "/-" + products.getProduct_unit_name());
        // The newline puts "off" under the number: 20 shows as "20%" with "off" on the line below.
        productViewHolderHome.txtProductOffPercentage.setText(String.valueOf(products.getOff_percentage()) + "%\noff");

        //Glide Library
        Glide.with(mCtx)
                .load(products.getProduct_image())
                .into(productViewHolderHome.imageView);
        // Binding position 5 right after 4 passes true, and coming back to 3 after 5 passes false,
        // so the animation follows the scroll direction; a rebind at the same position also passes
        // false.
        if (i > previousPosition){
            AnimationUtils.animate(productViewHolderHome, true);
        }else {
            AnimationUtils.animate(productViewHolderHome, false);
        }

        previousPosition = i;
        // The new listener replaces the one left from the holder's previous item, so each click
        // acts on the product captured in this bind.
        productViewHolderHome.addToCartButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                try {
                    String productId = String.valueOf(products.getPid());
                    String product_name = products.getProduct_name();
                    String product_unit_unit = products.getProduct_unit_name();
                    String product_off_price = String.valueOf(products.getProduct_offer_price());
                    // The quantity is read at click time, as the picker's current text, not when
                    // the card was bound.
                    String product_qty = productViewHolderHome.numberButton.getNumber();
                    String product_image = products.getProduct_image();

                    Cursor thisProductExsist = mDataBase.getThisCartProduct(productId);
                    // moveToFirst is true only when the lookup returned at least one row, that is,
                    // when the product is already in the cart.
                    if (thisProductExsist.moveToFirst()) {
                        // For an existing row, only the id and the picked quantity are passed.
                        boolean UpdateProductInDataBase = mDataBase.updateProduct(productId, product_qty);
                        if (UpdateProductInDataBase) {
                            TastyToast.makeText(mCtx, "Product successfully added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                            thisProductExsist.close();
                        } else {
                            TastyToast.makeText(mCtx, "Product not added again in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            thisProductExsist.close();
                        }
                    } else {
                        // With no row yet, all six fields go in to create one.
                        boolean productCart = mDataBase.addProductToCart(productId, product_name, product_unit_unit, product_off_price, product_qty, product_image);
                        if (productCart) {
                            TastyToast.makeText(mCtx, "Product successfully added in the Cart", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
                            thisProductExsist.close();
                        } else {
                            TastyToast.makeText(mCtx, "Product not added in the Cart", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                            thisProductExsist.close();
                        }
                    }
                    // Only a Home context has its cart badge refreshed; in any other context the
                    // cart still changes but no refresh is requested.
                    if (mCtx instanceof Home){
                        ((Home) mCtx).getCartNotification();
                    }
                }catch (Exception e){
                    // An exception thrown during the lookup or the write ends here as an error
                    // toast showing its message, so the click does not crash the app.
                    TastyToast.makeText(mCtx,"Error: "+e.getMessage(), TastyToast.LENGTH_LONG ,TastyToast.ERROR).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The adapter holds the caller's list itself, so the count follows whatever that list
        // contains.
        return productList.size();
    }


    /**
     * This is an inner class, not a static one, so its click listener can read the adapter's
     * pListener.
     */
    public class ProductViewHolderHome extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtProductName, txtProductPrice, txtProductOffPrice, txtProductOffPercentage;
        ElegantNumberButton numberButton;
        Button addToCartButton;

        public ProductViewHolderHome(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.product_image_list);
            txtProductName = (TextView)itemView.findViewById(R.id.product_name_list);
            txtProductPrice = (TextView)itemView.findViewById(R.id.product_price_list);
            txtProductOffPrice = (TextView)itemView.findViewById(R.id.product_offprice_list);
            txtProductOffPercentage = (TextView)itemView.findViewById(R.id.product_off_percentage_list);
            numberButton = (ElegantNumberButton)itemView.findViewById(R.id.number_button);
            addToCartButton = (Button)itemView.findViewById(R.id.add_to_cart_btn_home);
            // The listener is set once per holder, not once per bind, so it finds the card's
            // position only when the card is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pListener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION comes back when the card's item has been removed or layout
                        // is still pending, and such taps are dropped.
                        if (position != RecyclerView.NO_POSITION){
                            pListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
