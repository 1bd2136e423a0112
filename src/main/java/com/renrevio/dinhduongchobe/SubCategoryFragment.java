/*
 * Shows the stories of one sub-category in a pull-to-refresh list, one page at a time, and opens
 * the story viewer for the tapped row, sometimes after an interstitial ad. StoriesLoadTask fetches
 * the first listing by sub-category id, while PageLoadTask follows the back or next link of the
 * page held in the page field. Both replace the adapter contents and the parallel stories list of
 * Article copies, then end the list's refresh and load-more indicators. openStory hands the story,
 * its position and the whole Article list to StoryScreenSlideActivity.
 */
package com.renrevio.dinhduongchobe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.costum.android.widget.PullAndLoadListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrevio.config.ApiConfig;
import com.renrevio.model.Article;
import com.renrevio.model.Story;
import com.renrevio.model.StoryList;
import com.renrevio.model.SubCategory;
import com.renrevio.network.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SubCategoryFragment extends Fragment {

    PullAndLoadListView listView;
    /**
     * Name and content of each story in the same order as the adapter, so position i in one
     * matches position i in the other; sent whole to the viewer.
     */
    ArrayList<Article> stories;
    SubCategory subCategory;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    private StoryAdapter adapter;
    private int pageIndex = 0;
    AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Last non-empty page shown; its back and next links drive the refresh and load-more gestures,
     * and null means nothing has loaded yet.
     */
    StoryList page;


    /**
     * Static, so shared by all instances in the process; it stays true until an interstitial is
     * actually shown.
     */
    private static boolean firstAdPending = true;
    /**
     * Counts row taps across all instances; together with firstAdPending it decides which taps
     * show an ad.
     */
    public static int clickCount = 0;
    /**
     * Adapter position of the last tapped row, read again when the interstitial closes.
     */
    private int selectedPosition;

    /**
     * Fades an image in the first time its URL is displayed.
     */
    public static class StoryImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        /**
         * Same fade-once rule as in CategoryFragment, but with its own static record, so a URL
         * already faded there still fades once here.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.imageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.plus)
                        .showImageForEmptyUri(R.drawable.plus)
                        .showImageOnFail(R.drawable.plus)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6))
                        .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Saved state wins over the arguments; an exception while reading is swallowed, leaving
        // subCategory as it was.
        try {
            Bundle b = savedInstanceState;
            if (b == null) {
                b = getArguments();
            }

            if (b != null) {
                subCategory = (SubCategory) b.getSerializable("catesub");
            }
        }
        catch (Exception ex) {

        }

        // The interstitial is created and its first load requested here, so one may be ready by
        // the first tap.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Closing the ad both requests the next one and opens the story the tap was for, so an ad
        // delays the story rather than replacing it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onInterstitialClosed();
            }
        });

        requestAd();
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void onInterstitialClosed() {
        // A shown interstitial cannot be shown again, so a fresh one is requested before the story
        // opens.
        requestAd();
        openStory(selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("CateFragment", "onCreateView");
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_list2, null);

        listView = (PullAndLoadListView) rootView.findViewById(R.id.listview);
        listView.setOnRefreshListener(new com.costum.android.widget.PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Load the previous page, or just end the refresh when there is none
                if (page == null || page.getBack().equals("")) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                else {
                    new PageLoadTask(adapter, page.getBack()).execute();
                }
            }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Mirror of the refresh case with the next link: an empty link marks the last
                // page, and a loaded page replaces the list rather than extending it.
                if (page == null || page.getNext().equals("")) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
                else {
                    new PageLoadTask(adapter, page.getNext()).execute();
                }
            }
        });

        adapter = new StoryAdapter(getActivity());
        // stories is created together with the new adapter so the two start empty and aligned.
        stories = new ArrayList<>();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index is shifted down by one before use as an adapter position, so row 1
                // opens adapter item 0.
                selectedPosition = i - 1;

                // With an ad loaded every time, taps 1, 3, 6, 9 and so on show it. If no ad is
                // loaded on tap 1, firstAdPending stays true and the next tap that finds a loaded
                // ad shows one.
                clickCount++;
                // Show a loaded interstitial on the first click and on every third one
                if ((firstAdPending || (clickCount % 3 == 0)) && interstitialAd.isLoaded()) {
                    firstAdPending = false;
                    interstitialAd.show();
                } else {
                    openStory(selectedPosition);
                }
            }
        });

        // Saved state here overrides whatever onCreate read, and a load starts only once a
        // sub-category is known.
        if (savedInstanceState != null) {
            subCategory = (SubCategory) savedInstanceState.getSerializable("catesub");
        }

        if (subCategory != null) {
            new StoriesLoadTask(adapter).execute();
        }

        adView = (AdView) rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start reloads through setSubCategory, from the arguments first and otherwise from
        // the current subCategory; this runs in addition to the load started in onCreateView.
        Bundle b = getArguments();
        if (b != null) {
            setSubCategory((SubCategory) b.getSerializable("catesub"));
        }
        else {
            if (subCategory != null) {
                setSubCategory(subCategory);
            }
        }
    }

    public void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
        // Starts a new StoriesLoadTask on each call; tasks do not cancel one another, so the one
        // that finishes last decides what is listed.
        reloadStories();
    }

    private void openStory(int i) {
        // i must be a valid adapter position; the same i is sent as "position" and matches the
        // entry in stories only while the two lists stay aligned.
        Story story = adapter.getItem(i);
        System.out.println(i + ": " + story.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("catesub", subCategory);
        bundle.putSerializable("story", story);
        bundle.putSerializable("stories", stories);
        bundle.putInt("position", i);
        Intent intent = new Intent(getActivity(), StoryScreenSlideActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void reloadStories() {
        new StoriesLoadTask(adapter).execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("catesub", subCategory);
    }

    /**
     * Lists the stories with their thumbnails.
     */
    public class StoryAdapter extends ArrayAdapter<Story> implements Serializable{
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener = new StoryImageListener();
        Context context;

        public StoryAdapter(Context context) {
            super(context, android.R.layout.two_line_list_item);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Story item;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_image, parent, false);

                ImageView iconImage = null;
                TextView textItem = null, textDetail = null;

                textItem = (TextView) convertView.findViewById(R.id.text);
                textDetail = (TextView) convertView.findViewById(R.id.detail);
                iconImage = (ImageView) convertView.findViewById(R.id.image);
                // The holder keeps only the title and the image, so the detail view keeps the text
                // it had when inflated.
                StoryViewHolder holder = new StoryViewHolder(textItem, iconImage);

                convertView.setTag(holder);
            }

            // Set the data
            item = getItem(position);
            if (item != null) {
                StoryViewHolder holder = (StoryViewHolder) convertView.getTag();

                holder.title.setText(item.getName());
                holder.image.setContentDescription(item.getName());

                // Invalid or missing thumbnail URLs show the plus drawable without a network
                // request.
                if (URLUtil.isValidUrl(item.getThumb())) {
                    imageLoader.displayImage(item.getThumb(), holder.image, imageOptions, displayListener);
                }
                else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        holder.image.setImageDrawable(getResources().getDrawable(R.drawable.plus, null));
                    }
                    else {
                        holder.image.setImageDrawable(getResources().getDrawable(R.drawable.plus));
                    }
                }
            }

            return convertView;
        }

        private class StoryViewHolder {
            public TextView title;
            public ImageView image;

            public StoryViewHolder(TextView title, ImageView image) {
                this.title = title;
                this.image = image;
            }
        }
    }

    public class StoriesLoadTask extends AsyncTask<Void, Void, StoryList> {
        private StoryAdapter adapter;

        public StoriesLoadTask(StoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected StoryList doInBackground(Void[] params) {
            return fetchStories(params);
        }

        @Override
        protected void onPostExecute(StoryList page) {
            showStories(page);
        }

        @Override
        protected void onCancelled() {
            // Cancellation still clears both indicators, since onPostExecute does not run for a
            // cancelled task.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        }

        protected StoryList fetchStories(Void... params) {
            if (!isCancelled()) {
                ApiClient client = new ApiClient();

                // Asks for the listing of the current sub-category with 0 as the second argument,
                // whichever page was shown before.
                return client.fetchStoryList(subCategory.getId(), 0);
            }

            return null;
        }

        protected void showStories(StoryList page) {
            // A null or empty result keeps the current page and list; only the indicators are
            // reset.
            if (page != null && page.getStories().size() > 0) {
                SubCategoryFragment.this.page = page;

                // Removes index 0 from both lists on each pass until stories is empty, clearing
                // them in step; this relies on the adapter and stories having the same length.
                while (stories.size() > 0) {
                    adapter.remove(adapter.getItem(0));
                    stories.remove(0);
                }

                for (Story story : page.getStories()) {
                    // Each story goes to the adapter, and an Article copy of its name and content
                    // goes to stories, keeping the two aligned.
                    adapter.add(story);
                    stories.add(new Article(story.getName(), story.getContent()));
                }

                adapter.notifyDataSetChanged();
            }

            listView.onRefreshComplete();
            listView.onLoadMoreComplete();

            super.onPostExecute(page);
        }
    }
    public class PageLoadTask extends AsyncTask<Void, Void, StoryList> {
        private StoryAdapter adapter;
        String pageUrl = "";

        public PageLoadTask(StoryAdapter adapter, String pageUrl) {
            this.adapter = adapter;
            this.pageUrl = pageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected StoryList doInBackground(Void[] params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(StoryList page) {
            showPage(page);
        }

        @Override
        protected void onCancelled() {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        }

        protected StoryList fetchPage(Void... params) {
            if (!isCancelled()) {
                ApiClient client = new ApiClient();
                // The fetched URL is the page link plus "/" plus ApiConfig.apiKey, so a link "L"
                // becomes "L/" followed by the key.
                return client.fetchStoryListFromUrl(pageUrl + "/" + ApiConfig.apiKey);
            }

            return null;
        }

        protected void showPage(StoryList page) {
            // storyCount is the number of stories on the page, or 0 when page is null.
            int storyCount = page != null ? page.getStories().size() : 0;
            // Same rule as StoriesLoadTask.showStories: the loaded page becomes the current page
            // and its stories replace those shown, so paging moves between pages instead of
            // growing the list.
            if (page != null && storyCount > 0) {
                SubCategoryFragment.this.page = page;

                while (stories.size() > 0) {
                    adapter.remove(adapter.getItem(0));
                    stories.remove(0);
                }

                for (Story story : page.getStories()) {
                    adapter.add(story);
                    stories.add(new Article(story.getName(), story.getContent()));
                }

                adapter.notifyDataSetChanged();
            }

            // Reached on success and on a null or empty page, so the gesture that started the load
            // ends either way.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();

            super.onPostExecute(page);
        }
    }

}
