/*
 * Launcher screen that applies the saved settings before inflating its layout, then shows a
 * CateFragment in the fragment container on a first creation.
 */
package com.renrevio.dinhduongchobe;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrevio.config.SettingsLoader;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsLoader.loadSettings(this);
        setContentView(R.layout.news_articles);

        // On recreation the fragment manager restores the fragment from saved state, so adding one
        // again here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new CateFragment())
                    .commit();
        }
    }
}
