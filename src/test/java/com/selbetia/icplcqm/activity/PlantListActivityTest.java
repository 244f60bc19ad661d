/*
 * Tests PlantListActivity, which loads the stored mobile's plants from the central server and
 * lists them in a RecyclerView. Tapping a plant asks that plant's server for the season; a
 * complete reply stores the plant and season and opens the dashboard. A reply missing a field
 * stores the plant but not the season and keeps the list open. Error replies show messages in the
 * screen's text view. The first back press asks for confirmation, the second finishes, and logout
 * clears the stored mobile and goes to login.
 */
package com.selbetia.icplcqm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class PlantListActivityTest extends TestSupport {

    /**
     * This is an unclosed JSON prefix; each test adds its own closing brace, with or without cdt.
     */
    private static final String SEASON = "{'season':'2026-27','start_date':'2026-10-15','end_date':'2027-04-30'";
    /**
     * Bound to the fixed central port in setUp and shut down in tearDown, so the next test can
     * bind it again.
     */
    private MockWebServer central;

    @Before
    public void setUp() throws Exception {
        central = centralServer();
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        // Only the mobile is stored and no plant is chosen, so the list request sends this mobile.
        PrefStore.getInstance().saveModel(model);
    }

    @After
    public void tearDown() throws Exception {
        central.shutdown();
    }

    /** The stored mobile's plants: North Mill, whose server is the plant server, and South Mill. */
    private PlantListActivity listTwoPlants() throws Exception {
        central.enqueue(json("{'flag':1,'user_plants':[{'PLANT_NAME':'North Mill','STATIC_IP':'" + plant.getHostName()
                + "','PORT':'" + plant.getPort() + "'},{'PLANT_NAME':'South Mill','STATIC_IP':'127.0.0.1','PORT':'1'}]}"));
        PlantListActivity activity = Robolectric.setupActivity(PlantListActivity.class);
        RecyclerView list = activity.binding.plantRecyclerView;
        // The adapter is set only once the central reply has been handled.
        await(() -> list.getAdapter() != null);
        assertEquals("mobile=9876543210&app_name=ICPLCQM", central.takeRequest().getBody().readUtf8());
        // The RecyclerView attaches its row views only during layout, so without this
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, activity.binding.plantListLayout.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("North Mill", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("South Mill", ((TextView) list.getChildAt(1)).getText().toString());
        return activity;
    }

    private static String shown(PlantListActivity activity) {
        // Waits until the message view has any text, then returns that text.
        await(() -> activity.binding.messageText.length() > 0);
        return activity.binding.messageText.getText().toString();
    }

    @Test
    public void tapStoresPlantAndSeasonAndOpensDashboard() throws Exception {
        PlantListActivity activity = listTwoPlants();
        // With cdt added, the season reply is complete.
        plant.enqueue(json(SEASON + ",'cdt':'2026-12-12'}"));
        activity.binding.plantRecyclerView.getChildAt(0).performClick();
        await(activity::isFinishing);

        // The season request goes to the tapped plant's server, at /api/season.
        assertEquals("/api/season", plant.takeRequest().getPath());
        PrefModel model = PrefStore.getInstance().getModel();
        assertEquals("North Mill", model.getPlantItemModel().getPlantName());
        assertEquals("2026-27", model.getSeason());
        assertEquals(DashBoardActivity.class.getName(), next(activity));
    }

    @Test
    public void seasonReplyMissingAFieldKeepsTheUserOnTheList() throws Exception {
        PlantListActivity activity = listTwoPlants();
        // Without cdt the reply is missing a field: the message is shown, no season is stored, yet
        // the tapped plant has already been saved.
        plant.enqueue(json(SEASON + "}"));
        activity.binding.plantRecyclerView.getChildAt(0).performClick();

        assertEquals("No Data Received", shown(activity));
        assertFalse(activity.isFinishing());
        assertNull(PrefStore.getInstance().getModel().getSeason());
        assertEquals("North Mill", PrefStore.getInstance().getModel().getPlantItemModel().getPlantName());
    }

    @Test
    public void emptyListNoBodyAndFailureShowTheirMessages() throws Exception {
        central.enqueue(json("{'flag':1,'user_plants':[]}"));
        // An empty user_plants array gives its own message rather than an empty list.
        PlantListActivity empty = Robolectric.setupActivity(PlantListActivity.class);
        assertEquals("No Plants Received", shown(empty));

        // A 500 response with no body is reported as no data.
        central.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("No Data Received", shown(Robolectric.setupActivity(PlantListActivity.class)));

        central.shutdown();
        // With the central server stopped the request cannot connect, and that failure is reported
        // as a timeout.
        assertEquals("Server TimeOut", shown(Robolectric.setupActivity(PlantListActivity.class)));
    }

    @Test
    public void logoutWipesPrefsAndBackTwiceLeaves() throws Exception {
        PlantListActivity activity = listTwoPlants();
        // The first back press only shows a dialog and leaves the activity open.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(PlantListActivity.class);
        // The logout item is handled, returning true: it clears the stored mobile, starts
        // LoginActivity and finishes.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.log_out1)));
        assertNull(PrefStore.getInstance().getModel().getMobile());
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
