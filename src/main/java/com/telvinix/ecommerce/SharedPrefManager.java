/*
 * Stores the signed-in user's name, email and mobile under three string keys, and treats a stored
 * email alone as being signed in. One instance is shared through getInstance, and each method
 * reads the preferences file again.
 */
package com.telvinix.ecommerce;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences.
 */
public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "userpref";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_USER_EMAIL = "useremail";
    private static final String KEY_USER_MOBILE = "usermobile";

    private static SharedPrefManager mInstance;
    private Context mCtx;

    private SharedPrefManager(Context context) {
        // Holding the application context means the static instance does not keep an activity
        // alive.
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    private SharedPreferences preferences() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void userLogin(String name, String email, String mobile) {
        // apply writes to disk in the background but updates memory at once, so isLogedIn sees the
        // new email immediately.
        preferences().edit()
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_EMAIL, email)
                .putString(KEY_USER_MOBILE, mobile)
                .apply();
    }

    public boolean isLogedIn() {
        // Only the email key counts; the name and mobile are not checked.
        return preferences().getString(KEY_USER_EMAIL, null) != null;
    }

    public String getUserName() {
        // Each getter returns null when its key was never stored.
        return preferences().getString(KEY_USER_NAME, null);
    }

    public String getUserEmail() {
        return preferences().getString(KEY_USER_EMAIL, null);
    }

    public String getUserMobile() {
        return preferences().getString(KEY_USER_MOBILE, null);
    }
}
