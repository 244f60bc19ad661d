/*
 * Dashboard reached after a plant is chosen: it greets the user with the stored plant name and
 * opens either the token search or the data view screen. Back leads to the plant list instead of
 * leaving the app.
 */
package com.selbetia.icplcqm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.util.PrefStore;

public class DashBoardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as this activity so the intents in openSearchToken and openViewData have a context.
     */
    Context context;
    AppCompatButton searchTokenButton, viewDataButton;
    TextView welcomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        context = this;
        searchTokenButton = findViewById(R.id.search_tk);
        welcomeText = findViewById(R.id.welcome_text);
        viewDataButton = findViewById(R.id.view_btn);
        searchTokenButton.setOnClickListener(this);
        viewDataButton.setOnClickListener(this);

        //Set Text
        welcomeText.setText("Welcome To CQM\n"+PrefStore.getInstance().getModel().getPlantItemModel().getPlantName());
    }

    private void openSearchToken() {
        Intent intent = new Intent(context, SearchTokenActivity.class);
        startActivity(intent);
    }

    private void openViewData() {
        Intent intent = new Intent(context, ViewDataActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tk:
                openSearchToken();
                break;
            case R.id.view_btn:
                openViewData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back finishes the dashboard and reopens the plant list, so another plant can be picked.
        Intent intent = new Intent(DashBoardActivity.this, PlantListActivity.class);
        startActivity(intent);
        finish();

    }
}
