package api;

import android.os.Handler;
import android.os.Looper;

import com.selbetia.icplcqm.R;
import com.selbetia.icplcqm.app.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients: getClient() talks to the central server named by the central_server_url
 * setting, createClient(baseUrl) to any other server, such as the selected plant's. Callbacks
 * arrive on the main thread.
 */
public class ApiClient {

    private ApiClient() {
    }

    public static Retrofit getClient() {
        // Read from the string resources on each call. Retrofit rejects a base URL whose path does
        // not end in "/".
        return createClient(MyApplication.getInstance().getString(R.string.central_server_url));
    }

    /**
     * A new Retrofit instance is built on every call; nothing is cached.
     */
    public static Retrofit createClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
