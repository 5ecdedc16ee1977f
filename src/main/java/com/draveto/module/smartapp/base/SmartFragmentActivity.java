/*
 * Hosts a single fragment whose class is named in the launching intent, passing the intent's
 * extras on as its arguments. When the activity is recreated, the fragment already held by the
 * fragment manager is reused instead of building another.
 */
package com.draveto.module.smartapp.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class SmartFragmentActivity extends AppCompatActivity {

    public final static String EXTRA_FRAGMENT_CLASS_NAME = "extra_fragment_class_name";

    private Fragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartapp_activity_smart_fragment);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The hosted fragment is instantiated by class name from the intent; any failure closes the activity.
        try {
            // Looking in the container first keeps a restored fragment from being added a second
            // time.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
            if (mFragment == null) {
                // This needs a public no-argument constructor, and a missing or unloadable class
                // name throws into the catch below.
                mFragment = (Fragment) Class.forName(intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME)).newInstance();
                mFragment.setArguments(intent.getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_view, mFragment).commit();
            }
        } catch (Exception e) {
            finish();
        }
    }
}
