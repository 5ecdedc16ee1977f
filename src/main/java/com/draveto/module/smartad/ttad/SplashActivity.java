/*
 * Full-screen host for one splash ad: it hides the action bar, loads the ad from Ttad into the
 * layout container and closes itself once the ad reports a result. Back presses are ignored, so
 * only that callback ends the screen.
 */
package com.draveto.module.smartad.ttad;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.draveto.module.smartad.SmartAd;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Feature requests must happen before content is set, hence before super.onCreate and
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartad_ttad_splash);
        ViewGroup splashContainer = findViewById(R.id.splash_container);

        Ttad ttad = new Ttad();
        ttad.config(SmartAd.getAdConfig());
        ttad.onCreate(this);
        // Whatever the result, the container is emptied and the activity closes.
        ttad.loadSplash(splashContainer, result -> {
            splashContainer.removeAllViews();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        //Disable BackKey on Activity
    }
}
