package com.selbetia.icplcqm;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.selbetia.icplcqm.model.PlantItemModel;
import com.selbetia.icplcqm.util.PrefModel;
import com.selbetia.icplcqm.util.PrefStore;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Shared steps of the Robolectric tests: servers on this machine, stored prefs, waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A server on the central server's port, as the central_server_url setting names it. */
    public static MockWebServer centralServer() throws IOException {
        MockWebServer server = new MockWebServer();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.central_server_url)).getPort();
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    /** Stores a login with a selected plant whose own server is the given one. */
    public static PrefModel loginWithPlant(MockWebServer plantServer) {
        String json = "{\"PLANT_ID\":\"P1\",\"PLANT_NAME\":\"North Mill\",\"STATIC_IP\":\"" + plantServer.getHostName()
                + "\",\"PORT\":\"" + plantServer.getPort() + "\"}";
        PrefModel model = new PrefModel();
        model.setMobile("9876543210");
        model.setPlantItemModel(new Gson().fromJson(json, PlantItemModel.class));
        model.setPlantSelected(true);
        model.setSeason("2026-27");
        PrefStore.getInstance().saveModel(model);
        return model;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
