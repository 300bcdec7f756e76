package com.lorravel.ajunaedi.kuriratk.entitas;

/**
 * One order, or one item line of an order, as the server's JSON gives it: each field is named as
 * its JSON key.
 */
public class ListOrderan {
    public String id_pemesanan;
    public String item_list;
    public String pemesan;
    public String tgl_pemesanan;
    public String txt_stat;
    public String total_barang;
    public String lantai;
    public String group;
    public String comment;
    public String item_name;
    public String qty;
    public String img_name;
    public String note;
    public int rate;
}
