/*
 * Shows search results as cards and narrows them by text. It keeps the full list and the currently
 * shown list. The Filter builds a new shown list by matching the query against name and
 * description, and binding, counting and getItem all read the shown list. Each card's add-to-cart
 * button writes to the local cart database, updating an existing row or inserting a new one, then
 * asks a hosting SearchProducts screen to refresh its cart badge. Row taps reach the registered
 * OnItemClickListener as positions in the shown list.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> implements Filterable {

    /**
     * mList is the unfiltered source and is only assigned in the constructor; mFilteredList is
     * swapped by publishResults.
     */
    private List<SearchModel> mList, mFilteredList;
    private Context mCtx;
    Database mDataBase;

    //on Item click listeners interface object
    private OnItemClickListener sListener;

    //create custom click listener interface
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    //create set on item click listener method
    public void setOnItemClickListener(OnItemClickListener listener){
        // While no listener is set, row taps are ignored.
        sListener = listener;
    }

    /**
     * Both lists start as the same object, so the full list is shown until a filter runs.
     */
    public SearchAdapter(Context mCtx, List<SearchModel> mFilteredList, Database mDataBase) {
        this.mCtx = mCtx;
        this.mList = mFilteredList;
        this.mFilteredList = mFilteredList;
        this.mDataBase = mDataBase;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item,viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Position of the most recent bind; it is compared with the next bound position to pick the
     * animation direction.
     */
    int previousPosition = 0;
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        final SearchModel searchModel = mFilteredList.get(i);
        viewHolder.txtProductName.setText(searchModel.getProduct_name());
        // Example: a price of 250.0 shows as ₹250.0/- and is struck through, and an offer price of
        // 200.0 with unit name kg shows as ₹200.0/-kg.
        viewHolder.txtProductPrice.setText("\u20B9"+String.valueOf(searchModel.getProduct_price())+"/-");
        // OR-ed onto the existing flags; every row strikes its original price, so recycled views
        // need no reset.
        viewHolder.txtProductPrice.setPaintFlags(viewHolder.txtProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.txtProductOffPrice.setText("\u20B9"+String.valueOf(searchModel.getProduct_offer_price())+"/-"+searchModel.getProduct_unit_name());
        // The newline puts "off" below the number, so 20 shows as 20% on one line and off on the
        // next.
        viewHolder.txtProductOffPercentage.setText(String.valueOf(searchModel.getOff_percentage())+"%\noff");
        Glide.with(mCtx).load(searchModel.getProduct_image()).into(viewHolder.imageView);

        // Binding a higher position than the last one, as when scrolling down, passes true;
        // otherwise false is passed.
        if (i > previousPosition) {
            AnimationUtils.animate(viewHolder, true);
        } else {
            AnimationUtils.animate(viewHolder, false);
        }

        previousPosition = i;

        //add product to the cart
        viewHolder.productListAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(searchModel.getPid());
                String pName = searchModel.getProduct_name();
                String pUnit = searchModel.getProduct_unit_name();
                String pOffprice = String.valueOf(searchModel.getProduct_offer_price());
                // The quantity is the number button's current text, passed to the database as a
                // string.
                String pQty = viewHolder.numberButton.getNumber();
                String pImg = searchModel.getProduct_image();
                //check if product exist in database
                Cursor cursor = mDataBase.getThisCartProduct(id);
                if (cursor.moveToFirst()){
                    //update product
                    boolean update = mDataBase.updateProduct(id, pQty);
                    if (update == true){
                        Toast.makeText(mCtx,"Product successfully added again in the Cart", Toast.LENGTH_SHORT).show();
                        cursor.close();
                    }
                    else {
                        Toast.makeText(mCtx,"Product not added again in the Cart", Toast.LENGTH_SHORT).show();
                        cursor.close();
                    }
                }
                else {
                    boolean result = mDataBase.addProductToCart(id,pName,pUnit,pOffprice,pQty,pImg);
                    if (result == true){
                        Toast.makeText(mCtx,"Product successfully added in the Cart", Toast.LENGTH_SHORT).show();
                        cursor.close();
                    }
                    else {
                        Toast.makeText(mCtx,"Product not added in the Cart", Toast.LENGTH_SHORT).show();
                        cursor.close();
                    }
                }
                //update notification
                if (mCtx instanceof SearchProducts){
                    ((SearchProducts)mCtx).getCartNotification();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the count drops to the number of matches while a filter is
        // active.
        return mFilteredList.size();
    }

    //the product shown at a position of the narrowed list
    public SearchModel getItem(int position) {
        // Positions from the row listener index the shown list, so look products up here rather
        // than in a caller's full list, which differs once a filter narrows it.
        return mFilteredList.get(position);
    }

    @Override
    public Filter getFilter() {
       return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread. It only reads mList and returns a
                // list, and leaves the swap to publishResults on the main thread.
                String charString = charSequence.toString();
                List<SearchModel> filteredList = mList;
                // An empty query returns mList itself. Any other query uses a case-insensitive
                // substring test, so "RICE" matches a name of "Basmati rice". The query is not
                // trimmed, so a single space matches only text that contains a space.
                if (!charString.isEmpty()){
                    filteredList = new ArrayList<>();
                    for (SearchModel product : mList) {
                        // Every product needs a non-null name and description here, or toLowerCase
                        // throws.
                        if (product.getProduct_name().toLowerCase().contains(charString.toLowerCase()) || product.getProduct_desc().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(product);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws all rows; the cast requires results.values
                // to be an ArrayList.
                mFilteredList = (ArrayList<SearchModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up its views once per inflated card; it is an inner class so that its click handler
     * can reach sListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView txtProductName, txtProductPrice, txtProductOffPrice, txtProductOffPercentage;
        ElegantNumberButton numberButton;
        Button productListAddToCart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.product_image_search);
            txtProductName = itemView.findViewById(R.id.product_name_search);
            txtProductPrice = itemView.findViewById(R.id.product_price_search);
            txtProductOffPrice = itemView.findViewById(R.id.product_offprice_search);
            txtProductOffPercentage = itemView.findViewById(R.id.product_off_percentage_search);
            numberButton = itemView.findViewById(R.id.number_button_search);
            productListAddToCart = itemView.findViewById(R.id.add_to_cart_btn_search);

            //set On item click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sListener != null){
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the data is being reset, and such taps are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            sListener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
