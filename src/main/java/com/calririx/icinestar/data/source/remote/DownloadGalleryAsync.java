/*
 * Fetches a gallery listing and downloads each listed image at half the screen width into a folder
 * named after the gallery. Execute takes two arguments: the listing URL and an image URL pattern.
 * The parsed list goes to onListComplete only when it is non-empty, and onFinished always runs.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.calririx.icinestar.data.models.GalleryImage;
import com.calririx.icinestar.data.models.remote.SaxGallery;
import com.calririx.icinestar.data.source.ImageManager;

import java.util.List;

public class DownloadGalleryAsync extends AsyncTask<String, Void, List<GalleryImage>> {

    @NonNull private final Context context;
    @NonNull private final Callback callback;
    @NonNull private final String galleryName;
    @NonNull private final ImageManager imageManager;

    public interface Callback {
        void onStarted();
        void onFinished();
        void onListComplete(List<GalleryImage> images);
    }

    public DownloadGalleryAsync(@NonNull Context context,
                                @NonNull String galleryName,
                                @NonNull ImageManager imageManager,
                                @NonNull Callback callback) {
        this.context = context;
        this.galleryName = galleryName;
        this.imageManager = imageManager;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStarted();
    }

    @Override
    protected List<GalleryImage> doInBackground(String... params) {
        // Both execute arguments are required. Passing fewer than two throws here.
        String strURL = params[0];
        String strSlikaURL = params[1];

        SaxGallery sax = new SaxGallery(context);
        List<GalleryImage> images = sax.parse(strURL);

        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                // The pattern is filled with the gallery name, the file name (spaces in both
                // replaced by %20) and half the display width in pixels. On a screen 1080 pixels
                // wide the last slot gets 540. Integer division drops the odd half, so a width of
                // 1081 also gives 540.
                String slikaURL = String.format(strSlikaURL, galleryName.replace(" ", "%20"), images.get(i).getFilename().replace(" ", "%20"), (context.getResources().getDisplayMetrics().widthPixels / 2));
                // Files are stored under galerije/ plus the gallery name, keyed by the original
                // file name with its spaces kept.
                imageManager.DownloadFromUrl(slikaURL, images.get(i).getFilename(), "galerije/" + galleryName);
            }
       }
       return images;
    }

    @Override
    protected void onPostExecute(List<GalleryImage> images) {
        super.onPostExecute(images);

        if (images.size() > 0) {
            callback.onListComplete(images);
        }

        callback.onFinished();
    }
}
