/*
 * Gson-mapped record of one pending order, with every field a string named by its JSON key. The
 * adapter parses order_status as a number, where 1 means packed.
 */
package com.telvinix.ecommerce;

import com.google.gson.annotations.SerializedName;

public class UserPendingOrdersModel {

    @SerializedName("order_id")
    private String order_id;

    @SerializedName("order_date")
    private String order_date;

    @SerializedName("order_total_amt")
    private String order_total_amt;

    @SerializedName("order_status")
    private String order_status;

    public UserPendingOrdersModel(String order_id, String order_date, String order_total_amt, String order_status) {
        this.order_id = order_id;
        this.order_date = order_date;
        this.order_total_amt = order_total_amt;
        this.order_status = order_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_total_amt() {
        return order_total_amt;
    }

    public String getOrder_status() {return order_status;}
}
