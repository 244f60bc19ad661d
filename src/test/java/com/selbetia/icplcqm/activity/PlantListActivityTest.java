package com.selbetia.icplcqm.activity;

import static com.selbetia.icplcqm.TestSupport.await;
import static com.selbetia.icplcqm.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;
import com.selbetia.icplcqm.prelogin.LoginActivity;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlantListActivityTest {

    private MockWebServer central;
    private MockWebServer plant;

    @Before
    public void setUp() throws Exception {
        central = TestSupport.centralServer();
        plant = new MockWebServer();
        plant.start();
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        PrefStore.getInstance().saveModel(model);
    }

    @After
    public void tearDown() throws Exception {
        central.shutdown();
        plant.shutdown();
    }

    private PlantListActivity listTwoPlants() throws Exception {
        central.enqueue(json("{\"flag\":1,\"user_plants\":[{\"PLANT_ID\":\"P1\",\"PLANT_NAME\":\"North Mill\",\"STATIC_IP\":\""
                + plant.getHostName() + "\",\"PORT\":\"" + plant.getPort() + "\"},"
                + "{\"PLANT_ID\":\"P2\",\"PLANT_NAME\":\"South Mill\",\"STATIC_IP\":\"127.0.0.1\",\"PORT\":\"1\"}]}"));
        PlantListActivity activity = Robolectric.setupActivity(PlantListActivity.class);
        await(() -> activity.binding.plantRecyclerView.getAdapter() != null);
        assertEquals("mobile=9876543210&app_name=ICPLCQM", central.takeRequest().getBody().readUtf8());
        RecyclerView list = activity.binding.plantRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private static String message(PlantListActivity activity) {
        return activity.binding.messageText.getText().toString();
    }

    @Test
    public void plantsOfTheStoredMobileAreListed() throws Exception {
        PlantListActivity activity = listTwoPlants();
        RecyclerView list = activity.binding.plantRecyclerView;
        assertEquals(View.VISIBLE, activity.binding.plantListLayout.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("North Mill", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plant_name)).getText().toString());
        assertEquals("South Mill", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.plant_name)).getText().toString());
    }

    @Test
    public void emptyListNoBodyAndFailureShowTheirMessages() throws Exception {
        central.enqueue(json("{\"flag\":1,\"user_plants\":[]}"));
        PlantListActivity empty = Robolectric.setupActivity(PlantListActivity.class);
        await(() -> !message(empty).isEmpty());
        assertEquals("No Plants Received", message(empty));
        assertEquals(View.GONE, empty.binding.plantListLayout.getVisibility());

        central.enqueue(new MockResponse().setResponseCode(500));
        PlantListActivity noBody = Robolectric.setupActivity(PlantListActivity.class);
        await(() -> !message(noBody).isEmpty());
        assertEquals("No Data Received", message(noBody));

        central.shutdown();
        PlantListActivity failed = Robolectric.setupActivity(PlantListActivity.class);
        await(() -> !message(failed).isEmpty());
        assertEquals("Server TimeOut", message(failed));
        assertEquals(View.GONE, failed.binding.progressView.getVisibility());
    }

    @Test
    public void tapStoresPlantAndSeasonAndOpensDashboard() throws Exception {
        PlantListActivity activity = listTwoPlants();
        plant.enqueue(json("{\"season\":\"2026-27\",\"start_date\":\"2026-10-15\",\"end_date\":\"2027-04-30\",\"cdt\":\"2026-12-12\"}"));
        activity.binding.plantRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(activity::isFinishing);

        assertEquals("/api/season", plant.takeRequest().getPath());
        PrefModel model = PrefStore.getInstance().getModel();
        assertEquals("North Mill", model.getPlantItemModel().getPlantName());
        assertTrue(model.isPlantSelected());
        assertEquals("2026-27", model.getSeason());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seasonReplyMissingAFieldKeepsTheUserOnTheList() throws Exception {
        PlantListActivity activity = listTwoPlants();
        plant.enqueue(json("{\"season\":\"2026-27\",\"start_date\":\"2026-10-15\",\"end_date\":\"2027-04-30\"}"));
        activity.binding.plantRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> plant.getRequestCount() == 1 && activity.binding.progressView.getVisibility() == View.GONE);

        assertEquals("No Plants Received", message(activity));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(PrefStore.getInstance().getModel().getSeason());
        assertEquals("North Mill", PrefStore.getInstance().getModel().getPlantItemModel().getPlantName());
    }

    @Test
    public void logoutWipesPrefsAndOpensLogin() throws Exception {
        PlantListActivity activity = listTwoPlants();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.log_out1)));
        assertNull(PrefStore.getInstance().getModel().getMobile());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        PlantListActivity activity = listTwoPlants();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
