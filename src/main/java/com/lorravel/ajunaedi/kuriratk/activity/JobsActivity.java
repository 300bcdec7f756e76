/*
 * Lists jobs for the user whose id_kurir is read from the local SQLite user record, and sends take
 * and approve actions for single rows. preparedDataJobs posts that id to the list endpoint.
 * Depending on the reply, it shows the filled list inside swipeRefresh, or a no-order or error
 * text inside swipeRefreshEmpty. It runs once two seconds after creation and again on each
 * pull-to-refresh of either layout. Row buttons in JobsAdapter call back into onButtonTakeOutClick
 * and onButtonApproveClick, which post the order id together with the user id. An approval reply
 * also triggers a reload after one second. Back and the toolbar up arrow both return RESULT_OK to
 * the caller.
 */
package com.lorravel.ajunaedi.kuriratk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kosalgeek.android.json.JsonConverter;
import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.adapter.JobsAdapter;
import com.lorravel.ajunaedi.kuriratk.adapter.OrderanAdapter;
import com.lorravel.ajunaedi.kuriratk.entitas.ListOrderan;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;
import com.lorravel.ajunaedi.kuriratk.setupConnection.AppController;
import com.lorravel.ajunaedi.kuriratk.setupConnection.MySingleton;
import com.lorravel.ajunaedi.kuriratk.setupConnection.UrlAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JobsAdapter.JobsListener so that each adapter built in preparedDataJobs can pass row
 * button clicks back to this activity.
 */
public class JobsActivity extends AppCompatActivity implements JobsAdapter.JobsListener{

    private static final String TAG = JobsActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private OrderanAdapter mAdapter;
    /**
     * Shown only when the list request fails.
     */
    private TextView tvEmpty;
    /**
     * Shown only when the server replies with an empty body.
     */
    private TextView tvNoOrderan;
    /**
     * After each reply only one of the two refresh layouts is visible. Both have the same refresh
     * listener, so the user can pull to retry from either state.
     */
    private SwipeRefreshLayout swipeRefresh;
    private SwipeRefreshLayout swipeRefreshEmpty;
    /**
     * Read once in onCreate and reused by every request; it is null if the stored map has no
     * "id_kurir" key.
     */
    private String idKurir;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            //set title
            getSupportActionBar().setTitle("New Jobs List");
            //set back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //mendapatkan data dari local db
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        // Reads the stored user details from the local database.
        HashMap<String, String> users = db.getUserDetails();
        idKurir = users.get("id_kurir");

