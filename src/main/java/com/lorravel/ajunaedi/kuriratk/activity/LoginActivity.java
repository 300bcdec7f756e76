package com.lorravel.ajunaedi.kuriratk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lorravel.ajunaedi.kuriratk.R;
import com.lorravel.ajunaedi.kuriratk.helper.SQLiteHandler;
import com.lorravel.ajunaedi.kuriratk.setupConnection.AppController;
import com.lorravel.ajunaedi.kuriratk.setupConnection.UrlAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: posts email and password to the server, stores the signed-in user and opens the
 * home screen.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private EditText inputEmail;
    private EditText inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView tvForgotPass = findViewById(R.id.tvForgotPass);

        btnLogin.setOnClickListener(view -> {
            String email = inputEmail.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();

            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Please enter your email and password!", Toast.LENGTH_LONG).show();
            } else {
                checkLogin(email, password);
            }
        });

        tvForgotPass.setOnClickListener(view -> startActivity(new Intent(LoginActivity.this, ForgotPassActivity.class)));
    }

    private void checkLogin(final String email, final String password) {
        StringRequest strReq = new StringRequest(Request.Method.POST, UrlAPI.BASE_URL + UrlAPI.LOGIN,
                response -> {
                    Log.d(TAG, "Login Response: " + response);

                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (!jObj.getBoolean("error")) {
                            //simpan user ke local db
                            JSONObject user = jObj.getJSONObject("user");
                            new SQLiteHandler(getApplicationContext())
                                    .addUser(user.getString("id_kurir"), user.getString("user_type"));

                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    Log.e(TAG, "Login Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Error while send request to server, please check your connection!", Toast.LENGTH_LONG).show();
                }) {

            //Posting params to login url
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
