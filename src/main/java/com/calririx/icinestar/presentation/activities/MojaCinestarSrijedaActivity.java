/*
 * Shows one web page inside this screen, with a banner and a wait dialog while pages load.
 * `onCreate` first checks for a connection and finishes the screen with a toast if there is none.
 * Otherwise it sets the header, configures the `WebView` and installs a client. The client sends
 * `mailto:` and `tel:` links to system apps and loads every other link in place. It also shows and
 * hides `progressDialog` as pages start and finish. The dialog is created before the first
 * `loadUrl`, and `onDestroy` dismisses it if it is still on screen.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.presentation.utils.Helper;

public class MojaCinestarSrijedaActivity extends Activity {

    @BindView(R.id.tvTitle) public TextView       tvTitle;
    @BindView(R.id.ivLocation) public ImageView   ivLocation;
    @BindView(R.id.webView) public WebView        webView;
    @BindView(R.id.imgBanner) public ImageView    imgBanner;
    @BindView(R.id.ads) public RelativeLayout     ads;

    public Context         context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Kept so the anonymous `WebViewClient` can ask whether this activity is finishing before
        // it shows the dialog.
        context = this;

        // `requestWindowFeature` has to run before `setContentView`, which is why it and the theme
        // come ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moja_cinestar_srijeda);
        ButterKnife.bind(this);

        // The `return` skips all later setup, so without a connection no client, banner or dialog
        // is created and no page is requested.
        if (!Helper.internetAvailable(this)) {
            Toast.makeText(this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        tvTitle.setText("Moja CineStar srijeda");
        // `INVISIBLE` hides the location icon but keeps its space in the header layout.
        ivLocation.setVisibility(View.INVISIBLE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Together with overview mode and the wide viewport, a scale of 1 opens the page zoomed
        // out to its full width.
        webView.setInitialScale(1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {

            // String-based callback used by older platform versions, with the same rules as the
            // request-based one below. `mailto:` opens a sending app, and `tel:` opens the dialer
            // without placing a call. Any other URL is loaded in this same `WebView`. Returning
            // `true` in every branch tells the `WebView` the client has handled the URL, so the
            // page never leaves for an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Check if link is email or phone number
                if (url.startsWith("mailto:")) {
                    // Handle "mailto:" links specially.
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    // Handle "tel:" links
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Request-based callback used by newer platform versions; it applies the same
            // three-way split on the request's URL string.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } else if (uri.toString().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }

            // The dialog is shown only if it exists, is not already up and the activity is not
            // finishing. A `BadTokenException` from a window that is already gone is logged rather
            // than allowed to crash the screen.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressDialog != null) {
                    if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                        try {
                            progressDialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("WindowManagerBad ", e.toString());
                        }
                    }
                }
            }

            // Every finished load closes the dialog, so a redirect chain shows it again on each
            // start and hides it at the end.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });

        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();

        // Created before `loadUrl` so that the first `onPageStarted` finds a non-null dialog to
        // show.
        createProgressDialog();
        // The address is the configuration's `Iphone` value with the `URL_SRIJEDA` string resource
        // appended directly, with no separator added.
        webView.loadUrl(ApplicationConfigurationService.getInstance().getAppConfig().Iphone + getResources().getString(R.string.URL_SRIJEDA));
    }

    /**
     * Dismissing here keeps a still-visible dialog from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Not cancelable, so the user cannot close it with Back. Only `onPageFinished` or `onDestroy`
     * remove it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

}
