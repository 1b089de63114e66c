/*
 * Supplies a Gallery with one full-screen-style image per GalleryImage. Each image is loaded by
 * Picasso from the app's files directory under galerije/<galleryName>/<filename>. Every image view
 * is sized to 97% of the screen's width and height.
 */
package com.calririx.icinestar.presentation.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.GalleryImage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private List<GalleryImage> items = new ArrayList<>(0);
    private final Context context;
    private final int imageBackground;
    private final String galleryName;
    private final Gallery.LayoutParams layoutParams;

    public ImageAdapter(Context localContext, List<GalleryImage> items, String galleryName) {
        context = localContext;
        TypedArray attrs = localContext.obtainStyledAttributes(R.styleable.Gallery1);
        imageBackground = attrs.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
        // A TypedArray must be recycled after its values are read.
        attrs.recycle();
        this.items = items;
        this.galleryName = galleryName;
        // Keeps 97% of each screen dimension, rounded; for example, 1080 px becomes 1080 - 32.4 =
        // 1047.6, which rounds to 1048.
        layoutParams =  new Gallery.LayoutParams(
                Math.round(context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().widthPixels * 0.03f),
                Math.round(context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDisplayMetrics().heightPixels * 0.03f)
        );
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the item's hash code as its id and returns 0 for a position past the end.
        if(items != null && items.size() > i)
            return items.get(i).hashCode();
        else return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup){

        // A new ImageView is created for every call; the view offered for reuse is not used.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(android.R.drawable.alert_dark_frame);
        String imgPath = String.format("file://%s/galerije/%s/%s", context.getFilesDir().getPath(), galleryName, items.get(i).getFilename());
        Picasso.get().load(imgPath).into(imageView);

        return imageView;

    }

}
