/*
 * Shows an info web page in a WebView under a rotating banner; the page address is built from the
 * app config base URL. Header icons open settings or cinema selection. The WebViewClient shows the
 * progress dialog while a page loads and sends tel: and mailto: links to the dialer and the mail
 * app. Other links stay in the WebView, and a link to a PDF is also offered to an outside viewer.
 * The back key steps back through the WebView's history before it leaves the activity.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.presentation.utils.Router;

public class InfoActivity extends Activity {
	@BindView(R.id.imgBanner) public ImageView imgBanner;
	@BindView(R.id.ads) public RelativeLayout ads;
	@BindView(R.id.ivSettings) public ImageView btnSettings;
	@BindView(R.id.webView) public WebView webView;
	private ProgressDialog progressDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppCompatNoActionBarThemeSubpages);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		ButterKnife.bind(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// There is no null check here, so createProgressDialog has to run before the first
				// loadUrl, which is the order onCreate uses.
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
			}

			// tel: i mailto: linkove prosljedjuje odgovarajucoj aplikaciji
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("tel:")) {
					showDialUrl(url);
					return true;
				} else if(url.startsWith("mailto:")){
					showEmailUrl(url);
					return true;
				} else {
					// Returning true after loading the URL here keeps navigation inside this
					// WebView. Any URL that contains ".pdf", even inside its query, is also passed
					// to showPDF.
					view.loadUrl(url);
					if(url.contains(".pdf")) showPDF(url);
					return true;
				}

			}
		});

		// The banner is given the screen width in pixels.
		new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels)
				.startBannerAnimation();
		createProgressDialog();

		// Otvori url stranicu u WebView-u
		webView.loadUrl(ApplicationConfigurationService.getInstance().getAppConfig().Iphone + getResources().getString(R.string.URL_INFO));
	}
	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	// Settings icon on header
	@OnClick(R.id.ivSettings)
	public void onSettingsClicked() {
		Router.showPostavke(this);
	}
	@OnClick(R.id.ivLocation)
	public void onOdabirClicked() { Router.showOdabirKinaInfo(this); }

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted, and only while the WebView has history; otherwise the
		// default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void showDialUrl(String url){
		Router.showDial(this, url);
	}
	private void showEmailUrl(String url) {
		Uri uri = Uri.parse(url);
		uri = uri.buildUpon().appendQueryParameter("to", Uri.decode(url.replaceFirst("mailto:", ""))).build();
		Router.showEmail(this, uri);
	}

	private void showPDF(String url){

		final Uri uri = Uri.parse(url);
		try {
			Router.showPDF(this, uri);
		} catch (ActivityNotFoundException anfe) {
			// The failing URL is added to the end of the message, with no space before it.
			Toast.makeText(this,"Za pregled ove datoteke potrebna je PDF aplikacija koju mo\u017eete instalirati sa Google Play trgovine." + url,Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}


}
