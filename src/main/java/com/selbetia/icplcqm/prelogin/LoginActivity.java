/*
 * Routes on start from the stored PrefModel: a non-empty mobile means the user is already logged
 * in and skips the form, going to the dashboard when a plant is selected and to the plant list
 * otherwise. Without one, the form sends the mobile and password to the central server. On an
 * accepted reply it stores the mobile and opens the plant list. Every route goes through open,
 * which finishes this activity, so back does not return to login.
 */
package com.selbetia.icplcqm.prelogin;

import api.ApiClient;
import api.ApiService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.activity.DashBoardActivity;
import com.selbetia.icplcqm.activity.PlantListActivity;
import com.selbetia.icplcqm.model.LoginResp;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. A stored login goes straight on; otherwise the mobile number and password are checked
 * by the central server, and on flag 1 the mobile is stored and the plant list opens.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mobileField, passwordField;
    AppCompatButton loginButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefModel model = PrefStore.getInstance().getModel();
        if (model.getMobile() != null && !model.getMobile().isEmpty()) {
            open(model.isPlantSelected() ? DashBoardActivity.class : PlantListActivity.class);
            // Returns before setContentView, so on this path the view fields stay null.
            return;
        }
        setContentView(R.layout.activity_login);
        mobileField = findViewById(R.id.mobile_et);
        passwordField = findViewById(R.id.password_et);
        loginButton = findViewById(R.id.login_btn);
        progressBar = findViewById(R.id.login_progress);
        loginButton.setOnClickListener(v -> login());
    }

    private void login() {
        String mobile = mobileField.getText().toString().trim();
        // Unlike the mobile, the password is not trimmed, so spaces count as part of it.
        String password = passwordField.getText().toString();
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "Please Enter Password", Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Disabled while the request is in flight so a second tap cannot send another login; both
        // callbacks enable it again.
        loginButton.setEnabled(false);
        ApiClient.getClient().create(ApiService.class).login(mobile, password).enqueue(new Callback<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                LoginResp resp = response.body();
                if (resp == null) {
                    Toast.makeText(LoginActivity.this, "No Data Received", Toast.LENGTH_LONG).show();
                } else if (Integer.valueOf(1).equals(resp.getStatus())) {
                    // Re-reads the stored model and changes only the mobile, keeping any plant or
                    // season already saved.
                    PrefModel model = PrefStore.getInstance().getModel();
                    model.setMobile(mobile);
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the next screen's getModel already sees the mobile.
                    PrefStore.getInstance().saveModel(model);
                    open(PlantListActivity.class);
                } else {
                    // Any other status shows the server's message; string concatenation keeps a
                    // null message from throwing.
                    Toast.makeText(LoginActivity.this, "" + resp.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Server TimeOut", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
