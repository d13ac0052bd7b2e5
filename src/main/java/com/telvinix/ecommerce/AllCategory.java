/*
 * Shows every product category from a remote endpoint in a two-column grid and opens a product
 * list for the tapped one. onCreate checks connectivity and login, sets up the RecyclerView,
 * starts loadCategories, then wires the bottom navigation and the cart badge. loadCategories sends
 * an asynchronous GET whose response fills categoriesList, and only then creates and attaches the
 * adapter, so the grid stays empty until it returns. onItemClick reads the same categoriesList the
 * adapter shows, so a click position maps straight to a category. The cart badge count comes from
 * the local Database, not from the server.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCategory extends AppCompatActivity implements CategoryAdaptuer.OnItemClickListener {

    RecyclerView categoryRecycler;
    RecyclerView.LayoutManager layoutManager;
    CategoryAdaptuer categoryAdaptuer;
    /**
     * Filled only by the response handler in loadCategories and shared with the adapter and
     * onItemClick, which index into it by adapter position.
     */
    List<Categories> categoriesList;
    private ProgressDialog progressDialog;
    /**
     * Extra key under which onItemClick passes the category name; the product list screen has to
     * read the extra with this same constant.
     */
    public static final String CID_EXTRA = "";
    BottomNavigationView bottomNav;
    private int cartQty = 0;
    Database mDataBase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);

        //Internet Checker on Create
        if (!MainActivity.isConnected(AllCategory.this))
        {
            MainActivity.buildDialog(AllCategory.this).show();
        }

        if(!SharedPrefManager.getInstance(this).isLogedIn())
        {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
        }

        mDataBase= new Database(this);
        categoriesList = new ArrayList<>();
        categoryRecycler = (RecyclerView) findViewById(R.id.recycler_all_category);
        // Two columns: categories fill left then right, row by row.
        layoutManager=new GridLayoutManager(AllCategory.this, 2);
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setLayoutManager(layoutManager);
        progressDialog = new ProgressDialog(this);
        loadCategories();

        //Bottom Navigation Start
        bottomNav=(BottomNavigationView)findViewById(R.id.bottom_navigation_main);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        //Bottom Navigation End
        getCartNotification();
    }

    //Bottom Navigation Click Listeners Start
    private BottomNavigationView.OnNavigationItemSelectedListener navListener=new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            switch (menuItem.getItemId())
            {

                case R.id.bottom_nav_home:
                    startActivity(new Intent(AllCategory.this,Home.class));
                    break;

                case R.id.bottom_nav_cart:
                    startActivity(new Intent(AllCategory.this,MyCart.class));
                    break;

                case R.id.bottom_nav_wallet:
                    startActivity(new Intent(AllCategory.this,UserWallet.class));
                    break;

                case R.id.bottom_nav_search:
                    startActivity(new Intent(AllCategory.this,SearchProducts.class));
                    break;
            }
            // Returning false tells BottomNavigationView not to show the tapped item as selected,
            // so the highlight stays where it was while the new screen opens.
            return false;
        }
    };
    //Bottom Navigation Click Listeners Ended

    //get Bottom Menu Notification Counter Start
    private  void getCartNotification() {
        cartQty=mDataBase.cartProductCount();
        // A count of zero or less adds no badge. Each call inflates and adds a new badge view, and
        // onCreate makes exactly one call.
        if (cartQty>0)
        {
            // Child 0 of the BottomNavigationView is its menu view, and index 2 of that is the
            // third menu item, which gets the badge.
            BottomNavigationMenuView bottomNavigationMenuView =(BottomNavigationMenuView) bottomNav.getChildAt(0);
            View v=bottomNavigationMenuView.getChildAt(2);
            BottomNavigationItemView itemView=(BottomNavigationItemView) v;
            // attachToRoot is false so the parent only supplies layout params; the badge is then
            // added to the item view, not to the menu view.
            View badge = LayoutInflater.from(this).inflate(R.layout.bottom_menu_notification_frame_layout, bottomNavigationMenuView, false);
            TextView counterText=(TextView) badge.findViewById(R.id.counter_text);
            counterText.setText(String.valueOf(cartQty));
            itemView.addView(badge);
        }
    }
    //get Bottom Menu Notification Counter End

    //Loading Categories via API
    private void loadCategories() {


        // Dismissed on every outcome: after a successful parse, in the JSON catch and in the
        // network error listener.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://www.grocery.example/app/get-categories.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The body must be a top-level JSON array of objects with id, cat_name
                            // and cat_image. A missing key throws JSONException part way through,
                            // and any categories added before it stay in the list with no adapter
                            // attached.
                            JSONArray category = new JSONArray(response);



                            for (int i = 0; i < category.length(); i++) {

                               JSONObject cat = category.getJSONObject(i);

                                int id = cat.getInt("id");
                                String catName = cat.getString("cat_name");
                                String catImage = cat.getString("cat_image");

                                Categories categories = new Categories(id, catName,catImage);
                               categoriesList.add(categories);


                            }
                            // Built only after the loop, so the adapter never sees a half-filled
                            // list on success.
                            categoryAdaptuer = new CategoryAdaptuer(AllCategory.this, categoriesList);

                            progressDialog.dismiss();
                            categoryRecycler.setAdapter(categoryAdaptuer);
                            // Set after the adapter exists; the adapter's click handler ignores
                            // taps while no listener is set.
                            categoryAdaptuer.setOnItemClickListener(AllCategory.this);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            TastyToast.makeText(AllCategory.this, e.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                TastyToast.makeText(AllCategory.this, error.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });




        // Queued through the shared RequestHandler; Volley runs the listeners above later, on the
        // main thread.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);


    }

    //Opens the product list for the clicked category name
    @Override
    public void onItemClick(int position) {

        Intent pList = new Intent(AllCategory.this, Product_list.class);
        // The category name, not its id, is what the product list receives.
        pList.putExtra(CID_EXTRA,  categoriesList.get(position).getCategory_name());
        startActivity(pList);

    }

}
