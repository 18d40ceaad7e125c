/*
 * Serves one image cell per URL in the list. It checks the shared LruClass first and otherwise
 * loads through Universal Image Loader. Each loaded bitmap is stored under its URL, so a cell that
 * scrolls back into view is set straight from memory. Cells are plain ImageViews built in code,
 * with no layout file.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nu.fan.utils.LruClass;

import java.util.ArrayList;

/**
 * Shows a post's images, one square cell each, keeping loaded bitmaps in the shared LruClass.
 */
public class MultipleImagesAdapter extends RecyclerView.Adapter<MultipleImagesAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<String> imagesList;
    private LruClass lruClass;

    public MultipleImagesAdapter(Activity activity, ArrayList<String> imagesList, LruClass lruClass) {
        this.activity = activity;
        this.imagesList = imagesList;
        this.lruClass = lruClass;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // The height is a third of the screen width: a 1080 px wide screen gives 360 px cells. The
        // width fills the parent, and CENTER_CROP trims the image to fit.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Declared final so the listener can store the bitmap under the URL this cell asked for,
        // not under the imageUri that the loader reports.
        final String url = imagesList.get(position);
        Bitmap cached = lruClass.get(url);
        if (cached != null) {
            holder.imageView.setImageBitmap(cached);
        } else {
            ImageLoader.getInstance().displayImage(url, holder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    lruClass.put(url, loadedImage);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
