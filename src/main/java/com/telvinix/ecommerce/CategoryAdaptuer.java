/*
 * Binds a list of Categories to grid cells, each showing the category name and its image loaded by
 * Glide. Clicks go to an OnItemClickListener as an adapter position, and the owner maps that
 * position back into its own list.
 */
package com.telvinix.ecommerce;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class CategoryAdaptuer extends RecyclerView.Adapter<CategoryAdaptuer.CategoryViewHolder> {

    private Context mCtx;
    private List<Categories> categoriesList;
    /**
     * Null until setOnItemClickListener is called; clicks before then are dropped.
     */
    private OnItemClickListener cListner;


    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        cListner=listener;

    }

    public CategoryAdaptuer(Context mCtx, List<Categories> categoriesList) {
        this.mCtx = mCtx;
        // Keeps the caller's list reference, so changes the caller makes to that list show up on
        // the next bind.
        this.categoriesList = categoriesList;
    }

    @NonNull
    @Override
    public CategoryAdaptuer.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_layout, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdaptuer.CategoryViewHolder categoryViewHolder, int i) {
        Categories listItem = categoriesList.get(i);

        categoryViewHolder.textViewCatName.setText(listItem.getCategory_name());


        // Glide fetches the image from the category's image value asynchronously and sets it into
        // the ImageView when done.
        Glide.with(mCtx)
                .load(listItem.getImage())
                .into(categoryViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView textViewCatName;
        ImageView imageView;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.category_image);
            textViewCatName = itemView.findViewById(R.id.category_name);
            // The listener is set once when the holder is created, and the position is read at
            // click time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cListner != null)
                    {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back while the item is being removed or a layout pass
                        // is pending, and such clicks are ignored.
                        if(position != RecyclerView.NO_POSITION)
                        {
                            cListner.onItemClick(position);
                        }
                    }
                }
            });

        }
    }
}
