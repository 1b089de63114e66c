/*
 * Shows the loyalty program page in a WebView and offers a button to top up a card. onCreate
 * leaves at once if there is no internet. Otherwise it hides the button for BiH centers, ties the
 * progress dialog to page loads, starts the banner and loads the page. The button opens top-up for
 * a user logged in by card, or else opens the login screen for a result; onActivityResult repeats
 * that check and either opens top-up or shows a toast. Login state comes from static fields of
 * MainActivity.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

public class LoyaltyProgramActivity extends Activity {
	/**
	 * onActivityResult matches this code to recognise the result from the login screen.
	 */
	private static final int REQUEST_CODE_PRIJAVA = 1001;
	@BindView(R.id.tvTitle) public TextView tvTitle;
	@BindView(R.id.imgBanner) public ImageView imgBanner;
	@BindView(R.id.ads) public RelativeLayout ads;
	@BindView(R.id.webView) public WebView webView;
	@BindView(R.id.button_nadoplati) public Button buttonNadoplati;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppCompatNoActionBarThemeSubpages);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loyalty_program);
		ButterKnife.bind(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Provjeri internet konekciju na uredjaju
		boolean isConnected = Helper.internetAvailable(LoyaltyProgramActivity.this);
		// Finishing here skips createProgressDialog, so the dialog stays null; the null checks in
		// onDestroy and in the page callbacks handle that.
		if (!isConnected) {
			Toast.makeText(LoyaltyProgramActivity.this, "Trenutno nije dostupna veza na Internet. Za pravilan rad aplikacije potrebno je imati ispravnu vezu na Internet.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// checkIfCentarIsBiH reads prefs, so prefs has to be assigned above this line.
		buttonNadoplati.setVisibility(checkIfCentarIsBiH() ? View.GONE : View.VISIBLE);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The isShowing check stops repeated onPageStarted calls, such as those for
				// redirects, from showing the dialog twice.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		});
		new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels)
				.startBannerAnimation();
		// The dialog is created before loadUrl so that the first onPageStarted finds it.
		createProgressDialog();
		// Otvori url stranicu u WebView-u
		webView.loadUrl(ApplicationConfigurationService.getInstance().getAppConfig().Iphone + getResources().getString(R.string.URL_LOYALTY));
	}

	private boolean checkIfCentarIsBiH() {
		String centarOid = prefs.getString("CENTAR_OID", "");
		// TEMP_CENTAR_OID is used only when CENTAR_OID is empty; if neither is set, an empty id is
		// passed on.
		centarOid = centarOid.isEmpty() ? prefs.getString("TEMP_CENTAR_OID", "") : centarOid;
		return Helper.isBiHCenter(centarOid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as a cancelled login, does nothing.
		if (requestCode == REQUEST_CODE_PRIJAVA && resultCode == Activity.RESULT_OK) {
			// A successful login by another mode than the card still ends in the toast.
			if (MainActivity.bLogedIn && MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
				Router.showNadoplata(LoyaltyProgramActivity.this);
			} else {
				Toast.makeText(this, "Za nadoplatu računa na kartici potrebno se ulogirati CineStar 2x bonus karticom!!", Toast.LENGTH_LONG).show();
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

	@OnClick(R.id.button_nadoplati)
	public void onNadoplatiClicked() {
		// Ako je korisnik ulogiran...
		if (MainActivity.bLogedIn && MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
			Router.showNadoplata(LoyaltyProgramActivity.this);
		} else {
			// Login is opened for a result, so onActivityResult can go on to top-up when it
			// returns RESULT_OK.
			startActivityForResult(Router.buildPrijavaIntent(LoyaltyProgramActivity.this), REQUEST_CODE_PRIJAVA);
		}
	}

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setCancelable(false);
	}

}
