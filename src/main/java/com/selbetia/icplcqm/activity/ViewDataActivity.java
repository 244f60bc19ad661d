/*
 * Loads once per creation: the stored mobile and season go to getCaneData on the plant's server.
 * The reply either installs a CaneDataAdapter or writes a message into messageText. The activity
 * serves as that adapter's ActionCallback, so photo taps from the list come back to onAction.
 */
package com.selbetia.icplcqm.activity;

import adapter.CaneDataAdapter;

import api.ApiClient;
import api.ApiConfigBuilder;
import api.ApiService;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewPopup;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.model.CaneDatum;
import com.selbetia.icplcqm.model.SearchDataResp;
import com.selbetia.icplcqm.util.ActionCallback;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists what this user recorded in the stored season at the selected plant; a tapped photo opens
 * full-screen in ImagePreviewPopup.
 */
public class ViewDataActivity extends AppCompatActivity implements ActionCallback {

    ProgressBar progressBar;
    TextView messageText;
    RecyclerView dataRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        progressBar = findViewById(R.id.data_progress);
        messageText = findViewById(R.id.data_message);
        dataRecyclerView = findViewById(R.id.data_recycler);
        // A RecyclerView lays out nothing without a layout manager, so it is set before any
        // adapter arrives.
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    private void loadData() {
        PrefModel model = PrefStore.getInstance().getModel();
        // The base URL comes from the stored plant, so this screen expects a plant to have been
        // selected.
        ApiService apiService = ApiClient.createClient(new ApiConfigBuilder().build()).create(ApiService.class);
        progressBar.setVisibility(View.VISIBLE);
        apiService.getCaneData(model.getMobile(), model.getSeason()).enqueue(new Callback<SearchDataResp>() {
            @Override
            public void onResponse(Call<SearchDataResp> call, Response<SearchDataResp> response) {
                progressBar.setVisibility(View.GONE);
                SearchDataResp resp = response.body();
                if (resp == null) {
                    messageText.setText("No Data Received");
                } else if (resp.getCaneData() == null || resp.getCaneData().isEmpty()) {
                    // A missing or empty list shows the server's message when it sent one, and
                    // falls back to a fixed text otherwise.
                    messageText.setText(resp.getMsg() != null ? resp.getMsg() : "No Data Found");
                } else {
                    @SuppressWarnings("unchecked")
                    List<CaneDatum> entries = resp.getCaneData();
                    // The adapter is attached only here, so the list stays blank until a non-empty
                    // reply arrives.
                    dataRecyclerView.setAdapter(new CaneDataAdapter(entries, ViewDataActivity.this));
                }
            }

            @Override
            public void onFailure(Call<SearchDataResp> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                messageText.setText("Server TimeOut");
            }
        });
    }

    @Override
    public void onAction(String actionName, Object value1, Object value2) {
        // Only the image action is handled; any other name is ignored.
        if (actionName.equals("image")) {
            // value1 is the photo url and value2 the tapped view, matching what CaneDataAdapter
            // passes.
            new ImagePreviewPopup(this, 0, (View) value2, (String) value1, null);
        }
    }
}
