package com.selbetia.icplcqm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selbetia.icplcqm.app.MyApplication;

/**
 * Keeps the PrefModel as JSON in the app's SharedPreferences. The preferences are looked up on each
 * call, so the store always writes to the running application's.
 */
public class PrefStore {

    private static final String PREFS_NAME = "icplcqm_prefs";
    private static final String KEY_MODEL = "pref_model";
    private static final PrefStore INSTANCE = new PrefStore();

    private final Gson gson = new Gson();

    private PrefStore() {
    }

    public static PrefStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored model, or an empty one when nothing is stored. */
    public PrefModel getModel() {
        String json = prefs().getString(KEY_MODEL, null);
        // Each call parses a new copy, so changes to a returned model are kept only after
        // saveModel.
        return json == null ? new PrefModel() : gson.fromJson(json, PrefModel.class);
    }

    public void saveModel(PrefModel model) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an immediate getModel sees the change.
        prefs().edit().putString(KEY_MODEL, gson.toJson(model)).apply();
    }

    public void clearPrefs() {
        // Removes the whole model, mobile included, so the next launch shows the login screen.
        prefs().edit().clear().apply();
    }
}