        //Swipe refresh
        swipeRefresh = findViewById(R.id.swipe_refresh);
        // Both refresh layouts use the same spinner color, taken from the hitam color resource.
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.hitam));

        //Swipe Refresh Handler Empty
        swipeRefreshEmpty = findViewById(R.id.swipe_refresh_empty);
        swipeRefreshEmpty.setColorSchemeColors(getResources().getColor(R.color.hitam));

        //load orderan pembeli
        tvNoOrderan = findViewById(R.id.tvNoOrderJobs);
        tvEmpty = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.rvKurir);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds a vertical divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));



        //Swipe Refresh True
        swipeRefresh.setRefreshing(true);

        //Jeda loading
        Handler delay = new Handler();
        // Runs on the main thread 2000 ms after creation. The spinner turned on just before it
        // covers this wait.
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparedDataJobs(idKurir);
            }
        },2000);

        //ketika layar di swap
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the list layout reloads with the same stored id.
                preparedDataJobs(idKurir);
            }
        });

        //ketika layar empty di swap
        swipeRefreshEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull on the empty layout does the same reload. This is how the user retries
                // after an empty reply or a failed request.
                preparedDataJobs(idKurir);
            }
        });
    }

    @Override
    public void onButtonTakeOutClick(ListOrderan listOrderan) {
        // Only the order id is taken from the clicked row; the user id comes from the activity
        // field.
        String id_pemesanan = listOrderan.id_pemesanan;
        takeOrder(idKurir, id_pemesanan);
    }

    @Override
    public void onButtonApproveClick(ListOrderan listOrderan) {
        String id_pemesanan = listOrderan.id_pemesanan;
        // Approval goes through a separate endpoint and request from the take action.
        approveOrder(idKurir, id_pemesanan);
    }

    /**
     * Posts an approval for one order. On success it shows the server's "message" and reloads the
     * list one second later. A reply without a "message" string raises JSONException, which shows
     * a "Json error" toast and skips the reload.
     */
    private void approveOrder(String idKurir, String id_pmsn) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                UrlAPI.BASE_URL + UrlAPI.APPROVAL_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Approval Order Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    String message = jObj.getString("message");
                    Log.d("Message", message);

                    // Turns the spinner on right away so the one-second gap before the reload
                    // already shows loading.
                    swipeRefresh.setRefreshing(true);
                    Handler delay = new Handler();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // The lambda captures the method parameter idKurir, which shadows the field
                    // but holds the same value passed from onButtonApproveClick.
                    delay.postDelayed(() -> {
                        preparedDataJobs(idKurir);
                    },1000);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, error -> {
            // On failure the list is left as it was; nothing is reloaded.
            Log.e(TAG, "Approval Order Error: " + error.getMessage());
            Toast.makeText(getApplicationContext(),
                    "Failed to Approval Order, Please try again!", Toast.LENGTH_LONG).show();

        }){

            //Posting params to take order , approval order url
            @Override
            protected Map<String, String> getParams() {
                // Posting params to take order url
                Map<String, String> params = new HashMap<>();
                // Sends the order id under "id" and the user id under "id_app". These names differ
                // from the ones takeOrder sends, so each must match its own endpoint.
                params.put("id", id_pmsn);
                params.put("id_app", idKurir);
                return params;
            }

        };

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_approval_order");
    }

    /**
     * Loads the job list and switches the screen between the list state and the empty or error
     * state. Both spinners are cleared on every outcome.
     */
    private void preparedDataJobs(final String idKurir) {
        //Swipe Refresh true
        swipeRefresh.setRefreshing(true);
        // Both spinners start because it is not yet known which layout the reply will leave
        // visible.
        swipeRefreshEmpty.setRefreshing(true);

        // A POST to the list endpoint, with the user id sent as a form field by getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlAPI.BASE_URL + UrlAPI.LIST_PESANAN,
                //new response listener
                response -> {
                    //get response
                    Log.d("Jobs List Pesanan : ", response);

                    //Swipe refresh false
                    swipeRefresh.setRefreshing(false);
                    // Stopped before parsing so the spinners end even if the parse below throws.
                    swipeRefreshEmpty.setRefreshing(false);

                    try {
                        // An empty body means no jobs. For example, a reply of "" shows
                        // tvNoOrderan inside swipeRefreshEmpty and hides tvEmpty and the list
                        // layout.
                        if (response.equals("")) {
                            //jika tidak terdapat pesanan
                            tvNoOrderan.setVisibility(View.VISIBLE);
                            swipeRefreshEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            swipeRefresh.setVisibility(View.GONE);
                        } else {
                            //jika terdapat pesanan
                            swipeRefreshEmpty.setVisibility(View.GONE);
                            // The visibility switch happens before parsing, so a reply that fails
                            // to parse leaves the list layout visible with its previous adapter.
                            swipeRefresh.setVisibility(View.VISIBLE);

                            tvNoOrderan.setVisibility(View.GONE);
                            // Expects a JSON array of ListOrderan objects; anything else throws
                            // into the catch below.
                            ArrayList<ListOrderan> listJobsdata =
                                    new JsonConverter<ListOrderan>().toArrayList(response, ListOrderan.class);
                            recyclerView.setNestedScrollingEnabled(false);
                            // Passes this activity as the listener so the row buttons reach
                            // onButtonTakeOutClick and onButtonApproveClick.
                            JobsAdapter jobsAdapter = new JobsAdapter(getApplicationContext(), listJobsdata, JobsActivity.this);
                            recyclerView.setAdapter(jobsAdapter);
                        }
                    } catch (Exception e) {
                        //if exception will error
                        e.printStackTrace();
                        // Any parse failure is shown as a toast with the exception's message.
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                },

                //new Error Listener
                error -> {
                    //except no listOrderan
                    swipeRefreshEmpty.setVisibility(View.VISIBLE);
                    // A failed request shows tvEmpty rather than tvNoOrderan. This keeps "no
                    // connection" apart from "no jobs", and the user can still pull to retry in
                    // this layout.
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvNoOrderan.setVisibility(View.GONE);

                    swipeRefresh.setVisibility(View.GONE);

                    // Both spinners stop on error too, so neither stays spinning after a failed
                    // request.
                    swipeRefresh.setRefreshing(false);
                    swipeRefreshEmpty.setRefreshing(false);

                    Log.e(TAG, "List Jobs Gagal Tampil: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Error while send request to server, please check your connection!", Toast.LENGTH_LONG).show();

                }) {
            //Posting params to orderan users, from (List orderan url)
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The list endpoint receives the user id under the "id" key.
                params.put("id", idKurir);
                return params;
            }
        };
        // The list fetch goes through MySingleton's queue, while takeOrder and approveOrder use
        // AppController's queue with a tag.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown, but nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is routed through onBackPressed, so it also returns RESULT_OK.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent to the activity that started this one; set before
        // super.onBackPressed() finishes the activity and so sends the result.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }

    /**
     * Posts a take request for one order. On success it only logs the server's "message": it shows
     * no toast and does not reload the list, unlike approveOrder.
     */
    private void takeOrder(String idKurir, String id_pmsn) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                UrlAPI.BASE_URL + UrlAPI.TAKE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Take Order Response: " + response);

                try {
                    // The reply must be a JSON object with a "message" string, or the catch shows
                    // a "Json error" toast.
                    JSONObject jObj = new JSONObject(response);
                    String message = jObj.getString("message");
                    Log.d("Message", message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed take request only logs the error and shows a toast; the list is left
                // unchanged.
                Log.e(TAG, "Take Order Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Failed to Take Order, Please try again!", Toast.LENGTH_LONG).show();

            }
        }){

            //Posting params to take order url
            @Override
            protected Map<String, String> getParams() {
                //Posting params to take order url
                Map<String, String> params = new HashMap<>();
                // Sends the user id as "id_kurir" and the order id as "id_pemesanan" for this
                // endpoint.
                params.put("id_kurir", idKurir);
                params.put("id_pemesanan", id_pmsn);
                return params;
            }

        };

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_accept_order");
    }
}
