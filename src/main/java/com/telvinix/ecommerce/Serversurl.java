/*
 * Builds Retrofit instances for the backend base URL, with Gson turning JSON replies into model
 * objects.
 */
package com.telvinix.ecommerce;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the shop's backend, for RequestInterface.
 */
public class Serversurl {

    private static final String BASE_URL = "https://www.grocery-shop.example/app/";

    /**
     * Every call builds a new instance, and nothing is cached.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns the same as getClient; both order-list methods give an identical new client.
     */
    public static Retrofit getPendingOrdersList() {
        return getClient();
    }

    public static Retrofit getCompleteOrdersList() {
        return getClient();
    }
}
