/*
 * Hosts a SubCategoryFragment for the SubCategory passed in the intent under "catesub", with
 * single=true in its arguments. The activity is titled with the sub-category name and uses the
 * action-bar Up button as Back.
 */
package com.renrevio.dinhduongchobe;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.renrevio.model.SubCategory;

public class StoriesActivity extends AppCompatActivity {
	SubCategory subCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_articles);

		// All of this block runs only on first creation. After recreation the subCategory field
		// stays null, and neither the title nor the Up button is set again here, while the
		// fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			subCategory = (SubCategory) getIntent().getExtras().getSerializable("catesub");

			SubCategoryFragment main = new SubCategoryFragment();
			Bundle args = new Bundle();
			args.putSerializable("catesub", subCategory);
			args.putBoolean("single", true);
			main.setArguments(args);

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, main)
					.commit();

			// The title is set after the transaction is committed, but it does not depend on the
			// fragment, which is attached asynchronously.
			setTitle(subCategory.getName());
			try {
				// Show the Up button in the action bar.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			catch(Exception ex) { }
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
