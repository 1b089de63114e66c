/*
 * Shows a film's gallery images in a Gallery widget, with the current position as "Slika n /
 * total" in the title. onCreate reads the FILM_OID extra and loads the film from the local Db. If
 * it has no images yet, it starts DownloadGalleryAsync with the film's gallery URL and a resize
 * URL. The download's callbacks show the progress dialog, store the image list, then attach the
 * adapter and restore the selection. The static imageShowing keeps the selected index between
 * instances of this activity, and without a film id the activity finishes at once.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.GalleryImage;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.DownloadGalleryAsync;
import com.calririx.icinestar.presentation.views.adapters.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Static, so the last selected index outlives this activity, and onFinished uses it to
	 * reselect that image after a new download.
	 */
	public static int imageShowing = 0;
	@BindView(R.id.tvTitle) public TextView tvTitle;
	@BindView(R.id.ga) public Gallery galleryView;

	/**
	 * Starts empty and is replaced by the list passed to onListComplete; the title and the adapter
	 * both read its size.
	 */
	private List<GalleryImage> slike = new ArrayList<>(0);
	public ProgressDialog progressDialog;



	@Override
	protected void onCreate(Bundle instanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppCompatNoActionBarThemeSubpages);
		super.onCreate(instanceState);
		setContentView(R.layout.activity_gallery);
		ButterKnife.bind(this);
		final Intent intent = getIntent();
		// Defaults to empty, so a missing intent or missing extras leads to the finish() branch
		// below.
		String filmOid = "";
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				filmOid = extras.getString("FILM_OID");
			}
		}

		// Records the selected index from the start; when a film id is present, a listener that
		// also updates the title replaces it below.
		galleryView.setOnItemSelectedListener(this);

		if (!TextUtils.isEmpty(filmOid)) {
			final ImageManager mgr = new ImageManager(this);
			final Db db = new Db(this);
			final Film film = db.getFilm(filmOid);
			// The dialog must exist before the download starts, because onStarted shows it without
			// a null check.
			createProgressDialog();
			if(slike.size() > 0){
				galleryView.setAdapter(new ImageAdapter(this, slike, film.getGalleryName()));
				tvTitle.setText(String.format("Slika 1 / %s", slike.size()));
			} else {

				// Callbacks run in this order: onStarted shows the dialog, onListComplete replaces
				// the activity's slike, and onFinished builds the adapter from that field, so it
				// sees the new list. The first execute argument is the gallery URL with the film's
				// gallery name formatted in and spaces turned into %20, so "My Film" becomes
				// "My%20Film". The second argument is the resize URL.
				new DownloadGalleryAsync(this, film.getGalleryName(), mgr, new DownloadGalleryAsync.Callback(){

					@Override
					public void onStarted() {
						progressDialog.show();
					}

					@Override
					public void onListComplete(List<GalleryImage> slike) {
						GalleryActivity.this.slike = slike;
					}

					@Override
					public void onFinished() {
						galleryView.setAdapter(new ImageAdapter(getApplicationContext(), slike, film.getGalleryName()));
						tvTitle.setText(String.format("Slika 1 / %s", slike.size()));
						galleryView.setSelected(true);
						// If index 2 (the third image) was shown last time, reopening the gallery
						// selects index 2 again once the images arrive.
						galleryView.setSelection(imageShowing);
						progressDialog.dismiss();
					}
				}).execute(
						String.format(ApplicationConfigurationService.getInstance().getAppConfig().SlikeIphone + getResources().getString(R.string.URL_GALERIJA), film.getGalleryName().replace(" ", "%20")),
						ApplicationConfigurationService.getInstance().getAppConfig().Resize2 + getResources().getString(R.string.URL_RESIZE));
			}

			galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					// Position is zero-based, so the first image shows as "Slika 1 / n".
					tvTitle.setText(String.format("Slika %s / %s", position + 1, slike.size()));
					imageShowing = position;
				}
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		} else {
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so that its window does not outlive this
		// activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCancelable(false);
	}


	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Only in effect until onCreate installs the listener that also updates the title; when
		// FILM_OID is missing it stays, but the activity finishes.
		imageShowing = i;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
