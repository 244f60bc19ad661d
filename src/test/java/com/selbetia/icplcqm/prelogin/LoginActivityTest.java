package com.selbetia.icplcqm.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.TestSupport;
import com.selbetia.icplcqm.activity.DashBoardActivity;
import com.selbetia.icplcqm.activity.PlantListActivity;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;

public class LoginActivityTest extends TestSupport {

    private MockWebServer central;

    @Before
    public void setUp() throws Exception {
        central = centralServer();
    }

    @After
    public void tearDown() throws Exception {
        central.shutdown();
    }

    private LoginActivity submit(String mobile, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.mobile_et)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void knownUserIsStoredAndReachesPlantList() throws Exception {
        central.enqueue(json("{'flag':1,'Msg':'Welcome'}"));
        LoginActivity activity = submit("9876543210", "cane@123");
        await(activity::isFinishing);

        assertEquals("mobile=9876543210&password=cane%40123", central.takeRequest().getBody().readUtf8());
        assertEquals("9876543210", PrefStore.getInstance().getModel().getMobile());
        assertEquals(PlantListActivity.class.getName(), next(activity));
    }

    @Test
    public void emptyFieldsWrongPasswordAndFailureSaySoAndStay() throws Exception {
        submit("", "secret");
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        submit("9876543210", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, central.getRequestCount());

        central.enqueue(json("{'flag':0,'Msg':'Invalid mobile number or password'}"));
        LoginActivity activity = submit("9876543210", "wrong");
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(PrefStore.getInstance().getModel().getMobile());

        central.shutdown();
        submit("9876543210", "cane@123");
        await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Server TimeOut", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedLoginSkipsTheLoginScreen() {
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        PrefStore.getInstance().saveModel(model);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(PlantListActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        model.setPlantSelected(true);
        PrefStore.getInstance().saveModel(model);
        assertEquals(DashBoardActivity.class.getName(), next(Robolectric.setupActivity(LoginActivity.class)));
    }
}
