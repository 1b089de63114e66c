/*
 * Screen that shows one ticket's barcode and details, looked up by pickup code. onCreate starts an
 * unused-items fetch, reads the ticket fields from the intent extras, and draws them at once when
 * a pickup code is present. When the unused-items task finishes, checkForStavka searches the
 * flag-filtered list for that pickup code. A match redraws the screen from the item and shows the
 * success alert. With no match, fetchStavkaUsed loads the used items and searches them the same
 * way. The fields film, kada, dvorana, dvoranaSjedala, pickupCode, stavke and position are shared
 * between these callbacks and the drawing methods.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.GetStavkeFromCompeso;
import com.calririx.icinestar.data.source.remote.GetStavkeFromCompesoIskoristeno;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BarcodeActivity extends Activity {

	@BindView(R.id.barCod)
	public ImageView imgBarCod;


	@BindView(R.id.tvStavkaTitle)
	public TextView tvStavkaTitle;
	@BindView(R.id.tvStavkaKada)
	public TextView tvStavkaKada;

	@BindView(R.id.tvStavkaGdje)
	public TextView tvStavkaGdje;

	@BindView(R.id.tvStavkaPozicija)
	public TextView tvStavkaPozicija;
	@BindView(R.id.tvStavkaWebkod)
	public TextView tvStavkaWebkod;

	@BindView(R.id.payingTypeTV)
	public TextView tvPayingType;
	@BindView(R.id.cardNumberTV)
	public TextView tvCardNumber;
	@BindView(R.id.workerTV)
	public TextView tvWorker;
	@BindView(R.id.transactionIdTV)
	public TextView tvTransactionId;
	@BindView(R.id.transactionTimeTV)
	public TextView tvTransactionTime;

	@BindView(R.id.timeLanguageTV)
	public TextView timeLanguageTV;

	@BindView(R.id.blackLineTV) public TextView blackLine;
	@BindView(R.id.transactionIdText) public TextView transactionIdText;
	@BindView(R.id.cardNumberText) public TextView cardNumberText;
	@BindView(R.id.workerText) public TextView workerText;
	@BindView(R.id.payingTypeText) public TextView payingTypeText;

	private SharedPreferences prefs;
	/**
	 * Holds the items from the most recent fetch: first the unused items with flag "1", later
	 * possibly the used items. checkForStavka searches this list.
	 */
	private List<Stavka> stavke = new ArrayList<>(0);
	private String pickupCode;
	private String film;
	private String kada;
	private String dvorana;
	private ProgressDialog progressDialog;
	private String dvoranaSjedala;
	/**
	 * Empty default keeps the comparisons in onBackPressed off null when no PrevActivity extra is
	 * given.
	 */
	private String previousActivity = "";
	/**
	 * True unless the showAlertDialog extra turns it off; showAlert checks it.
	 */
	private boolean shouldShowAlert = true;
	/**
	 * Index into stavke read by setBuyingDataFromRemote. It comes from the position extra, then
	 * checkPosition recomputes it after the unused fetch.
	 */
	private int position = 0;
	/**
	 * The resolved center, never left as one of the two aggregate values; used by usedItemsUrl and
	 * getWorker.
	 */
	private String centerOID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setTheme(R.style.AppCompatNoActionBarThemeSubpages);
		setContentView(R.layout.activity_barcode);
		// Must run before any @BindView field is touched; setTextViewsForLanguage and the
		// visibility calls below would otherwise use null views.
		ButterKnife.bind(this);

		createProgressDialog();

		setTextViewsForLanguage();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The override applies only to this activity's window and lasts while it is shown.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The aggregate "zagreb_svi_centri" and "split_svi_centri" values are swapped for a single
		// center OID because the center lookup and the used-items URL need one concrete center.
		centerOID = prefs.getString("CENTAR_OID", "37000000014FEPADHG");
		if (centerOID.equalsIgnoreCase("zagreb_svi_centri")) {
			centerOID = "37000000014FEPADHG";
		} else if (centerOID.equalsIgnoreCase("split_svi_centri")) {
			centerOID = "97000000014FEPADHG";
		}

		// The fetch starts before the extras are read; its callbacks compare items against
		// pickupCode, which is filled in below.
		fetchStavka();

		// Hide what should not be shown
		tvTransactionTime.setVisibility(View.GONE);
		tvCardNumber.setVisibility(View.GONE);
		tvPayingType.setVisibility(View.GONE);
		tvWorker.setVisibility(View.GONE);
		tvTransactionId.setVisibility(View.GONE);
		blackLine.setVisibility(View.GONE);
		timeLanguageTV.setVisibility(View.GONE);
		transactionIdText.setVisibility(View.GONE);
		cardNumberText.setVisibility(View.GONE);
		workerText.setVisibility(View.GONE);
		payingTypeText.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("PickUpCode")) {
					pickupCode = bundle.getString("PickUpCode");
					FirebaseCrashlytics.getInstance().log("BaarCode. PickUpCode: " + pickupCode);
				}
				if (bundle.containsKey("Film"))
					film = bundle.getString("Film");
				else
					if (TextUtils.isEmpty(pickupCode)) {
					}
				if (bundle.containsKey("Kada"))
					kada = bundle.getString("Kada");
				if (bundle.containsKey("Dvorana"))
					dvorana = bundle.getString("Dvorana");
				if (bundle.containsKey("DvoranaSjedala"))
					dvoranaSjedala = bundle.getString("DvoranaSjedala");
				if (bundle.containsKey("PrevActivity"))
					previousActivity = bundle.getString("PrevActivity");
				if (bundle.containsKey("showAlertDialog"))
					shouldShowAlert = bundle.getBoolean("showAlertDialog", true);
				if (bundle.containsKey("position"))
					position = bundle.getInt("position", 0);

			}
		}
		FirebaseCrashlytics.getInstance().log("BarCode prije populate. PickUpCode: " + pickupCode);
		// Records a non-fatal exception on every open, so the Crashlytics log lines above reach
		// the report together with it.
		FirebaseCrashlytics.getInstance().recordException(new Exception("Ispisi pickupCode-a"));
		// With no pickup code nothing is drawn here. A later match in checkForStavka needs an item
		// whose pickup code equals this one, ignoring case, so a null code never matches.
		if (!TextUtils.isEmpty(pickupCode)) {
			populateBarcode(pickupCode);
			populate();
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps it from outliving the destroyed
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Coming from either purchase screen, Router.showResetMain is called before finishing;
		// from anywhere else the screen just finishes.
		if (previousActivity.equalsIgnoreCase("EpayActivity") || previousActivity.equalsIgnoreCase("KupovinaRezervacija")) {
			Router.showResetMain(this);
		}

		finish();

	}

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.please_wait));
		// Non-cancelable, so the user cannot dismiss the spinner while a fetch is running.
		progressDialog.setCancelable(false);

	}

	/**
	 * Start populating Barcode through Web service
	 * @param code
	 */
	private void populateBarcode(String code) {

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int widthPx = metrics.widthPixels;

        int imgWidth = Math.round(widthPx / 2.49f);
        // The resource string is a format pattern that receives the pickup code. Picasso downloads
        // the resulting image asynchronously into imgBarCod.
        String url = String.format(this.getResources().getString(R.string.URL_GET_Q_BARCOD), code);
		Picasso.get().load(url).into(imgBarCod);

	}

	/**
	 * Populates title, web code, date of performance etc.
	 */
	private void populate() {
		// Any exception is caught and only logged, such as film being null at the equals call.
		// Views set before the failure keep their new text, and the position view stays unchanged.
		try {
			tvStavkaTitle.setText(film);
			tvStavkaWebkod.setText(String.format("Web kod: %s", pickupCode));
			tvStavkaKada.setText(kada);
			tvStavkaGdje.setText(dvorana);
			// This one title gets "NG" in the position view instead of the hall-and-seat text.
			if(film.equals("Filmski NG program")) {
				tvStavkaPozicija.setText("NG");
			} else {
				tvStavkaPozicija.setText(dvoranaSjedala);
			}

		} catch (Exception e) {
			Log.d("ContentValues", "populate: problems");
		}
	}

	/**
	 * Retrieves all unused purchases
	 */
	private void fetchStavka() {

		// Fetches the unused items for MainActivity.strUserName. onStavkeComplete keeps only the
		// flag-"1" items and recomputes position. onFinished either shows the alert on a match or
		// falls back to the used-items fetch.
		GetStavkeFromCompeso task = new GetStavkeFromCompeso(this, MainActivity.strUserName, new GetStavkeFromCompeso.Callback() {

			@Override
			public void onStarted() {
				// The dialog is rebuilt if missing, so show never runs on null.
				if (progressDialog == null) {
					createProgressDialog();
				}
				progressDialog.show();
			}

			@Override
			public void onStavkeComplete(List<Stavka> datas) {

				stavke.clear();
				stavke.addAll(datas);

				// filterList builds a new list from the refilled one. For example, items with
				// flags "1", "0", "1" leave two entries.
				stavke = filterList();

				try {
					// If checkPosition throws, the exception is swallowed and position keeps its
					// previous value.
					position = checkPosition();

				} catch (Exception e) {

				}

				progressDialog.dismiss();

			}

			@Override
			public void onFinished() {

				progressDialog.dismiss();


				// checkForStavka also redraws the screen when it finds the pickup code, so only
				// the alert is left to do here.
				if (!checkForStavka()) {
					fetchStavkaUsed();
				} else {
					showAlert();
				}


			}
		});
		// The base Compeso address from the app config plus a resource pattern, filled with the
		// encoded user name and a center. The center here is the raw preference value, not the
		// resolved centerOID.
		String url = String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + getResources().getString(R.string.URL_LISTA_REZERVACIJA),
				Helper.encode(MainActivity.strUserName), prefs.getString("CENTAR_OID", centerOID));
		// The aggregate tokens can still appear in the URL because the raw preference was used
		// above, so they are replaced in the finished text.
		url = url.replace("zagreb_svi_centri", "10000000014OCPXCOG");
		url = url.replace("split_svi_centri", "97000000014FEPADHG");
		task.execute(url);

	}

	/**
	 * Keeps the current position unless the intent carries a uspjesna_kupnja extra or its position
	 * extra equals Constants.noPositionNumber; either of those yields noPositionNumber. A missing
	 * position extra reads as 0.
	 */
	private int checkPosition() {
		int result;
		if (getIntent().getStringExtra("uspjesna_kupnja") == null && getIntent().getIntExtra("position", 0) != Constants.noPositionNumber) {
			result = position;
		} else {
			result = Constants.noPositionNumber;
		}
		return result;
	}

	/**
	 * Apparently not used
	 */
	private void setBuyingDataFromLocal() {
		// Only NullPointerException is caught here; any other failure propagates to the caller.
		try {
			tvTransactionTime.setText(getTimeAndDate());
			tvCardNumber.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("UserName", ""));
			String typeOfPayment = getPayingType(Constants.payingType);
			tvPayingType.setText(typeOfPayment);
			tvWorker.setText(getWorker());
			tvTransactionId.setText(getTransactionID());

		} catch (NullPointerException e) {
			Log.d("ContentValues", "setBuyingDataLocal: greška");
		}
	}

	private void setBuyingDataFromRemote() {
		// Expects position to be a valid index into stavke. Constants.noPositionNumber or any
		// other out-of-range value throws, since nothing here checks the range.
		tvTransactionTime.setText(stavke.get(position).getTransactionTime());
		tvPayingType.setText(getPayingType(stavke.get(position).getPayingType()));
		tvCardNumber.setText(stavke.get(position).getUsernameCard());
		// A transaction id starting with "/n" is shown as an empty string.
		tvTransactionId.setText(stavke.get(position).getTransactionId().startsWith("/n") ? "" : stavke.get(position).getTransactionId());
		tvWorker.setText(stavke.get(position).getWorker());
	}

	/**
	 * Filters an eventual list of purchases by flag
	 */
	private List<Stavka> filterList() {
		// Returns a new list; stavke is changed only when the caller assigns the result.
		return Stream.of(stavke).filter(this::filterPurchased).collect(Collectors.toList());
	}

	private boolean filterPurchased(Stavka stavka) {
		// Keeps an item only when its flag equals "1", ignoring case.
		return stavka.getFlag().equalsIgnoreCase("1");
	}


	/**
	 * Builds the current local time as day.month.year. hour:minute:second, zero-padding every part
	 * except the year to two digits. For example, day 5, month index 2, hour 9, minute 7 and
	 * second 3 give "05.03.", then the year, then ". 09:07:03".
	 */
	private String getTimeAndDate() {
		Calendar calendar = Calendar.getInstance();
		//Get seconds
		String seconds = calendar.get(Calendar.SECOND) + "";
		if (seconds.length() < 2) {
			seconds = "0" + seconds;
		}
		//Get minutes
		String minutes = calendar.get(Calendar.MINUTE) + "";

		if (minutes.length() < 2) {
			minutes = "0" + minutes;
		}
		//Get hour
		String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		//Get day of month
		String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
		if (day.length() < 2) {
			day = "0" + day;
		}

		//Get month
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
		month = month + 1;
		String monthString = month + "";
		if (monthString.length() < 2) {
			monthString = "0" + monthString;
		}

		//Get year
		String year = calendar.get(Calendar.YEAR) + "";

		//Return date and time
		return day + "." + monthString + "." + year + ". " + hour + ":" + minutes + ":" + seconds;

	}

	/**
	 * Takes the order_id extra; a value starting with "/n" becomes empty. When the extra is
	 * absent, it falls back to Constants.order_id.
	 */
	private String getTransactionID() {
		String transactionID = "";
		if (getIntent().getStringExtra("order_id") != null) {
			if (getIntent().getStringExtra("order_id").startsWith("/n")) {
				transactionID = "";
			} else {
				transactionID = getIntent().getStringExtra("order_id");
			}
		} else {
			transactionID = Constants.order_id;
		}

		return transactionID;
	}

	private String getWorker() {
		String worker = "TSAPPS";

		// The worker label is "TSAPPS" followed by the abbreviation of the resolved center, read
		// from the local Db.
		Db db = new Db(this);

		worker += db.getCentar(centerOID).getCenterAbbr();

		return worker;
	}

	private String getPayingType(String payingType) {
		// Each of the five card brand names maps to Constants.card, and any other value is
		// returned unchanged. A null argument throws NullPointerException, because switch on a
		// String does.
		switch (payingType) {
			case "Visa":
        payingType = Constants.card;
				break;

			case "Diners":
        payingType = Constants.card;
				break;

			case "American Express":
        payingType = Constants.card;
				break;

			case "MasterCard":
        payingType = Constants.card;
				break;

			case "Maestro":
        payingType = Constants.card;
				break;
		}

		return payingType;
	}

	/**
	 * Second lookup, reached only when the unused items held no match. Its items replace stavke
	 * unfiltered, so any flag passes here.
	 */
	private void fetchStavkaUsed() {
		GetStavkeFromCompesoIskoristeno task = new GetStavkeFromCompesoIskoristeno(this, MainActivity.strUserName, new GetStavkeFromCompesoIskoristeno.Callback() {
			@Override
			public void onStarted() {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onStavkeComplete(List<Stavka> datas) {

				// A null result leaves stavke as the filtered unused list from the first fetch.
				if (datas != null) {
					if (stavke != null) {
						stavke.clear();
						stavke.addAll(datas);
					} else {
						stavke = new ArrayList<>();
					}
				}
			}

			@Override
			public void onFinished() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}


				// Without a match, no alert is shown and no further fetch starts; the screen keeps
				// whatever onCreate drew from the extras.
				if (checkForStavka()) {
					showAlert();
				}
			}
		});

		task.execute(usedItemsUrl());
	}

	private String usedItemsUrl() {
		// Builds the URL from the CustomerOID in the first entry of MainActivity.user and the
		// resolved centerOID. An empty entry yields an empty URL string, which is still handed to
		// the task.
		if (!MainActivity.user.get(0).isEmpty()) {
			return String.format(ApplicationConfigurationService.getInstance().getAppConfig().Compeso + getResources().getString(R.string.URL_LISTA_REZERVACIJA_ISKORISTENO),
					Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID"), centerOID);
		}
		return "";
	}

	private void setTextViewsForLanguage() {
		// Sets a fixed label, although onCreate hides this view right afterwards.
		timeLanguageTV.setText("Vrijeme transakcije");

	}

	private boolean checkForStavka() {
		boolean flag = false;
		if (!stavke.isEmpty()) {
			// The loop does not stop at the first match. If several items share the pickup code,
			// each one redraws the screen and the last one wins.
			for (int i = 0; i < stavke.size(); i++) {
				if (stavke.get(i).getPickupCode()
						.equalsIgnoreCase(pickupCode)) {
					Stavka stavka = stavke.get(i);
					film = stavka.getNaziv_predstave();
					// pickupCode takes the item's own spelling, which can differ in case from the
					// requested code.
					pickupCode = stavka.getPickupCode();
					kada = stavka.getDatum_vrijeme_HR();
					dvorana = stavka.getCentar();
					dvoranaSjedala = stavka.getDvorana_i_sjedala();

					populateBarcode(pickupCode);
					populate();
					flag = true;
				}
			}
		}
		return flag;
	}

	private void showAlert() {
		// When the showAlertDialog extra was false, nothing is shown.
		if (shouldShowAlert) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.transaction_success)).setCancelable(false).setPositiveButton("U redu", (dialog, which) -> dialog.dismiss()).create().show();
		}
	}

}
