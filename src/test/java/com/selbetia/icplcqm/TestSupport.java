/*
 * Each test gets a fresh MockWebServer on a free local port as the plant server. centralServer
 * binds a second server to the fixed port in the app's central_server_url string. loginWithPlant
 * stores a PrefModel whose chosen plant points at the plant server, so the app's plant requests
 * reach it. await drives the main looper until an asynchronous reply has been handled.
 */
package com.selbetia.icplcqm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.selbetia.icplcqm.model.PlantItemModel;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Base of the app's tests: a plant server on this machine, stored prefs, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    protected MockWebServer plant;

    @Before
    public void startPlantServer() throws IOException {
        plant = new MockWebServer();
        plant.start();
    }

    @After
    public void stopPlantServer() throws IOException {
        plant.shutdown();
    }

    /**
     * The port must match the resource because the app builds its central URL from it. The caller
     * owns the server and must shut it down, since no other server can bind that port while it
     * runs.
     */
    public static MockWebServer centralServer() throws IOException {
        MockWebServer server = new MockWebServer();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.central_server_url)).getPort();
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    protected void loginWithPlant() {
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        // Gson parses the single-quoted JSON leniently. STATIC_IP and PORT take the plant server's
        // host and port.
        model.setPlantItemModel(new Gson().fromJson("{'PLANT_NAME':'North Mill','STATIC_IP':'" + plant.getHostName()
                + "','PORT':'" + plant.getPort() + "'}", PlantItemModel.class));
        model.setPlantSelected(true);
        model.setSeason("2026-27");
        PrefStore.getInstance().saveModel(model);
    }

    public static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls step through the
        // started activities in order; when none is left the result is null and the call chain
        // throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A JSON reply; single quotes in the body stand for double ones. */
    public static MockResponse json(String body) {
        // Every apostrophe becomes a double quote, so a body cannot contain a literal apostrophe.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.replace('\'', '"'));
    }

    /** Runs the main looper until the condition holds, as replies arrive on OkHttp's threads. */
    public static void await(BooleanSupplier condition) {
        // The ten-second limit is measured on the wall clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs whatever is queued on the main looper, such as callbacks posted from other
            // threads, and the short sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle drains tasks queued by the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
