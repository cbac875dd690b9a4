/*
 * Hides the action bar on the start screen and sends a tap on the photos button to
 * PhotoViewActivity.
 */
package com.brilezo.buldanaphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;

public class HomeActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request the action bar feature for the window
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        // to hide action bar
        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);

        // The button only starts PhotoViewActivity, with no extras, and does not finish this
        // screen, so this screen stays beneath the new one.
        findViewById(R.id.btn_home_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, PhotoViewActivity.class));
            }
        });
    }
}
