/*
 * Shows the category list in a ListView with a banner ad below it. OnCreate configures the shared
 * image loader, and onCreateView builds the list around an empty CategoryAdapter. It then starts
 * LoadCategoriesTask, which fetches categories through ApiClient on a background thread and adds
 * them to the adapter on the UI thread. Tapping a row serialises that Category under "cate" and
 * opens CateSubActivity. Thumbnail loads report to FadeInListener, whose static URL list makes
 * each image fade in only the first time it is shown in the process.
 */
package com.renrevio.dinhduongchobe;

import android.app.Activity;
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

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrevio.model.Category;
import com.renrevio.network.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CateFragment extends Fragment {
    private CategoryAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plus drawable stands in while an image is loading, when its URI is empty, and when
        // loading fails. Caching in memory and on disk avoids refetching thumbnails as rows
        // scroll.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.plus)
                .showImageForEmptyUri(R.drawable.plus)
                .showImageOnFail(R.drawable.plus)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton, and it must be initialised before getView calls displayImage
        // on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        Log.d("CateFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("CateFragment", "onCreateView");

        // The cast requires main_layout's root to be a RelativeLayout. The view is inflated
        // without a parent and returned for the fragment to attach.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        ListView listView = (ListView)rootView.findViewById(R.id.listview);
        // A new adapter is created each time the view is built, and it stays empty until the task
        // below delivers its result.
        adapter = new CategoryAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is used directly as the adapter index, which holds because the list
                // has no header views.
                openCategory(i);
            }
        });

        adView = (AdView)rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The task keeps a reference to this adapter and fills it when the fetch completes, so
        // rows appear only after the network call has returned.
        LoadCategoriesTask backgroundTask = new LoadCategoriesTask(adapter);
        backgroundTask.execute(new Void[0]);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            System.out.println("onAttachonAttach");
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    class CategoryAdapter extends ArrayAdapter<Category> {
        /**
         * Each adapter gets its own listener instance, but the fade-in memory it consults is
         * static and therefore shared by all of them.
         */
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener displayListener = new FadeInListener();
        Context context;

        public CategoryAdapter(Context context) {
            super(context, android.R.layout.two_line_list_item);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its child views looked up only when there is nothing to
            // recycle. The holder stored as the tag lets recycled rows skip those lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_list_image, parent, false);
                TextView text = (TextView) convertView.findViewById(R.id.text);
                TextView detail =  (TextView) convertView.findViewById(R.id.detail);
                ImageView iv = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(new ViewHolder(text, detail, iv));
            }

            Category obj = getItem(position);
            // If the item is null, a recycled row keeps whatever it was showing before.
            if (obj != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.titleView.setText(obj.getName());
                holder.detailView.setText(obj.getContent());
                holder.imageView.setContentDescription(obj.getName());
                // A thumb that URLUtil rejects, such as an empty string, gets the plus drawable
                // directly without a call to the loader.
                if (URLUtil.isValidUrl(obj.getThumb()))
                    imageLoader.displayImage(obj.getThumb(), holder.imageView, imageOptions, displayListener);
                else
                    holder.imageView.setImageResource(R.drawable.plus);
            }

            return convertView;
        }

       private class ViewHolder {
            public TextView titleView;
           public TextView detailView;
            public ImageView imageView;

            public ViewHolder(TextView titleView, TextView detailView, ImageView imageView) {
                this.titleView = titleView;
                this.detailView = detailView;
                this.imageView = imageView;
            }
        }
    }

    /**
     * Fades an image in the first time its url is displayed.
     */
    public static class FadeInListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

        /**
         * Static and synchronised, so the list outlives any single fragment and can be updated
         * from loader callbacks. It gains one entry per distinct URL, and contains() scans the
         * whole list.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored. The cast assumes the loader was given an ImageView, which
            // is the only kind of view getView passes.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: when a row scrolls back into view with a URL already in the list, the
                // image is shown without animating.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * The Category must be Serializable for putSerializable; CateSubActivity reads it back under
     * the same "cate" key.
     */
    private void openCategory(int position) {
        Category obj = adapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", obj);

        Intent intent = new Intent(getActivity(), CateSubActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * DoInBackground delegates to fetchCategories on a worker thread, and onPostExecute delegates
     * to showCategories on the UI thread.
     */
    public class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<Category>> {
        private CategoryAdapter adapter;

        @Override
        protected ArrayList<Category> doInBackground(Void[] params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Category> result) {
            showCategories(result);
        }

        public LoadCategoriesTask(CategoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ArrayList<Category> fetchCategories(Void ... params) {
            // Cancellation is checked only before the request starts. Once ApiClient has begun the
            // request, it runs to completion.
            if (isCancelled()) {
                return null;
            }
            // ApiClient returns null on any failure, so a failed fetch reaches showCategories as
            // null.
            return new ApiClient().fetchCategories();
        }

        @Override
        protected void onCancelled() {
        }

        protected void showCategories(ArrayList<Category> lstCategory) {
            // A null result leaves the list empty and shows no error to the user.
            if (lstCategory != null) {
                for (Category category : lstCategory) {
                    adapter.add(category);
                }
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(lstCategory);
        }

    }
}
