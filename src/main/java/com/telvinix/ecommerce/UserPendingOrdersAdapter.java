/*
 * Binds each pending order to a pending_order_layout row showing its id, total, date and packing
 * status. Each row's detail button opens PendingOrderDetail with the order id under the "orderId"
 * extra. The list is held by reference from the caller, and its size is the item count.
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

public class UserPendingOrdersAdapter extends RecyclerView.Adapter<UserPendingOrdersAdapter.ViewHolder> {

    private Context mCtx;
    private List<UserPendingOrdersModel> mPendingOrders;
    Database mDataBase;

    public UserPendingOrdersAdapter(Context mCtx, List<UserPendingOrdersModel> mPendingOrders, Database mDataBase) {
        this.mCtx = mCtx;
        this.mPendingOrders = mPendingOrders;
        this.mDataBase = mDataBase;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_order_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        UserPendingOrdersModel mModel = mPendingOrders.get(position);
        holder.orderId.setText("Order ID: " + mModel.getOrder_id());
        // For example, a total of 350 shows as "Total Amt: 350/-".
        holder.totalAmt.setText("Total Amt: " + mModel.getOrder_total_amt() + "/-");
        holder.orderDate.setText("Order Date: " + mModel.getOrder_date());

        // The status string must be a decimal number. new Integer throws NumberFormatException for
        // null or non-numeric text.
        Integer orderStatus = new Integer(mModel.getOrder_status());
        // The int 1 is autoboxed, so equals compares values. "1" gives Packed on the colorSignIn
        // background, and any other number gives Un-Packed.
        if (orderStatus.equals(1))
        {
            holder.orderStatus.setText("Packed");
            holder.orderStatus.setBackgroundResource(R.color.colorSignIn);
        }
        else {
            holder.orderStatus.setText("Un-Packed");
        }

        holder.viewOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCtx, PendingOrderDetail.class);
                // The order is looked up again at click time using the position captured when the
                // row was bound.
                intent.putExtra("orderId", mPendingOrders.get(position).getOrder_id());
                mCtx.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPendingOrders.size();
    }

    /**
     * Holds the row's views so each bind reuses them. The packing status is a Button that serves
     * as a label.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView orderId, totalAmt, orderDate;
        Button orderStatus, viewOrderDetail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.order_id);
            totalAmt = itemView.findViewById(R.id.total_amt);
            orderDate = itemView.findViewById(R.id.order_date);
            orderStatus = itemView.findViewById(R.id.packing_status);
            viewOrderDetail = itemView.findViewById(R.id.view_detail);
        }
    }
}
