/*
 * Shows the signed-in user's pending orders. After the connectivity and login checks, it sets up a
 * vertical RecyclerView and fetches the list through Retrofit using the stored email. If the
 * response has orders, the callback hides the empty-state layout and attaches a
 * UserPendingOrdersAdapter. If the body is null or empty, that layout stays visible. The progress
 * dialog is dismissed on every callback path.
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

public class UserPendingOrders extends AppCompatActivity {

    private ProgressDialog progressDialog;
    RequestInterface requestInterface;
    private List<UserPendingOrdersModel> mPendingOrders;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    UserPendingOrdersAdapter userPendingOrdersAdapter;
    Database mDataBase;
    LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pending_orders);

        // Offline only triggers a warning dialog. Setup continues.
        if (!MainActivity.isConnected(this))
            MainActivity.buildDialog(this).show();

        // The early return keeps a signed-out user from reaching view setup and the request.
        if (!SharedPrefManager.getInstance(this).isLogedIn()) {
            finish();
            startActivity(new Intent(getApplicationContext(), signin.class));
            return;
        }

        mDataBase = new Database(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // Uses the pending-order empty layout id, which is separate from the one on the
        // completed-orders screen.
        emptyLayout = findViewById(R.id.pending_order_empty_ll);
        mRecyclerView = findViewById(R.id.pending_order_recycler);
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        loadPendingOrders();
    }

    /**
     * Runs once from onCreate. The callback fires after onCreate has returned.
     */
    private void loadPendingOrders() {

        String email = SharedPrefManager.getInstance(this).getUserEmail();
        progressDialog.show();

        requestInterface = Serversurl.getPendingOrdersList().create(RequestInterface.class);

        Call<List<UserPendingOrdersModel>> call = requestInterface.getPendingOrders(email);

        call.enqueue(new Callback<List<UserPendingOrdersModel>>() {
            @Override
            public void onResponse(Call<List<UserPendingOrdersModel>> call, Response<List<UserPendingOrdersModel>> response) {
                mPendingOrders = response.body();

                // A null body, which Retrofit gives for a non-successful response, is treated like
                // an empty list. Only the dialog is closed.
                if (mPendingOrders == null || mPendingOrders.isEmpty())
                    progressDialog.dismiss();
                else {
                    // The empty layout is hidden only when at least one order arrives.
                    emptyLayout.setVisibility(View.GONE);
                    userPendingOrdersAdapter = new UserPendingOrdersAdapter(UserPendingOrders.this, mPendingOrders, mDataBase);
                    mRecyclerView.setAdapter(userPendingOrdersAdapter);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<UserPendingOrdersModel>> call, Throwable t) {
                // Transport or parsing errors close the dialog and show the throwable's message as
                // an error toast.
                progressDialog.dismiss();
                TastyToast.makeText(getApplicationContext(), t.getMessage(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
            }
        });
    }
}
