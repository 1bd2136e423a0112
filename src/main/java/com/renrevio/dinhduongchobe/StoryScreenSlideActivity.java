/*
 * Shows a story's articles as horizontally swipeable pages, each rendering one article's HTML
 * content in a WebView. The articles, story, sub-category and starting index come from the intent
 * extras on first creation. On recreation they come from the saved state, which
 * onSaveInstanceState writes under the same keys. Selecting a page retitles the activity with that
 * article's title, and a banner ad loads below the pager.
 */
package com.renrevio.dinhduongchobe;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrevio.config.ApiConfig;
import com.renrevio.model.Article;
import com.renrevio.model.Story;
import com.renrevio.model.SubCategory;

import java.util.ArrayList;
import java.util.Random;

/**
 * Uses a {@link ViewPager} and a {@link PagerAdapter} to show the articles
 * as pages that can be swiped horizontally.
 */
public class StoryScreenSlideActivity extends AppCompatActivity {

    /**
     * Static, so it counts across all instances for the process lifetime: it is incremented once
     * per onCreate and once per page instantiated.
     */
    private static long pageCounter = 0;
    private static boolean isFirstRun = true;
	Story story;
    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * to access previous and next articles.
     */
    private ViewPager pager;
	/**
	 * Index of the page to show first. It defaults to 0 when no extras carry "position".
	 */
	int position;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private StoryPagerAdapter pagerAdapter;

	SubCategory subCategory;
    ArrayList<Article> articles;
	boolean loaded;
	RelativeLayout rootLayout;
	Context context;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_activity_screen_slide);
		rootLayout = (RelativeLayout) findViewById(R.id.relative_id);

		// Starts as an empty list so the adapter has something to count, and is replaced by the
		// "stories" extra below.
		articles = new ArrayList<Article>();
		context = this;

		try {
			Bundle extras;
			// The saved bundle carries the same four keys written in onSaveInstanceState, so both
			// sources are read the same way.
			if (savedInstanceState == null)
				extras = getIntent().getExtras();
			else
				extras = savedInstanceState;

			if (extras != null) {
				subCategory = (SubCategory) extras.getSerializable("catesub");
				story = (Story) extras.getSerializable("story");
				articles = (ArrayList<Article>)extras.getSerializable("stories");
				position = extras.getInt("position", 0);
			}
		} catch (Exception ex) { }

		pager = (ViewPager) findViewById(R.id.pager);

        // The adView field is declared further down in the class. The ad view is looked up within
        // rootLayout.
        adView = (AdView)rootLayout.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pagerAdapter = new StoryPagerAdapter();
        pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

			// The position here is the newly selected page and shadows the activity field. It
			// indexes articles directly, so it must be below articles.size().
			public void onPageSelected(int position) {
                Random ran = new Random();
                if (ran.nextInt(6) == 1) {
                }

				Log.d("story", "index: " + position);
				Article current = articles.get(position);
				// Html.fromHtml turns markup in the article title into styled text, so tags are
				// not shown literally in the title.
				setTitle(Html.fromHtml(current.getTitle()));
			}
        });

		// The story's name is the initial title only when a sub-category was supplied. Selecting
		// any page afterwards replaces it with that article's title.
		if (subCategory != null)
			setTitle(Html.fromHtml(story.getName()));

        // This is called after the adapter is set, so the pager can jump straight to the requested
        // or restored page.
        pager.setCurrentItem(position);

        try {
            // Show the Up button in the action bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {  }

		loaded = true;

		rootLayout.setBackgroundColor(getResources().getColor(R.color.background_white));
        pager.setBackgroundColor(getResources().getColor(R.color.background_white));

        pageCounter += 1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the articles and the page shown after the activity is recreated.
        outState.putSerializable("catesub", subCategory);
        outState.putSerializable("story", story);
        outState.putSerializable("stories", articles);
        // Stores the page currently showing rather than the initial position, so recreation
        // resumes where the user was.
        outState.putInt("position", pager.getCurrentItem());
    }

    /**
     * A pager adapter that shows one article per page.
	 */
	private class StoryPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		public StoryPagerAdapter()
		{
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page
			// instead of keeping existing views.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			View view = (View) object;
			// InstantiateItem returns the page view itself as its key, so the object passed here
			// is that same view and can be removed directly.
			container.removeView(view);
		}

        /**
         * Wraps an article's content in a complete UTF-8 document with a device-width viewport and
         * a style block: white background, black text, justified 20px text, a centred uppercase
         * green .tieude class, and full-width images. The content is inserted as markup without
         * any escaping.
         */
        private String buildHtml(String content) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<html><head>");
            buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
            buffer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>");
            buffer.append("<style>");
            buffer.append("body{background-color:#ffffff; color:#000000;}pre{white-space: pre-line;}body, pre{text-align: justify;text-justify: inter-word;font-family: roboto, tomaho;font-size:20px;padding-left: 1px;padding-right: 1px;word-spacing:4px;}.tieude{text-align: center;text-transform:uppercase;color:#32CD32;}img{width: 100%;}");
            buffer.append("</style>");
            buffer.append("</head>");
            buffer.append("<body>");
            buffer.append(content);
            buffer.append("</body>");
            buffer.append("</html>");
            return buffer.toString();
        }

		public int getCount()
		{
            return articles.size();
		}

		public Object instantiateItem(ViewGroup container, int position)
		{
            // Every page creation counts, including pages rebuilt after notifyDataSetChanged,
            // because getItemPosition returns POSITION_NONE.
            pageCounter++;

			View view = inflater.inflate(R.layout.story_fragment_screen_slide_page, container, false);
			assert view != null;
			Article article;

            article = articles.get(position);

			if (article != null) {
				WebView tvContent = (WebView) view.findViewById(R.id.tvcontent);
				// The WebView's default font size follows the user's saved setting that
				// SettingsLoader loaded into ApiConfig.
				tvContent.getSettings().setDefaultFontSize(ApiConfig.fontSize);
				// With a null base URL, the HTML is loaded from the string itself rather than from
				// any server address.
				tvContent.loadDataWithBaseURL(null, buildHtml(article.getContent()), "text/html", "UTF-8", null);
				}

			// Inserting at index 0 is fine because ViewPager positions each child itself, whatever
			// its order in the container.
			container.addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are matched by identity with the view that instantiateItem returned.
			return view.equals(object);
		}

		/**
		 * The adapter keeps no state of its own; the pages are rebuilt from the articles list,
		 * which the activity saves itself.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}
	}
	AdView adView;

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean value;
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up closes this activity with finish() instead of going through
                    // onBackPressed, as the other screens do.
                    this.finish();
                    value = true;
                    break;

                default:
                    value = super.onOptionsItemSelected(item);
                    break;
            }
            return value;
        }
}
