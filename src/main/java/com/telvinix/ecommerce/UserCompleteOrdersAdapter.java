/*
 * Binds each completed order to a complete_order_layout row and shows its id, total and date with
 * fixed text prefixes. Every row has a button that opens CompleteOrderDetail. If the order has no
 * feedback yet, a second button opens UserFeedBack. Both buttons pass the order id under the
 * "orderId" extra. The list is held by reference from the caller, and the item count is its size.
 */
package com.telvinix.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class UserCompleteOrdersAdapter extends RecyclerView.Adapter<UserCompleteOrdersAdapter.CompletOrdersViewHolder> {

    private Context mCtx;
    private List<UserCompleteOrdersModel> mCompleteOrders;
    Database mDataBase;

    public UserCompleteOrdersAdapter(Context mCtx, List<UserCompleteOrdersModel> mCompleteOrders, Database mDataBase) {
        this.mCtx = mCtx;
        this.mCompleteOrders = mCompleteOrders;
        this.mDataBase = mDataBase;
    }

    @NonNull
    @Override
    public CompletOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_order_layout, parent, false);
        return new CompletOrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompletOrdersViewHolder holder, final int position) {

        UserCompleteOrdersModel mModel = mCompleteOrders.get(position);
        // For example, an order with total 350 shows its amount line as "Total Amt: 350/-".
        holder.orderId.setText("Order ID: " + mModel.getOrder_id());
        holder.totalAmt.setText("Total Amt: " + mModel.getOrder_total_amt() + "/-");
        holder.orderDate.setText("Order Date: " + mModel.getOrder_date());

        holder.viewOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, CompleteOrderDetail.class);
                // The position captured at bind time is used to look the order up again when the
                // button is clicked.
                intent.putExtra("orderId", mCompleteOrders.get(position).getOrder_id());
                mCtx.startActivity(intent);
            }
        });

        // A feedback value of "1" hides the button with INVISIBLE, which keeps its space in the
        // row. Any other value shows it. order_feed_back must be non-null, because equals is
        // called on it.
        if (mModel.getOrder_feed_back().equals("1")){
            holder.btnFeedBack.setVisibility(View.INVISIBLE);
        }
        else
        {
            // recycled holders may still have the button hidden
            holder.btnFeedBack.setVisibility(View.VISIBLE);
            // Every rebind replaces the listener, so a recycled holder opens feedback for the
            // order at its current position.
            holder.btnFeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mCtx, UserFeedBack.class);
                    intent.putExtra("orderId", mCompleteOrders.get(position).getOrder_id());
                    mCtx.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCompleteOrders.size();
    }

    /**
     * Looks up the row's five views once per holder, so each bind reuses them without searching
     * the layout again.
     */
    public class CompletOrdersViewHolder extends RecyclerView.ViewHolder{

        TextView orderId, totalAmt, orderDate;
        Button viewOrderDetail, btnFeedBack;

        public CompletOrdersViewHolder(@NonNull View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.c_order_id);
            totalAmt = itemView.findViewById(R.id.c_total_amt);
            orderDate = itemView.findViewById(R.id.c_order_date);
            viewOrderDetail = itemView.findViewById(R.id.c_view_detail);
            btnFeedBack = itemView.findViewById(R.id.btn_user_feedback);
        }
    }
}
