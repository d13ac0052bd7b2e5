/*
 * Declares three Retrofit GET calls, each adding one query parameter to a path relative to the
 * client's base URL and expecting a JSON list of models.
 */
package com.telvinix.ecommerce;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RequestInterface {

    @GET("product-search.php")
    Call<List<SearchModel>> getProducts(@Query("key") String key);

    @GET("user-pending-orders.php")
    Call<List<UserPendingOrdersModel>> getPendingOrders(@Query("userEmail") String userEmail);

    @GET("user-complete-orders.php")
    Call<List<UserCompleteOrdersModel>> getCompleteOrders(@Query("userEmail") String userEmail);
}
