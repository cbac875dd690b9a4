/*
 * Launches the app the way a device launcher would: it asks the package manager for the
 * MAIN/LAUNCHER activity, builds it with Robolectric and prints every visible text on its screen.
 * It runs as a JUnit method under the Robolectric runner.
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: opens the activity that the manifest marks
 * MAIN/LAUNCHER and prints the texts its screen shows. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // The resolved class name is set on the intent, so the activity receives the intent a
        // launcher would send.
        launch.setClassName(app, launcher.activityInfo.name);
        // setup() takes the activity through to resumed, so its layout is in place before
        // printing.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen of " + launcher.activityInfo.name + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons and edit fields are TextViews too, so they print here.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty view prints its hint in brackets, so empty inputs still show up in the
            // output.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            // Children print in order, depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
