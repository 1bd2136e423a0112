/*
 * Hosts a CategoryFragment for the single Category passed in the intent under "cate". The fragment
 * receives that category and single=true as arguments. The activity titles itself with the
 * category name and treats the action-bar Up button as Back.
 */
package com.renrevio.dinhduongchobe;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.renrevio.model.Category;

public class CateSubActivity extends AppCompatActivity {
    Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_articles);

        // This read happens on every creation, including after recreation, so the launching intent
        // must carry "cate". Without it, the setTitle call below fails.
        category = (Category) getIntent().getExtras().getSerializable("cate");

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Log.d("CateSubActivity", "onCreate 1");

            CategoryFragment main = new CategoryFragment();
            Bundle args = new Bundle();
            args.putSerializable("cate", category);
            args.putBoolean("single", true);
            main.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, main)
                    .commit();
        }

        setTitle(category.getName());

        // Any exception, for example from a missing action bar, is ignored, and the screen then
        // simply has no Up button.
        try {
            // Show the Up button in the action bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            // Up behaves like the Back key and returns to the previous screen.
            case android.R.id.home:
                this.onBackPressed();
                value = true;
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }
}
