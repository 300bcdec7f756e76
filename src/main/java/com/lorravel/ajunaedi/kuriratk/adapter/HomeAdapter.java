/*
 * Feeds a RecyclerView with order rows, each inflated from content_home and filled from one
 * ListOrderan in onBindViewHolder. ContentHomeViewHolder looks up the row's widgets once, when it
 * is created, so binding only copies field values into them. The adapter handles no clicks itself:
 * a tap on the whole row and a tap on the overflow icon are both passed to the HomeListener from
 * the constructor, along with the order at the holder's current position. The list is held by
 * reference, not copied, so any change to it must come with the matching notify call.
 */
package com.lorravel.ajunaedi.kuriratk.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.entitas.ListOrderan;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = OrderanAdapter.class.getSimpleName();
    private HomeListener listener;
    /**
     * Shared with the caller; getItemCount and onBindViewHolder both read it directly, so it must
     * not be null.
     */
    private ArrayList<ListOrderan> orderanList;
    private Context context;

    public HomeAdapter(Context context, ArrayList<ListOrderan> orderanList, HomeListener listener) {
        this.context = context;
        this.orderanList = orderanList;
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen; the adapter only reports which order was tapped and
     * leaves the action to the host.
     */
    public interface HomeListener {
        /**
         * Also passes the tapped overflow view along with the order.
         */
        void onItemDotMenuClick(ListOrderan item, View v);
        void onItemHomeMenuClick(ListOrderan item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout params be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_home, parent, false);
        return new ContentHomeViewHolder(view);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListOrderan orderan = orderanList.get(position);
        final ContentHomeViewHolder contentHolder = (ContentHomeViewHolder) holder;

        contentHolder.tvPesanan.setText(orderan.item_list);
        contentHolder.tvNama_pemesan.setText(orderan.pemesan);
        contentHolder.tv_Tgl_pesan.setText(orderan.tgl_pemesanan);
        contentHolder.tvStatus.setText(orderan.txt_stat);
        contentHolder.tvJml_item.setText(orderan.total_barang);
        contentHolder.tvLantai.setText(orderan.lantai);
        contentHolder.tvGroup.setText(orderan.group);
        contentHolder.rating.setRating(orderan.rate);
        // The position is read when the tap happens, not taken from the bind-time position, so a
        // moved row still reports its own order; for example, a row bound at 3 reports index 2
        // after item 0 is removed.
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemHomeMenuClick(orderanList.get(contentHolder.getAdapterPosition()));
            }
        });

        contentHolder.dotUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemDotMenuClick(orderanList.get(contentHolder.getAdapterPosition()), view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderanList.size();
    }

    private class ContentHomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SQLiteHandler db;
        String idKurir;
        TextView tvPesanan;
        TextView tvNama_pemesan;
        TextView tv_Tgl_pesan;
        TextView tvStatus;
        ConstraintLayout parentHome;
        TextView tvJml_item;
        TextView tvLantai;
        TextView tvGroup;
        RatingBar rating;
        ImageView dotUpdate;

        public ContentHomeViewHolder(View view) {
            super(view);
            // onBindViewHolder later sets its own listener on itemView, which replaces this one,
            // so row taps reach the HomeListener.
            view.setOnClickListener(this);

            // Each holder opens its own handler and reads id_kurir from the stored user details
            // when it is created.
            db = new SQLiteHandler(context);
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            idKurir = user.get("id_kurir");
            tvPesanan = view.findViewById(R.id.pesanan);
            tvNama_pemesan = view.findViewById(R.id.namapemesan);
            tv_Tgl_pesan = view.findViewById(R.id.tglpesan);
            tvStatus = view.findViewById(R.id.status);
            parentHome = view.findViewById(R.id.jobsparent);
            tvJml_item = view.findViewById(R.id.tvJmlItem);
            tvLantai = view.findViewById(R.id.namalantaiHome);
            tvGroup = view.findViewById(R.id.namagroupHome);
            rating = view.findViewById(R.id.ratingBar);
            dotUpdate = view.findViewById(R.id.overflow);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
