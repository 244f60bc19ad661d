package com.selbetia.icplcqm.prelogin;

import static com.selbetia.icplcqm.TestSupport.await;
import static com.selbetia.icplcqm.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.centralServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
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
        server.enqueue(json("{\"flag\":1,\"Msg\":\"Login Successful\"}"));
        LoginActivity activity = submit("9876543210", "cane@123");
        await(activity::isFinishing);

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/login", request.getPath());
        assertEquals("mobile=9876543210&password=cane%40123", request.getBody().readUtf8());
        assertEquals("9876543210", PrefStore.getInstance().getModel().getMobile());
        assertEquals(PlantListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutACall() {
        submit("", "secret");
        assertEquals("Please Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = submit("9876543210", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        server.enqueue(json("{\"flag\":0,\"Msg\":\"Invalid mobile number or password\"}"));
        LoginActivity activity = submit("9876543210", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(PrefStore.getInstance().getModel().getMobile());
    }

    @Test
    public void failedCallSaysSo() throws Exception {
        server.shutdown();
        submit("9876543210", "cane@123");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server TimeOut", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedLoginSkipsTheLoginScreen() {
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        PrefStore.getInstance().saveModel(model);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlantListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        model.setPlantSelected(true);
        PrefStore.getInstance().saveModel(model);
        activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
