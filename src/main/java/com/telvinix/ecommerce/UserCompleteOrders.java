/*
 * Shows the signed-in user's completed orders. After the connectivity and login checks, it sets up
 * a vertical RecyclerView and asks the server, through a Retrofit call keyed by the stored email,
 * for the order list. The asynchronous callback then does one of two things: it leaves the
 * empty-state layout showing, or it hides that layout and attaches a UserCompleteOrdersAdapter
 * built with this activity and the local Database. The progress dialog opens before the request
 * and is dismissed on every callback path.
 */
package com.telvinix.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCompleteOrders extends AppCompatActivity {

    private ProgressDialog progressDialog;
    RequestInterface requestInterface;
    private List<UserCompleteOrdersModel> mCompleteOrders;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    UserCompleteOrdersAdapter userCompleteOrdersAdapter;
    Database mDataBase;
    LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_complete_orders);

        // A missing connection only shows a dialog. View setup and the request still go ahead.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        // The early return stops all setup for a signed-out user, so no views are looked up and no
        // request is sent after the redirect to sign-in.
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            return;
        }

        mDataBase = new Database(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        emptyLayout = findViewById(R.id.emptyLayout);
        mRecyclerView = findViewById(R.id.complete_order_recycler);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        loadCompleteOrders();
    }

    /**
     * Runs once from onCreate. The result arrives later in Retrofit's callback, after onCreate has
     * returned.
     */
    private void loadCompleteOrders() {

        String email = SharedPrefManager.getInstance(this).getUserEmail();
        progressDialog.show();

        requestInterface = Serversurl.getCompleteOrdersList().create(RequestInterface.class);

        Call<List<UserCompleteOrdersModel>> call = requestInterface.getCompleteOrders(email);

        call.enqueue(new Callback<List<UserCompleteOrdersModel>>() {
            @Override
            public void onResponse(Call<List<UserCompleteOrdersModel>> call, Response<List<UserCompleteOrdersModel>> response) {
                mCompleteOrders = response.body();

                // Retrofit gives a null body for a non-successful response, and that case is
                // handled the same as an empty list. Only the dialog is closed, so the empty
                // layout stays visible and no adapter is set.
                if (mCompleteOrders == null || mCompleteOrders.isEmpty()){
                    progressDialog.dismiss();
                }
                else {
                    // The empty layout is hidden only when there is at least one order to show.
                    emptyLayout.setVisibility(View.GONE);
                    userCompleteOrdersAdapter = new UserCompleteOrdersAdapter(UserCompleteOrders.this, mCompleteOrders, mDataBase);
                    mRecyclerView.setAdapter(userCompleteOrdersAdapter);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserCompleteOrdersModel>> call, Throwable t) {
                // Network and conversion errors land here. The dialog is closed first, then the
                // throwable's message is shown as a long error toast.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), t.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }
}
