/*
 * Gson-mapped record of one completed order from the server, with every field kept as a string.
 * The SerializedName keys match the JSON names. The adapter reads order_feed_back, where "1" hides
 * the feedback button.
 */
package com.telvinix.ecommerce;

import com.google.gson.annotations.SerializedName;

public class UserCompleteOrdersModel {

    @SerializedName("order_id")
    private String order_id;

    @SerializedName("order_date")
    private String order_date;

    @SerializedName("order_total_amt")
    private String order_total_amt;

    @SerializedName("order_feed_back")
    private String order_feed_back;

    public UserCompleteOrdersModel(String order_id, String order_date, String order_total_amt, String order_feed_back) {
        this.order_id = order_id;
        this.order_date = order_date;
        this.order_total_amt = order_total_amt;
        this.order_feed_back = order_feed_back;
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

    public String getOrder_feed_back() {return order_feed_back;}
}
