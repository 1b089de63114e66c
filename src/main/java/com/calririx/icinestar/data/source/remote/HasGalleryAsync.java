/*
 * Checks on a background thread whether the gallery feed at the URL passed as the first execute
 * argument parses into any images. onStarted runs on the UI thread before parsing, and onFinished
 * and then onCheckComplete run after it with the yes/no outcome.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.data.models.remote.SaxGallery;

import java.util.List;

public class HasGalleryAsync extends AsyncTask<String, String, Boolean> {
    private final Context context;
    private final Callback callback;

    public HasGalleryAsync(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String url = strings[0];
        SaxGallery saxGallery = new SaxGallery(context);
        List<?> images = saxGallery.parse(url);
        // Any non-empty result counts as a gallery, so a feed with a single image gives true.
        return images.size() > 0;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        super.onPostExecute(s);
        callback.onFinished();
        callback.onCheckComplete(s);
    }


    public interface Callback {
        void onStarted();
        void onCheckComplete(boolean hasGallery);
        void onFinished();
    }
}
