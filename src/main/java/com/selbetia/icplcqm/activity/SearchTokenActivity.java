/*
 * One search field and one button: the trimmed token goes to getTokenDetails on the selected
 * plant's server, and only an accepted reply with at least one token detail opens CQMFormActivity.
 * Every other outcome ends in a toast. Retrofit delivers the callbacks on the main thread, so they
 * update views directly.
 */
package com.selbetia.icplcqm.activity;

import api.ApiClient;
import api.ApiConfigBuilder;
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
import com.selbetia.icplcqm.model.TokenDetailsResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks a token up on the selected plant's server and opens the crop-quality form with its details.
 */
public class SearchTokenActivity extends AppCompatActivity {

    EditText tokenField;
    AppCompatButton searchButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_token);
        tokenField = findViewById(R.id.token_et);
        searchButton = findViewById(R.id.search_btn);
        progressBar = findViewById(R.id.search_progress);
        searchButton.setOnClickListener(v -> searchToken());
    }

    private void searchToken() {
        // Trimmed so that stray spaces neither pass the empty check nor reach the server.
        String tokenNumber = tokenField.getText().toString().trim();
        if (tokenNumber.isEmpty()) {
            Toast.makeText(this, "Please Enter Token Number", Toast.LENGTH_LONG).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Built on each search from the stored plant, so a plant must already have been saved, and
        // a changed plant takes effect at once.
        ApiService apiService = ApiClient.createClient(new ApiConfigBuilder().build()).create(ApiService.class);
        apiService.getTokenDetails(tokenNumber).enqueue(new Callback<TokenDetailsResp>() {
            @Override
            public void onResponse(Call<TokenDetailsResp> call, Response<TokenDetailsResp> response) {
                // Hidden in both callbacks so the spinner stops whatever the outcome.
                progressBar.setVisibility(View.GONE);
                TokenDetailsResp resp = response.body();
                // Retrofit gives a null body for a non-2xx or empty reply. In the next test,
                // Integer.valueOf(1).equals also treats a null status as a rejection instead of
                // throwing on unboxing.
                if (resp == null) {
                    Toast.makeText(SearchTokenActivity.this, "No Data Received", Toast.LENGTH_LONG).show();
                } else if (Integer.valueOf(1).equals(resp.getStatus()) && resp.getTokenDetails() != null
                        && !resp.getTokenDetails().isEmpty()) {
                    Intent intent = new Intent(SearchTokenActivity.this, CQMFormActivity.class);
                    // The whole response travels as an extra, so TokenDetailsResp has to be
                    // Serializable or Parcelable; the form reads it and the token back under these
                    // two keys.
                    intent.putExtra("TOKEN_DTL", resp);
                    intent.putExtra("TOKEN_NUMBER", tokenNumber);
                    startActivity(intent);
                } else {
                    Toast.makeText(SearchTokenActivity.this, "" + resp.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<TokenDetailsResp> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchTokenActivity.this, "Server TimeOut", Toast.LENGTH_LONG).show();
            }
        });
    }
}
