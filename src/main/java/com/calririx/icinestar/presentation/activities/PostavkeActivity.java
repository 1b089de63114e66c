/*
 * Settings screen that shows the app version, runs the banner rotation and offers a button that
 * wipes local data and restarts the app from the splash screen. onCreate sets the window feature
 * and theme before super.onCreate and setContentView, then binds views, loads the default shared
 * preferences and fills the version label. The cache button depends on prefs being loaded by that
 * point.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.CinestarApplication;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.gcm.CatcheErasedListener;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Router;

public class PostavkeActivity extends Activity {

    @BindView(R.id.imgBanner) public ImageView imgBanner;
    @BindView(R.id.ads) public RelativeLayout ads;
    @BindView(R.id.tvVersion) public TextView textViewVersion;

    private SharedPreferences prefs;  //osobnoe/lokalnoe hranilishhe
    /**
     * Called last in onRemoveCacheClicked, after the splash screen is started and finish() is
     * called.
     */
    private CatcheErasedListener catcheErasedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Ukloni title sa aktivnosti
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //slusa kad izbrise catche
        catcheErasedListener = new CinestarApplication().catcheErasedListener;

        //uzmi temu (stil) koja nema ActionBar
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postavke);

        ButterKnife.bind(this);

        //dobavi prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();

        populate();
    }

    /**
     * Deletes the local database and every key in the default shared preferences, then clears the
     * picked date and opens the splash screen. An exception from either delete is swallowed, so
     * the reset, navigation and listener call still run.
     */
    @OnClick(R.id.btnRemoveCahce)
    public void onRemoveCacheClicked() {
        //ManualClearDb
        try {
            new Db(this).manualDeleteDb(false);

            //Clear SharedPrefs
            prefs.edit().clear().apply();

        } catch (Exception e) { }

        Constants.pickedDate = "";

        //Do splash activity
        Router.showSplash(this);

        // finish() only schedules teardown, so the listener call after it still runs on this
        // instance.
        finish();

        //Notify listener that the cache was erased
        catcheErasedListener.catcheErased();
    }

    /**
     * Reads versionName and versionCode of this package. If the lookup throws, both stay empty and
     * the label is set to an empty string. With versionName 2.4 and versionCode 31 the label reads
     * Verzija: 2.4.31 HR.
     */
    private void populate() {
        String vName = "";
        String verCode = "";

        try {
            //get version name
            vName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            verCode = Integer.toString(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        this.textViewVersion.setText(vName);
        if (!TextUtils.isEmpty(vName)) {
            String token = prefs.getString("registration_id", "");

            this.textViewVersion.setText("Verzija: "+vName+"."+verCode+" HR");

            TextUtils.isEmpty(token);
        }
    }

}
