/*
 * Feeds a RecyclerView with job rows from content_jobs and chooses, for each row, which action to
 * offer from the stored user_type and the order's txt_stat. Each holder reads user_type from
 * SQLite once, when it is created. onBindViewHolder then picks one of four cases that set the
 * action button and status text. Button taps go to the JobsListener given by the caller. A
 * take-out tap also removes the row through removeItem, which keeps the shared list and the
 * RecyclerView in step.
 */
package com.lorravel.ajunaedi.kuriratk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.entitas.ListOrderan;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;

import java.util.ArrayList;
import java.util.Objects;

public class JobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<ListOrderan> orderanList;
    private Context context;
    private JobsListener listener;

    public JobsAdapter(Context context, ArrayList<ListOrderan> orderanList, JobsListener listener) {
        this.context = context;
        this.orderanList = orderanList;
        this.listener = listener;
    }

    public interface JobsListener {
        void onButtonApproveClick(ListOrderan item);
        void onButtonTakeOutClick(ListOrderan item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_jobs, parent, false);
        return new ContentJobsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListOrderan orderan = orderanList.get(position);
        final ContentJobsViewHolder contentHolder = (ContentJobsViewHolder) holder;

        contentHolder.pesanan.setText(orderan.item_list);
        contentHolder.nama_pemesan.setText(orderan.pemesan);
        // Four cases. "Admin Gudang" with "Waiting Approval" shows a red approve button. "Admin
        // Gudang" with any other status shows a black take-out button. Any other user with
        // "Waiting Approval" sees the status text and no button. Every other row gets a take-out
        // button. Objects.equals lets a null on either side simply fail the match.
        if (Objects.equals(contentHolder.user_type, "Admin Gudang") && Objects.equals(orderan.txt_stat, "Waiting Approval")){
            contentHolder.tvStatus.setVisibility(View.GONE);
            contentHolder.btnYes.setTextColor(Color.RED);
            contentHolder.btnYes.setText(R.string.approve);
            // Approving only notifies the listener; the row stays in the list.
            contentHolder.btnYes.setOnClickListener(view -> listener.onButtonApproveClick(orderanList.get(contentHolder.getAdapterPosition())));
        } else if (Objects.equals(contentHolder.user_type, "Admin Gudang")){
            contentHolder.tvStatus.setVisibility(View.GONE);
            contentHolder.btnYes.setTextColor(Color.BLACK);
            contentHolder.btnYes.setText(R.string.takeout);
            contentHolder.btnYes.setOnClickListener(view -> {
                // A holder whose item was already removed, or is waiting for layout, reports
                // NO_POSITION (-1), and orderanList.get(-1) would throw.
                if (contentHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The listener runs before removal, so it receives the order while it is still in
                // the list.
                listener.onButtonTakeOutClick(orderanList.get(contentHolder.getAdapterPosition()));
                removeItem(contentHolder.getAdapterPosition());
            });
        } else if (Objects.equals(orderan.txt_stat, "Waiting Approval")){
            contentHolder.tvStatus.setVisibility(View.VISIBLE);
            contentHolder.btnYes.setVisibility(View.GONE);
        } else {
            contentHolder.btnYes.setVisibility(View.VISIBLE);
            contentHolder.tvStatus.setVisibility(View.GONE);
            contentHolder.btnYes.setOnClickListener(view -> {
                if (contentHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                listener.onButtonTakeOutClick(orderanList.get(contentHolder.getAdapterPosition()));
                removeItem(contentHolder.getAdapterPosition());
            });
        }
        contentHolder.hari_pesan.setText(orderan.tgl_pemesanan);
        contentHolder.jml_itemjob.setText(orderan.total_barang);
        contentHolder.tvLantai.setText(orderan.lantai);
        contentHolder.tvGroup.setText(orderan.group);

    }

    @Override
    public int getItemCount() {
        return orderanList.size();
    }

    /**
     * Removes the entry and tells the RecyclerView about it. The range update rebinds the rows
     * that shifted up. For example, removing position 1 from five items leaves four, and the range
     * (1, 3) covers the old rows 2 to 4, now at 1 to 3.
     */
    private void removeItem(int position){
        orderanList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, orderanList.size() - position);
    }

    private class ContentJobsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * These initializers run after super(view) and before the constructor body, so each holder
         * reads user_type once and keeps it when it is recycled. A missing key gives null, which
         * sends the row to the non-admin cases.
         */
        SQLiteHandler db = new SQLiteHandler(context);
        String user_type = db.getUserDetails().get("user_type");
        TextView pesanan;
        TextView nama_pemesan;
        TextView hari_pesan;
        TextView jml_itemjob;
        TextView tvLantai;
        TextView tvGroup;
        Button btnYes;
        TextView tvStatus;

        ContentJobsViewHolder(View view) {
            super(view);
            pesanan = view.findViewById(R.id.pesananjobs);
            nama_pemesan = view.findViewById(R.id.namapemesanjobs);
            hari_pesan = view.findViewById(R.id.tglpesanjobs);
            jml_itemjob = view.findViewById(R.id.tvJmlItemJob);
            tvLantai = view.findViewById(R.id.namalantai);
            tvGroup = view.findViewById(R.id.namagroup);
            btnYes = view.findViewById(R.id.btnYes);
            tvStatus = view.findViewById(R.id.tvStatusPesanan);

        }

        @Override
        public void onClick(View v) {

        }

    }
}
