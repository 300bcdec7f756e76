/*
 * Screen that only inflates the activity_forgot_pass layout when created; it keeps no state and
 * wires up no listeners.
 */
package com.lorravel.ajunaedi.kuriratk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorravel.ajunaedi.kuriratk.R;

public class ForgotPassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
    }
}
