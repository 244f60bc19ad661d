/*
 * Lists the plants linked to the stored mobile number and, once the user picks one, saves it and
 * fetches the current season before opening the dashboard. The adapter reports a pick through
 * onAction. The choice goes into PrefStore at once, and again with the season's cdt, season, start
 * and end date when the season call returns all four. Both network calls show a progress view and
 * report problems as text in the message view. Back needs a second press to exit, and the menu's
 * logout clears stored prefs and returns to login.
 */
package com.selbetia.icplcqm.activity;

import databinding.PlantListBinding;

import adapter.PlantListAdapter;

import api.ApiClient;
import api.ApiConfigBuilder;
import api.ApiService;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.model.HTSeasonResp;
import com.selbetia.icplcqm.model.PlantItemModel;
import com.selbetia.icplcqm.model.PlatListResp;
import com.selbetia.icplcqm.prelogin.LoginActivity;
import com.selbetia.icplcqm.util.ActionCallback;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PlantListActivity extends AppCompatActivity implements ActionCallback {

    PlantListBinding binding;

    PlantItemModel selectedPlant;
    /**
     * Set on the first back press and never reset in this class, so every later press exits.
     */
    private boolean backPressedOnce = false;

    /**
     * Not cancelable, so only Ok closes it; the second back press is what exits.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(PlantListActivity.this).setMessage("Please click BACK again to exit!")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        (dialog, which) -> PlantListActivity.dismissDialog(dialog, which)).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // Inflates activity_plant_list through the generated binder, which gives typed access to
        // the progress, message, list and recycler views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_plant_list);
        loadPlants();
    }


    private void loadPlants() {
        String userNumber = PrefStore.getInstance().getModel().getMobile();
        binding.progressView.setVisibility(View.VISIBLE);
        // Uses the shared client here, unlike the season call, which builds a new one.
        ApiClient.getClient().create(ApiService.class).getPlantList(userNumber, "ICPLCQM").enqueue(new Callback<PlatListResp>() {
            @Override
            public void onResponse(Call<PlatListResp> call, Response<PlatListResp> response) {
                binding.progressView.setVisibility(View.GONE);
                // A missing body, including any error response, shows "No Data Received", and a
                // null or empty plant list shows "No Plants Received". Neither case makes the list
                // layout visible.
                if (response.body() != null) {
                    PlatListResp resp = response.body();
                    if (resp.getPlantList() != null && resp.getPlantList().size() > 0) {
                        binding.plantListLayout.setVisibility(View.VISIBLE);
                        List<PlantItemModel> plantItemModels = resp.getPlantList();
                        binding.plantRecyclerView.setLayoutManager(new LinearLayoutManager(PlantListActivity.this));
                        // The adapter gets this activity as its ActionCallback, which is how a
                        // tapped plant reaches onAction.
                        PlantListAdapter adapter = new PlantListAdapter(plantItemModels, PlantListActivity.this);
                        binding.plantRecyclerView.setAdapter(adapter);
                    } else {
                        binding.messageText.setText("No Plants Received");
                    }
                } else {
                    binding.messageText.setText("No Data Received");
                }
            }

            @Override
            public void onFailure(Call<PlatListResp> call, Throwable t) {
                binding.messageText.setText("Server TimeOut");
                binding.progressView.setVisibility(View.GONE);

            }
        });
    }

    private void loadSeasonAndProceed() {
        Retrofit retrofit = ApiClient.createClient(new ApiConfigBuilder().build());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<HTSeasonResp> repo = apiService.getSeasonDetails();
        binding.progressView.setVisibility(View.VISIBLE);
        repo.enqueue(new Callback<HTSeasonResp>() {
            @Override
            public void onResponse(Call<HTSeasonResp> call, Response<HTSeasonResp> response) {
                binding.progressView.setVisibility(View.GONE);
                if (response.body() != null) {
                    HTSeasonResp resp = response.body();
                    // All four season fields are required. If any is missing, nothing more is
                    // saved and the user stays here, though the plant saved in onAction remains.
                    if (resp.getCdt() != null && resp.getSeason() != null && resp.getEndDate() != null && resp.getStartDate() != null) {

                        PrefModel model = PrefStore.getInstance().getModel();
                        model.setPlantItemModel(selectedPlant);
                        model.setPlantSelected(true);
                        model.setCdt(resp.getCdt());
                        model.setSeason(resp.getSeason());
                        model.setStartDate(resp.getStartDate());
                        model.setEndDate(resp.getEndDate());
                        // Saved before the dashboard opens because the dashboard reads the plant
                        // name from the stored model.
                        PrefStore.getInstance().saveModel(model);
                        openDashBoard();


                    } else {
                        binding.messageText.setText("No Data Received");
                    }
                } else {
                    binding.messageText.setText("No Data Received");
                }
            }

            @Override
            public void onFailure(Call<HTSeasonResp> call, Throwable t) {
                binding.messageText.setText("Server TimeOut");
                binding.progressView.setVisibility(View.GONE);

            }
        });
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openDashBoard() {
        Intent i = new Intent(PlantListActivity.this, DashBoardActivity.class);
        // CLEAR_TOP plus finish leaves no copy of this list behind the dashboard; the dashboard's
        // back handler starts a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onAction(String actionName, Object value1, Object value2) {
        // Only the empty action name is handled; value1 must be a PlantItemModel and value2 is
        // ignored.
        if (actionName.equals("")) {
            selectedPlant = (PlantItemModel) value1;

            PrefModel model = PrefStore.getInstance().getModel();
            model.setPlantItemModel(selectedPlant);
            model.setPlantSelected(true);
            PrefStore.getInstance().saveModel(model);

            loadSeasonAndProceed();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logout_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.log_out1) {
            // Clears all stored prefs, including the plant choice, before going to login.
            PrefStore.getInstance().clearPrefs();
            startActivity(new Intent(PlantListActivity.this, LoginActivity.class));
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the dialog; the next one exits.
        if (backPressedOnce) {
            super.onBackPressed();
            finish();
            return;
        } else {
            backPressedOnce = true;
            showExitDialog();
        }


    }


}
