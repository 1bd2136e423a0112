/*
 * Shows the sub-categories of one category as a list with thumbnails and opens the stories screen
 * for the chosen one. onCreate reads the category and the single flag from saved state or, failing
 * that, from the fragment arguments. onCreateView builds the list and, when a category is present,
 * starts LoadCategoriesTask, which fetches the sub-categories off the main thread and adds them to
 * CategoryAdapter on the main thread. Tapping a row, or finishing a load outside single mode,
 * sends the matching SubCategory to StoriesActivity under the key "catesub".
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrevio.model.Category;
import com.renrevio.model.SubCategory;
import com.renrevio.network.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryFragment extends Fragment {

    ListView listView;
    /**
     * Category whose sub-categories are listed; it is null until onCreate finds it under "cate",
     * and while it is null no load is started.
     */
    Category category;
    private CategoryAdapter adapter;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    AdView adView;

    /**
     * When false, a finished load opens the first sub-category by itself; read from the "single"
     * key.
     */
    Boolean singleMode = false;

    /**
     * Fades an image in the first time its URL is displayed.
     */
    public static class CategoryImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener instance for as long as the class is loaded;
         * once a URL is recorded, later displays of it skip the fade. The synchronized wrapper
         * guards the add and contains calls made from loader callbacks.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade runs on the first successful load of a URL; a null bitmap
                    // skips both the fade and the record, so a URL that failed can still fade in
                    // later.
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rounded corners of 6 pixels, the plus drawable while loading, for an empty URI and on
        // failure, and caching both in memory and on disk.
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
        // The loader is a process-wide singleton, so it is set up with the default configuration
        // here, before any row asks it for an image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Any exception while reading is swallowed, leaving category and singleMode at their prior
        // values, which on a first creation means no load is started.
        try {
            // Saved state takes precedence over the arguments, so a recreated fragment uses what
            // onSaveInstanceState stored.
            Bundle b = savedInstanceState;
            if (b == null) {
                b = getArguments();
            }

            if (b != null) {
                category = (Category) b.getSerializable("cate");
                singleMode = b.getBoolean("single");
            }

        }
        catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("CateFragment", "onCreateView");
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.layout_list, null);

        listView = (ListView) rootView.findViewById(R.id.listview);

        // A new adapter per created view, so each view starts empty and is filled by its own load
        // task.
        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view.setSelected(true);
                openStories(i);
            }
        });

        // The load needs the category id, so without a category the list stays empty.
        if (category != null) {
            new LoadCategoriesTask(adapter).execute();
        }

        adView = (AdView) rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A banner request is made each time the view is created.
        adView.loadAd(adRequest);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the category and the mode after the fragment is recreated.
        outState.putSerializable("cate", category);
        outState.putBoolean("single", singleMode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void openStories(int i) {
        // The tapped SubCategory is sent serialized under "catesub" in the extras of the intent.
        SubCategory subcate = adapter.getItem(i);
        Bundle bundle = new Bundle();
        bundle.putSerializable("catesub", subcate);
        Intent intent = new Intent(getActivity(), StoriesActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Lists the sub-categories with their thumbnails.
     */
    class CategoryAdapter extends ArrayAdapter<SubCategory> {
        /**
         * One listener per adapter, but its record of already shown URLs is static and shared.
         */
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener = new CategoryImageListener();

        Context context;

        public CategoryAdapter(Context context) {
            // The row layout given to the superclass is not used for drawing, since getView
            // inflates item_list_image itself.
            super(context, android.R.layout.two_line_list_item);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubCategory item;

            // Only a fresh row is inflated and given a ViewHolder; a recycled convertView already
            // carries one in its tag, so the findViewById lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_image, parent, false);

                ImageView iconImage = null;
                TextView textItem = null, textDetail = null;

                textItem = (TextView) convertView.findViewById(R.id.text);
                textDetail = (TextView) convertView.findViewById(R.id.detail);
                iconImage = (ImageView) convertView.findViewById(R.id.image);
                ViewHolder holder = new ViewHolder(textItem, textDetail, iconImage);

                convertView.setTag(holder);
            }


            // Set the data
            item = getItem(position);
            // A null item leaves a recycled row showing whatever it held before.
            if (item != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();

                holder.title.setText(item.getName());
                holder.detail.setText(item.getContent());
                holder.image.setContentDescription(item.getName());

                // Only a URL that URLUtil accepts goes to the image loader; anything else,
                // including null or an empty string, shows the plus drawable at once.
                if (URLUtil.isValidUrl(item.getThumb())) {
                    imageLoader.displayImage(item.getThumb(), holder.image, imageOptions, displayListener);
                }
                else {
                    // getDrawable(int, Theme) exists from Lollipop on; older versions use the
                    // one-argument form.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        holder.image.setImageDrawable(getResources().getDrawable(R.drawable.plus, null));
                    }
                    else {
                        holder.image.setImageDrawable(getResources().getDrawable(R.drawable.plus));
                    }

                }
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView detail;
            public ImageView image;

            public ViewHolder(TextView title, TextView detail, ImageView image) {
                this.title = title;
                this.detail = detail;
                this.image = image;
            }
        }

    }

    /**
     * Fetches on a background thread and adds the result to the adapter on the main thread; it
     * appends rather than replaces, so each run adds to what is already listed.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<SubCategory>> {
        private CategoryAdapter adapter;

        public LoadCategoriesTask(CategoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SubCategory> doInBackground(Void[] params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(ArrayList<SubCategory> categories) {
            applyCategories(categories);
        }

        @Override
        protected void onCancelled() {

        }

        protected ArrayList<SubCategory> fetchCategories(Void... params) {
            // A task cancelled before its fetch returns null, which applyCategories treats as
            // nothing to add.
            if (!isCancelled()) {
                ApiClient client = new ApiClient();
                // Reads the outer category, which onCreateView checks for null before starting the
                // task.
                return client.fetchSubCategories(category.getId());
            }

            return null;
        }

        protected void applyCategories(ArrayList<SubCategory> categories) {
            // A null result leaves the list untouched and opens nothing.
            if (categories != null) {
                for (SubCategory m : categories) {
                    adapter.add(m);
                }
                // One change notification after the whole batch has been added.
                adapter.notifyDataSetChanged();

                // Outside single mode, the sub-category at index 0, if any, is opened straight
                // after loading, while the fragment is still attached.
                if (!singleMode && !adapter.isEmpty() && isAdded()) {
                    openStories(0);
                }
            }
            super.onPostExecute(categories);
        }
    }
}
