package com.lorravel.ajunaedi.kuriratk.setupConnection;

import android.app.Application;

import com.android.volley.Request;

/**
 * The app's Application. It tags requests and hands them on to the one queue of MySingleton.
 */
public class AppController extends Application {

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        MySingleton.getInstance(this).addToRequestQueue(request);
    }
}
