/*
 * Shows a list of ListOrderan records in a RecyclerView and sends order actions to a server
 * through Volley. Every row uses the same one of three layouts, chosen by the type passed to the
 * constructor. In the home layout, tapping a row opens DetailPesanan, and a popup offers only the
 * next status step for the row's current status text; picking that step posts a status code. In
 * the jobs layout, a button posts a take-order request and removes the row from the list at once.
 * The detail layout shows the item name, quantity, a Glide-loaded image and an optional note.
 */
package com.lorravel.ajunaedi.kuriratk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.activity.DetailPesanan;
import com.lorravel.ajunaedi.kuriratk.entitas.ListOrderan;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;
import com.lorravel.ajunaedi.kuriratk.setupConnection.AppController;
import com.lorravel.ajunaedi.kuriratk.setupConnection.UrlAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds every row from orderanList, which is the caller's list object itself, not a copy. Removals
 * made here therefore change the caller's list too.
 */
public class OrderanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = OrderanAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ListOrderan> orderanList;
    /**
     * CONTENT_HOME, CONTENT_JOBS and CONTENT_DETAIL are the view-type codes 1, 2 and 3.
     * LAYOUT_TYPE holds the code fixed by the constructor.
     */
    private int CONTENT_HOME = 1, CONTENT_JOBS = 2, CONTENT_DETAIL = 3, LAYOUT_TYPE;

    /**
     * TYPE selects the layout for every row of this adapter; one instance never mixes layouts.
     */
    public OrderanAdapter(Context context, ArrayList<ListOrderan> orderanList, int TYPE) {
        this.context = context;
        this.orderanList = orderanList;
        this.LAYOUT_TYPE = TYPE;
    }

    /**
     * Ignores position and returns a code from LAYOUT_TYPE alone. 1 gives CONTENT_HOME, 2 gives
     * CONTENT_JOBS, and any other value, such as 0 or 7, gives CONTENT_DETAIL (3).
     */
    @Override
    public int getItemViewType(int position) {
        if(LAYOUT_TYPE == CONTENT_HOME){
            return CONTENT_HOME;
        }else if (LAYOUT_TYPE == CONTENT_JOBS){
            return CONTENT_JOBS;
        }else{
            return CONTENT_DETAIL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside 1 to 3, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == CONTENT_HOME){
            viewHolder = new ContentHomeViewHolder(inflater.inflate(R.layout.content_home,parent,false));
        }
        else if (viewType == CONTENT_JOBS){
            viewHolder = new ContentJobsViewHolder(inflater.inflate(R.layout.content_jobs,parent,false));
        }
        else if (viewType == CONTENT_DETAIL){
            viewHolder = new ContentDetailViewHolder(inflater.inflate(R.layout.content_detail,parent,false));
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is RecyclerView's index into orderanList, so the list must not shrink between a
        // change and its notify call.
        ListOrderan orderan = orderanList.get(position);
        // Any exception thrown while filling a row is caught and printed. The row then stays
        // partly filled, possibly with text left over from the row this holder showed before.
        try {
            if (holder instanceof ContentHomeViewHolder) {
                ContentHomeViewHolder homeHolder = (ContentHomeViewHolder) holder;
                homeHolder.tvPesanan.setText(orderan.item_list);
                homeHolder.tvNama_pemesan.setText(orderan.pemesan);
                homeHolder.tv_Tgl_pesan.setText(orderan.tgl_pemesanan);
                homeHolder.tvStatus.setText(orderan.txt_stat);
                homeHolder.tvJml_item.setText(orderan.total_barang);
                homeHolder.tvLantai.setText(orderan.lantai);
                homeHolder.tvGroup.setText(orderan.group);
                // The home layout is the only one that shows the rating; the jobs layout has no
                // RatingBar.
                homeHolder.rating.setRating(orderan.rate);
            } else if (holder instanceof ContentJobsViewHolder) {
                ContentJobsViewHolder jobsHolder = (ContentJobsViewHolder) holder;
                jobsHolder.pesanan.setText(orderan.item_list);
                jobsHolder.nama_pemesan.setText(orderan.pemesan);
                jobsHolder.hari_pesan.setText(orderan.tgl_pemesanan);
                jobsHolder.jml_itemjob.setText(orderan.total_barang);
                jobsHolder.tvLantai.setText(orderan.lantai);
                jobsHolder.tvGroup.setText(orderan.group);
            } else if (holder instanceof ContentDetailViewHolder) {
                ContentDetailViewHolder detailHolder = (ContentDetailViewHolder) holder;
                detailHolder.pesanan.setText(orderan.item_name);
                detailHolder.jml_pesan.setText(orderan.qty);

                //fetching image from url using Glide
                String image_url = UrlAPI.BASE_URL_IMAGE + orderan.img_name;

                // The URL is UrlAPI.BASE_URL_IMAGE with img_name appended. The shopping cart
                // drawable shows while the image loads and also replaces it if loading fails.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(R.drawable.ic_shopcart)
                                .error(R.drawable.ic_shopcart))
                        .load(image_url)
                        .into(detailHolder.gambar);

                //trigger note
                if(Objects.equals(orderan.note, "")){
                    // Visibility is set in both branches because holders are reused. Without the
                    // VISIBLE branch, a note column hidden for one row would stay hidden for a
                    // later row that has a note. Only an empty string hides the column; a null
                    // note takes the other branch.
                    detailHolder.kolomNote.setVisibility(View.GONE);
                }else{
                    detailHolder.kolomNote.setVisibility(View.VISIBLE);
                    detailHolder.tvNote.setText(orderan.note);
                }
            }
        }catch (Exception e){
            // Only the stack trace is printed; no message reaches the user.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so removeItem must notify right after it
        // removes an entry.
        return orderanList.size();
    }


    private class ContentHomeViewHolder extends RecyclerView.ViewHolder{
        /**
         * This SQLite handler and the user lookup below run once per holder, when the holder is
         * created. Each row the holder later shows reuses the same idKurir.
         */
        SQLiteHandler db = new SQLiteHandler(context);

        //Getting id_kurir
        private HashMap<String, String> user = db.getUserDetails();
        /**
         * Read from the map returned by getUserDetails. The popup passes it to every status update
         * sent from this holder.
         */
        String idKurir = user.get("id_kurir");

        TextView tvPesanan, tvNama_pemesan, tvStatus, tvJml_item, tvLantai, tvGroup, tv_Tgl_pesan;
        RatingBar rating;
        ImageView dotUpdate;
        ConstraintLayout parentHome;

        ContentHomeViewHolder(View itemView){
            super(itemView);
            //pesanan anda
            tvPesanan = itemView.findViewById(R.id.pesanan);
            //nama pemesan
            tvNama_pemesan = itemView.findViewById(R.id.namapemesan);
            //tanggal pemesanan
            tv_Tgl_pesan = itemView.findViewById(R.id.tglpesan);
            //status anda
            tvStatus = itemView.findViewById(R.id.status);
            //parent layout
            parentHome = itemView.findViewById(R.id.jobsparent);
            //total item anda
            tvJml_item = itemView.findViewById(R.id.tvJmlItem);
            //lantai anda
            tvLantai = itemView.findViewById(R.id.namalantaiHome);
            //group anda
            tvGroup = itemView.findViewById(R.id.namagroupHome);
            //rating bar
            rating = itemView.findViewById(R.id.ratingBar);
            //dotUpdate
            dotUpdate = itemView.findViewById(R.id.overflow);

            // The row is looked up when the tap happens, not at bind time, because the same holder
            // shows different rows as the list scrolls.
            parentHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posisi = getAdapterPosition();
                    ListOrderan currentList = orderanList.get(posisi);

                    //passing data first
                    Intent intent = new Intent(context, DetailPesanan.class);
                    // The extras are identified by these exact key strings, spaces included. Any
                    // reader of the Intent has to use the same keys.
                    intent.putExtra("Nama Pemesan",currentList.pemesan);
                    intent.putExtra("Tanggal",currentList.tgl_pemesanan);
                    intent.putExtra("Status",currentList.txt_stat);
                    intent.putExtra("ID Pemesanan",currentList.id_pemesanan);
                    intent.putExtra("Lantai",currentList.lantai);
                    intent.putExtra("Group",currentList.group);

                    String comment = currentList.comment;
                    // An empty or null comment is sent as "-". For example, "" gives "-", null
                    // gives "-", and "Fast" stays "Fast".
                    if(Objects.equals(comment, "")) {
                        intent.putExtra("Comment", "-");
                    }else if (comment == null){
                        intent.putExtra("Comment", "-");
                    }else {
                        intent.putExtra("Comment", comment);
                    }

                    intent.putExtra("Rating",currentList.rate);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // Builds a fresh popup on each tap, so the visible entries always match the row's
            // status at that moment.
            dotUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //displaying popup
                    PopupMenu popup = new PopupMenu(context, view);

                    // The menu is inflated first because findItem below can only find entries that
                    // have already been added.
                    popup.getMenuInflater().inflate(R.menu.menu_update, popup.getMenu());
                    final Menu menuItemStatus = popup.getMenu();
                    // As with the row click, the position and order id are looked up at tap time.
                    // idPemesanan is made final so the menu listener can use it.
                    int posisi = getAdapterPosition();
                    ListOrderan currentList = orderanList.get(posisi);
                    final String idPemesanan = currentList.id_pemesanan;

                    // Each known status shows only the next step: "Courier Assigned" shows
                    // prepare, "Prepare Item" shows on-the-way, and "Courier On The Way" shows
                    // done. "Done" and "Cancel" hide all three entries and show a toast instead.
                    // Any other text leaves the menu as it was inflated.
                    switch (currentList.txt_stat) {
                        case "Courier Assigned":
                            menuItemStatus.findItem(R.id.action_prepare).setVisible(true);
                            menuItemStatus.findItem(R.id.action_otw).setVisible(false);
                            menuItemStatus.findItem(R.id.action_done).setVisible(false);
                            break;
                        case "Prepare Item":
                            menuItemStatus.findItem(R.id.action_prepare).setVisible(false);
                            menuItemStatus.findItem(R.id.action_otw).setVisible(true);
                            menuItemStatus.findItem(R.id.action_done).setVisible(false);
                            break;
                        case "Courier On The Way":
                            menuItemStatus.findItem(R.id.action_prepare).setVisible(false);
                            menuItemStatus.findItem(R.id.action_otw).setVisible(false);
                            menuItemStatus.findItem(R.id.action_done).setVisible(true);
                            break;
                        case "Done":
                            Toast.makeText(context,"Can't be updated, Order has been COMPLETED!",Toast.LENGTH_LONG).show();
                            menuItemStatus.findItem(R.id.action_prepare).setVisible(false);
                            menuItemStatus.findItem(R.id.action_otw).setVisible(false);
                            menuItemStatus.findItem(R.id.action_done).setVisible(false);
                            break;
                        case "Cancel":
                            Toast.makeText(context,"Can't be updated, Order has been CANCELED!",Toast.LENGTH_LONG).show();
                            menuItemStatus.findItem(R.id.action_prepare).setVisible(false);
                            menuItemStatus.findItem(R.id.action_otw).setVisible(false);
                            menuItemStatus.findItem(R.id.action_done).setVisible(false);
                            break;
                    }

                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        // Maps the chosen entry to the status string that is posted:
                        // action_prepare sends "3", action_otw sends "4" and action_done sends
                        // "5". Any other id sends nothing.
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_prepare:
                                    //update status ke prepare item
                                    updateStatusPemesanan(idKurir, idPemesanan, "3");
                                    break;
                                case R.id.action_otw:
                                    //update status ke otw
                                    updateStatusPemesanan(idKurir, idPemesanan, "4");
                                    break;
                                case R.id.action_done:
                                    //update status ke done
                                    updateStatusPemesanan(idKurir, idPemesanan, "5");
                                    break;
                            }
                            return false;
                        }
                    });
                    // The update request is sent only after the user picks an entry; closing the
                    // popup without a choice sends nothing.
                    popup.show();
                }
            });


        }

    }


    /**
     * Unlike the home holder, this holder reads idKurir inside its constructor as a final local,
     * which the button listener then captures.
     */
    private class ContentJobsViewHolder extends RecyclerView.ViewHolder{
        SQLiteHandler db = new SQLiteHandler(context);
        Button btnYes;
        TextView pesanan, nama_pemesan, hari_pesan, jml_itemjob, tvLantai, tvGroup;

        ContentJobsViewHolder(View v){
            super(v);

            //Getting id_kurir
            HashMap<String, String> user = db.getUserDetails();
            final String idKurir = user.get("id_kurir");

            pesanan = v.findViewById(R.id.pesananjobs);
            nama_pemesan = v.findViewById(R.id.namapemesanjobs);
            hari_pesan = v.findViewById(R.id.tglpesanjobs);
            jml_itemjob = v.findViewById(R.id.tvJmlItemJob);
            tvLantai = v.findViewById(R.id.namalantai);
            tvGroup = v.findViewById(R.id.namagroup);
            btnYes = v.findViewById(R.id.btnYes);
            // Posts the take-order request, then removes the row immediately, before any server
            // reply arrives. If the request fails, the row is already gone and the error toast is
            // the only sign.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int posisi = getAdapterPosition();
                    // Skips taps that arrive while the holder has no adapter position, for example
                    // just after a removal and before the list is laid out again.
                    if (posisi == RecyclerView.NO_POSITION) return;
                    ListOrderan currentList = orderanList.get(posisi);
                    final String id_pemesanan = currentList.id_pemesanan;

                    //take the order
                    takeOrder(idKurir,id_pemesanan);

                    //removing taken order from list
                    removeItem(posisi);
                }
            });

        }

    }

    /**
     * Holds only views; this layout has no click handling.
     */
    private class ContentDetailViewHolder extends RecyclerView.ViewHolder{
        TextView pesanan, jml_pesan, tvNote;
        ImageView gambar;
        CardView cvDetail;
        LinearLayout kolomNote;

        ContentDetailViewHolder(View itemView){
            super(itemView);
            pesanan = itemView.findViewById(R.id.tvPesanan);
            jml_pesan = itemView.findViewById(R.id.totalItem);
            gambar = itemView.findViewById(R.id.imgPesanan);
            cvDetail = itemView.findViewById(R.id.cvDetail);
            tvNote = itemView.findViewById(R.id.tvNoteDetail);
            kolomNote = itemView.findViewById(R.id.kolomNote);
        }

    }


    /**
     * Shows a single-choice dialog of three statuses and posts the chosen one for the given order
     * and idKurir. The Submit handler is attached in OnShowListener because the dialog buttons
     * exist only once the dialog is shown. Replacing the button's listener also means the dialog
     * closes only through the explicit dismiss call.
     */
    private void updateStatus(final String idKurir, final String idPemesanan){
        final CharSequence[] items={"Prepare Items","Courier On The Way", "Done"};

        AlertDialog.Builder builder=new AlertDialog.Builder(context,R.style.MyDialogTheme);

        builder.setTitle("Update Status Order");
        // Item 0 starts checked, so getCheckedItemPosition returns a valid index even if the user
        // taps Submit without touching the list.
        builder.setSingleChoiceItems(items, 0, null);
        builder.setCancelable(false);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Submit", null);

        final AlertDialog alert= builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialogInterface) {

                //set dialog button colors
                Button button_neg = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                button_neg.setTextColor(ContextCompat.getColor(context, R.color.red));

                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(context, R.color.lightGreen));

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        //Getting no status from item dialog
                        int selectedPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                        // selectedPosition indexes items directly. For example, 1 gives "Courier
                        // On The Way".
                        Log.d("Status Order", String.valueOf(items[selectedPosition]));

                        String no_status;
                        //converting into no status
                        if (items[selectedPosition] =="Prepare Items"){
                            // Turns the chosen label into the posted status: "Prepare Items" gives
                            // "3", "Courier On The Way" gives "4", and anything else, which here
                            // can only be "Done", gives "5".
                            no_status = "3";
                            Log.d("No Status",no_status);
                        }else if(items[selectedPosition] =="Courier On The Way"){
                            no_status = "4";
                            Log.d("No Status",no_status);
                        }else{
                            no_status = "5";
                            Log.d("No Status",no_status);
                        }

                        updateStatusPemesanan(idKurir, idPemesanan, no_status);
                        //dismissing dialog after do something
                        dialogInterface.dismiss();
                    }
                });
            }
        });

        // The window type is set before show() so that it applies when the dialog window is added.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert.show();
    }

    /**
     * Posts id_kurir, id_pemesanan and status as form parameters to UrlAPI.BASE_URL plus
     * UPDATE_STATUS_PESANAN. The reply is parsed as a JSON array, and each element's "message" is
     * logged and shown in a toast. For example, a reply of [{"message":"ok"}] shows one toast,
     * while [] shows none.
     */
    private void updateStatusPemesanan(final String idKurir, final String idPemesanan, final String noStatus) {
        // Tag used to cancel the request
        String tag_string_req = "req_update_status";

        StringRequest updateStatus = new StringRequest(Request.Method.POST,
                UrlAPI.BASE_URL + UrlAPI.UPDATE_STATUS_PESANAN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Update Status Response: " + response);

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        //ambil hasil juga
                        String message = jsonObject.getString("message");
                        Log.d("Message", message);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON array, or an element without "message", lands
                    // here and shows the parser's message. Toasts already shown for earlier
                    // elements stay.
                    Toast.makeText(context,
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Update Status Error: " + error.getMessage());
                // Covers network and HTTP failures reported by Volley. The list is not changed, so
                // the user can simply try again.
                Toast.makeText(context,
                        "Failed to Update Status, Please try again!", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<>();

                params.put("id_kurir", idKurir);
                params.put("id_pemesanan", idPemesanan);
                params.put("status", noStatus);

                return params;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(updateStatus, tag_string_req);
    }

    /**
     * Posts id_kurir and id_pemesanan to UrlAPI.BASE_URL plus TAKE_ORDER. This reply is a single
     * JSON object, not an array, and its "message" is only logged; a successful take shows no
     * toast.
     */
    private void takeOrder(final String idKurir, final String idPemesanan){
        // Tag used to cancel the request
        String tag_string_req = "req_accept_order";

        StringRequest request = new StringRequest(Request.Method.POST,
                UrlAPI.BASE_URL + UrlAPI.TAKE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Take Order Response: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    Log.d("Message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object, or has no "message", shows the parser
                    // error. The row was already removed by the caller.
                    Toast.makeText(context,
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Take Order Error: " + error.getMessage());
                // On failure, only a toast appears; the removed row is not put back.
                Toast.makeText(context,
                        "Failed to Take Order, Please try again!", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<>();

                params.put("id_kurir", idKurir);
                params.put("id_pemesanan", idPemesanan);

                return params;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, tag_string_req);
    }

    /**
     * Removes the entry from the shared list, then notifies in this order so the positions still
     * match the list. notifyItemRemoved animates the removal, and notifyItemRangeChanged rebinds
     * the rows that moved up. For example, with 5 rows and position 1, the list drops to 4 and
     * rows 1 to 3 are rebound.
     */
    private void removeItem(int position) {
        orderanList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,orderanList.size() - position);
    }
}
