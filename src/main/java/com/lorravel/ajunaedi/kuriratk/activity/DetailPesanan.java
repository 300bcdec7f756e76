/*
 * Shows one order in detail. The header fields come straight from the launching intent's extras,
 * read by keys such as "Nama Pemesan", "Status" and "Rating". The item list comes from the server.
 * After a two-second delay, preparedDetailPesanan posts to a URL that ends with the "ID Pemesanan"
 * extra. It parses the string reply into ListOrderan objects and binds them to the RecyclerView
 * through an OrderanAdapter. The progress bar is shown before the delay and hidden in both the
 * success and error callbacks, so any new outcome path must hide it too.
 */
package com.lorravel.ajunaedi.kuriratk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kosalgeek.android.json.JsonConverter;
import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.adapter.OrderanAdapter;
import com.lorravel.ajunaedi.kuriratk.entitas.ListOrderan;
import com.lorravel.ajunaedi.kuriratk.setupConnection.MySingleton;
import com.lorravel.ajunaedi.kuriratk.setupConnection.UrlAPI;

import java.util.ArrayList;

public class DetailPesanan extends AppCompatActivity {

    private static final String TAG = DetailPesanan.class.getSimpleName();
    /**
     * Kept as fields because the Volley callbacks run after onCreate has returned and still need
     * these views.
     */
    private ProgressBar progressBarDetail;
    private RecyclerView recyclerView;
    /**
     * Stays null when the intent carries no extras; it is read later, when the delayed runnable
     * fires.
     */
    private String idPemesanan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pesanan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            //set title
            getSupportActionBar().setTitle("Order Detail");
            //set back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        progressBarDetail = findViewById(R.id.progressDetail);
        TextView namaPemesanDetail = findViewById(R.id.tvNamaPemesanDetail);
        TextView statusPemesan = findViewById(R.id.tvStatus);
        TextView  tanggalPemesanan = findViewById(R.id.tvTanggal);
        TextView lantaiPemesanan = findViewById(R.id.namalantaiDetail);
        TextView groupPemesanan = findViewById(R.id.namagroupDetail);
        RatingBar ratingPemesanan = findViewById(R.id.ratingBarDetail);
        TextView commentPemesanan = findViewById(R.id.tvComment);

        // Only the id read is guarded against a missing bundle; the field reads below call
        // getExtras() again without a check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //get id_pemesanan
            idPemesanan = bundle.getString("ID Pemesanan");
        }

        // Each header value is looked up by its own key, so these keys must match the ones the
        // launching screen puts into the intent.
        namaPemesanDetail.setText(getIntent().getExtras().getString("Nama Pemesan"));
        statusPemesan.setText(getIntent().getExtras().getString("Status"));
        tanggalPemesanan.setText(getIntent().getExtras().getString("Tanggal"));
        lantaiPemesanan.setText(getIntent().getExtras().getString("Lantai"));
        groupPemesanan.setText(getIntent().getExtras().getString("Group"));
        commentPemesanan.setText(getIntent().getExtras().getString("Comment"));
        // Bundle.getInt returns 0 for an absent key, so an order without a "Rating" extra shows
        // zero stars.
        ratingPemesanan.setRating(getIntent().getExtras().getInt("Rating"));

        //show detail
        recyclerView = findViewById(R.id.rvDetail);
        // LinearLayoutManager defaults to a vertical list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Shown before the two-second wait, so the spinner covers both the delay and the network
        // round trip.
        progressBarDetail.setVisibility(View.VISIBLE);

        //Jeda loading
        Handler delay = new Handler();
        // The Handler is created on the main thread, so the runnable runs there after 2000 ms and
        // can touch views; it reads idPemesanan at that moment.
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparedDetailPesanan(idPemesanan);
            }
        },2000);
    }

    /**
     * Fetches the order's item rows and fills the RecyclerView; it returns at once and does all
     * view work in the callbacks.
     */
    private void preparedDetailPesanan(final String id) {
        // The id is appended directly to the path, and no getParams override exists, so this POST
        // sends no form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlAPI.BASE_URL + UrlAPI.DETAIL_PESANAN + id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String listOrderan) {
                        //get response
                        Log.d("Detail List Pesanan : ", listOrderan);

                        // Hidden before parsing so the spinner goes away even when the reply fails
                        // to parse.
                        progressBarDetail.setVisibility(View.GONE);

                        try {
                            // Turns the JSON array reply into ListOrderan objects; a reply that is
                            // not such an array throws and lands in the catch below.
                            ArrayList<ListOrderan> arrayList =
                                    new JsonConverter<ListOrderan>().toArrayList(listOrderan, ListOrderan.class);

                            // Stops the list from dispatching nested scrolling, so scroll gestures
                            // are not shared with a scrolling parent.
                            recyclerView.setNestedScrollingEnabled(false);
                            // A new adapter is built on each reply and replaces any adapter the
                            // list already had.
                            OrderanAdapter adapter = new OrderanAdapter(getApplicationContext(), arrayList, 3);
                            recyclerView.setAdapter(adapter);
                        } catch (Exception e){
                            //if exception will error
                            e.printStackTrace();
                            // Parse failures show the exception's own message to the user.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                // Check if ther is error while server connection
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path also hides the spinner, so the screen never stays in the
                        // loading state after a failed request.
                        progressBarDetail.setVisibility(View.GONE);
                        Log.e(TAG, "List Jobs Gagal Tampil: " + error.getMessage());
                        Toast.makeText(getApplicationContext(), "Error while send request to server, please try again!", Toast.LENGTH_LONG).show();
                    }
                });
        // Enqueues the request; Volley delivers both callbacks later on the main thread.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }
}
