/*
 * Keeps the running Application in a static field so code without a Context can reach it.
 */
package com.selbetia.icplcqm.app;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null before onCreate runs.
        instance = this;
    }
}
