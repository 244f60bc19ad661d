/*
 * Asks the package manager for the package's launch intent and loads the activity class that the
 * intent names. It runs that activity through setup to the resumed state, then walks its decor
 * view depth first and prints the text of each visible TextView, in child order.
 */
package com.selbetia.icplcqm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test (the README runs it with -Dtest=Launch): starts the manifest's
 * launcher activity in Robolectric, Android's stand-in here, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selbetia.icplcqm");
        // The class is looked up by name, so whatever activity the manifest marks as launcher is
        // started. asSubclass throws if that class is not an Activity.
        Class<?> launcher = Class.forName(main.getComponent().getClassName());
        print(Robolectric.buildActivity(launcher.asSubclass(Activity.class), main).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden text is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // Input fields print as [hint: text] and buttons as [text], which sets them apart from
            // plain labels.
            System.out.println(text instanceof EditText ? "[" + text.getHint() + ": " + text.getText() + "]"
                    : text instanceof Button ? "[" + text.getText() + "]" : text.getText());
        }
        // The instanceof test in the condition gives leaf views zero iterations; each child is
        // printed after its parent, in index order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
