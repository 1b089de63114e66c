/*
 * Shows a film's large poster and lets the user set it as the wallpaper. onCreate looks up the
 * film in the local database by the FilmOID extra and starts DownloadBigPlakatAsync. The task
 * shows a spinner, downloads the poster image into the app's files/plakati folder on a background
 * thread, then dismisses the spinner and hands the film to renderImage. renderImage loads that
 * same file with Picasso and adds a long-press dialog; choosing the first option converts the
 * shown drawable to a bitmap and passes it to WallpaperManager.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.data.source.local.Db;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class PlakatActivity extends Activity {

    private static final String TAG = PlakatActivity.class.getSimpleName();

    @BindView(R.id.ivPlakat)
    public ImageView ivPlakat;

    /**
     * Created in onCreate before the task starts; onPreExecute shows it without a null check, so
     * that order must hold.
     */
    private ProgressDialog progressDialog;

    //region ANDROID CALLBACKS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plakat);
        ButterKnife.bind(this);

        createProgressDialog();

        Intent intent = getIntent();

        // Without extras nothing is loaded and the image view stays empty.
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // digni plakat PROJEKCIJE, na fly

                Db dbAdapter = new Db(this);
                Film film = dbAdapter.getFilm(extras.getString("FilmOID"));

                // The task runs with the OID read from the loaded Film, not with the extra itself.
                new DownloadBigPlakatAsync(this, film).execute(film.getFilmOID());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }
    //endregion

    //region CREATE PROGRESS
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // No message is set, so only the spinner shows; not cancelable, so back cannot hide it
        // during the download.
        progressDialog.setCancelable(false);
    }
    //endregion

    //region DOWNLOADING & RENDERING BIG PLAKAT
    public class DownloadBigPlakatAsync extends AsyncTask<String, Void, Film> {

        /**
         * As an inner class, the task also reaches the activity's progressDialog and renderImage.
         */
        private final Context context;
        private final Film film;

        public DownloadBigPlakatAsync(Context context, Film film) {
            this.context = context;
            this.film = film;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Film doInBackground(String... params) {
            String filmOID = params[0];
            ImageManager imageManager = new ImageManager(context);

            // save plakat on disk
            if (!TextUtils.isEmpty(filmOID)) {
                // The download URL is the configured Resize base plus the URL_PLAKATI format
                // filled with the graphic name, and the file is stored under that same name in the
                // "plakati" folder. An empty OID skips the download but still returns the film, so
                // rendering uses whatever file is already on disk.
                imageManager.DownloadFromUrl(
                        String.format(
                                ApplicationConfigurationService.getInstance().getAppConfig().Resize + context.getResources().getString(R.string.URL_PLAKATI),
                                film.getGraphicName()
                        ),
                        film.getGraphicName(),
                        "plakati"
                );
            }
            return film;
        }

        @Override
        protected void onPostExecute(Film film) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Runs on the UI thread after doInBackground has returned, so the file has been
            // written before Picasso reads it.
            renderImage(film);
        }
    }

    private void renderImage(Film film) {
        // Must match the folder and file name given to DownloadFromUrl in doInBackground.
        String plakatPath = "file://" + getFilesDir().getPath() + "/plakati/" + film.getGraphicName();
        Picasso.get().load(plakatPath).into(ivPlakat);

        ivPlakat.setOnLongClickListener(v -> {
            CharSequence options[] = new CharSequence[]{"Postavi kao wallpaper", "Izlaz"};

            AlertDialog.Builder builder = new AlertDialog.Builder(PlakatActivity.this);
            // Index 0 sets the wallpaper; picking the second option only closes the dialog.
            builder.setItems(options, (dialog, which) -> {
                // the user clicked on options[which]
                if (which == 0) {
                    setWallpaper();
                }
            });
            builder.create().show();

            // Returning false leaves the long press unconsumed.
            return false;
        });
    }
    //endregion

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap and is returned as is; any other drawable is
        // drawn onto a new ARGB_8888 bitmap of its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private void setWallpaper() {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        try {
            // getCurrent() picks the drawable actually shown when ivPlakat holds a container
            // drawable. A poster not (yet) loaded leaves none, which is reported as an error.
            if (ivPlakat.getDrawable() == null) throw new IOException("Plakat nije učitan");
            myWallpaperManager.setBitmap(drawableToBitmap(ivPlakat.getDrawable().getCurrent()));

            Toast.makeText(this, "Postavljen novi wallpaper!", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Both a failing setBitmap and the missing-drawable case end here: the message is
            // logged and a toast reports the failure.
            Log.e(TAG, e.getMessage());

            Toast.makeText(getApplicationContext(), "Došlo je do greške prilikom postavljanja wallpaper-a!", Toast.LENGTH_SHORT).show();
        }
    }
}
