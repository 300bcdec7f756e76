package com.lorravel.ajunaedi.kuriratk.setupConnection;

/**
 * Addresses of the server calls. BASE_URL points at the server on this machine (the stand-in in
 * stubs/ listens there); every path below is appended to it.
 */
public class UrlAPI {
    public static final String BASE_URL = "http://localhost:8181/kurir/";
    public static final String BASE_URL_IMAGE = BASE_URL + "images/";

    public static final String LOGIN = "login";
    public static final String LIST_HOME = "home";
    public static final String LIST_PESANAN = "jobs";
    // The order id is appended to this path.
    public static final String DETAIL_PESANAN = "detail/";
    public static final String TAKE_ORDER = "take_order";
    public static final String APPROVAL_ORDER = "approval_order";
    public static final String UPDATE_STATUS_PESANAN = "update_status";
}
