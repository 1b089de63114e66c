/*
 * Drives the purchase of an existing cinema reservation: it finds the reservation stored locally
 * by its pickup code, asks the server for its real price and the customer's bonus balances, and
 * lets the user apply bonus points or bonus tickets before paying. The flow is a chain of
 * AsyncTasks: onCreate starts the price fetch, whose onPostExecute builds the payment list, wires
 * the pay button and starts the bonus fetch. The plus and minus icons rerun a pricing task with
 * the new bonus counts. The pay button either sells the reservation with bonuses on the server or
 * hands the price and customer data to EpayActivity. Errors are reported as "CINESTAR_KUPNJA"
 * broadcasts, which the receiver registered in onResume listens for.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calririx.icinestar.CinestarBroadcastReceiver;
import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.Utils;
import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Kupnja rezervacije
 */

public class KupovinaRezervacija extends Activity {
	private static final String TAG = "KupovinaRezervacija";
	private TextView tvFilmTitle , tvDatum,tvCenter,tvAuditorium,tvBrojUlaznica,tvPodrucje,tvCijena;
	private Spinner spinnerVrstaPlacanja;
	private Button btnRezerviraj;
	/**
	 * Filled from the local Db in onCreate only to find the reservation whose pickup code matches
	 * the intent extra.
	 */
	private List<Stavka> stavka_list = null;
	private CinestarBroadcastReceiver cbr = null;
	/**
	 * Starts empty and is set from the package versionName only inside KupnjaStarsClubAsync, so
	 * the price requests made before a purchase attempt send whatever it holds at that moment.
	 */
	private String version = "";
	/**
	 * Shown by the first price task and dismissed by the later task that loads bonuses, so it
	 * stays up across that whole chain.
	 */
	public ProgressDialog pd = null;
	private String reservationNumber;
	private Bundle extras;
	/**
	 * One of the Constants.BONUS_* codes, set by each plus or minus click just before
	 * AsyncGetPriceTicketForSelectionOnChange runs; that task reads it to decide which counter to
	 * move.
	 */
	private int action;
	private Stavka stavka;
    private String[] seatNumbers;
    private Context c;
    ArrayList<HashMap<String, String>> hash_bonusi;
    ArrayList<HashMap<String, String>> hash_sjedala;
    /**
     * Bonus bookkeeping: ukupno* are the balances reported by the server, odabrano* are how many
     * tickets the user chose to cover with each kind, and *CostPerTicket is the price of one
     * ticket in that kind. The number of tickets covered by points plus those covered by bonus
     * tickets never exceeds the reservation's ticket count.
     */
    private int ukupnoBrojBonusBodova = 0 , ukupnoBrojBonusUlaznica = 0, odabranoBrojBonusUlaznice = 0,
            odabranoBrojBonusBodova = 0, bonusBodoviCostPerTicket = 0, bonusBodoviSeatNumber = 0, bonusUlazniceSeatNumber = 0,
            bonusUlazniceCostPerTicket = 0, ukupno_ulaznica = 0;
    /**
     * konacna_cijena is the amount currently payable after bonuses, while total_cijena keeps the
     * undiscounted price from the first request so it can be restored when no bonus is selected.
     */
    private float konacna_cijena = 0, total_cijena;
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, so the text can be
     * parsed back with Float.parseFloat and only becomes a comma in setPrice.
     */
    private DecimalFormat dec = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
    private Button btnBonus;
    private ImageView ivMinusUlaznice, ivPlusUlaznice, ivMinusBodovi, ivPlusBodovi;
    private EditText editUlaznice, editBodovi;
    private String sEditBodovi = "0",sTvBonusBodovi = "", sEditUlaznice = "0" , sTvBonusUlaznice = "";
    private RelativeLayout rlBonusWrapper, rlIskoristiteBonus;
    private TextView tvBonusBodovi, tvBonusUlaznice, tvBonusUlaznice_2;
 	private Db db;
 	private SharedPreferences.Editor editor;
 	private SharedPreferences prefs;
 	private String odabrana_vrsta_placanja = "";
 	ArrayList<HashMap<String, String>> hash_total_sum;
    /**
     * Always true, so the "use bonus" row is shown whenever the price is above zero and some
     * balance exists.
     */
    final boolean isBonusAvailable = true;
 	/**
 	 * arrVrstePlacanja holds the normal payment methods, and arrBonus holds the single entry that
 	 * replaces them in the spinner when bonuses bring the price to zero.
 	 */
 	ArrayList<String> arrVrstePlacanja;
 	ArrayList<String> arrBonus;
 	private Centar centar = new Centar();
 	private String valuta = "";
    private final AppConfig config = ApplicationConfigurationService.getInstance().getAppConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and the theme before
		// super.onCreate, or they have no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppCompatNoActionBarThemeSubpages);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rezervacija);
        c = this;
        action = Constants.BONUS_NOT_DEFINED;
    	pd = new ProgressDialog(this, R.style.MainDialogTheme);
		pd.setMessage(getString(R.string.please_wait));
		pd.setCancelable(false);
    	prefs = PreferenceManager.getDefaultSharedPreferences(c);
        valuta = Helper.convertEuroToProperText(prefs.getString("VALUTA", ""), true);
        editor = prefs.edit();

		// Each of the three failure branches below calls finish() and then falls through to the
		// end of the method, because the nested else chain holds all remaining setup.
		extras = getIntent().getExtras();
		db = new Db(c);

		if(extras == null)
		{
			Toast.makeText(c, "Nemam ulaznih parametara", Toast.LENGTH_LONG).show();
			Log.i(TAG, "Nemam ulaznih parametara - 1");
  			finish();
		}
		else

			if(extras.getString("RESERVATION_NUM") == null)
			{
				Toast.makeText(c, "Nemam ulaznih parametara", Toast.LENGTH_LONG).show();
				Log.i(TAG, "Nemam ulaznih parametara - 2");

	  			finish();
			}
			else
				if(extras.getString("RESERVATION_NUM").equalsIgnoreCase(""))
				{
					Toast.makeText(c, "Nemam ulaznih parametara", Toast.LENGTH_LONG).show();
					Log.i(TAG, "Nemam ulaznih parametara - 2");

		  			finish();
				}
				else
				{

					reservationNumber = extras.getString("RESERVATION_NUM");
					// Default payment method until the spinner listener picks one.
					odabrana_vrsta_placanja = "MasterCard";

					boolean bFound = false;


					// A Stavka already held is reused. Otherwise the stored list is scanned and
					// the first entry whose pickup code equals the extra (ignoring case) is taken.
					if(!(stavka == null))
					{
						bFound = true;
					}
					else
					{
						stavka_list = new ArrayList<Stavka>();
						stavka_list = db.getStavke();

			    		for(int i = 0; i < stavka_list.size();i++ )
			    		{
			    			if(stavka_list.get(i).getResNumPickupCode().equalsIgnoreCase(reservationNumber))
			    			{
			    				stavka = stavka_list.get(i);
			    				bFound = true;
			    				break;
			    			}
			    		}
					}

					if(!bFound)
					{
						Toast.makeText(c, "Nemam tražene rezervacije u bazi", Toast.LENGTH_LONG).show();
						Log.i(TAG, "Nemam trazene rezervacije u bazi");
						finish();
					}
					else
					{
						// The centre's currency later decides whether card brands are offered.
						centar = db.getCentar(stavka.getCentarOID());

						hash_total_sum = new ArrayList<HashMap<String,String>>();

						// Started before the views are looked up, which works because its
						// onPostExecute runs on the main thread only after onCreate has returned
						// and every view field below is set.
						new AsyncGetRealPrice().execute(new String[] { "" });

						tvFilmTitle = findViewById(R.id.tvFilmTitle);
						tvDatum = findViewById(R.id.tvDatumProjekcije);
						tvCenter = findViewById(R.id.tvCenter);
						tvAuditorium = findViewById(R.id.tvAuditorium);
						tvBrojUlaznica = findViewById(R.id.tvBrojUlaznica);
						tvPodrucje= findViewById(R.id.tvPodrucje);
						tvCijena = findViewById(R.id.tvCijena);
						spinnerVrstaPlacanja = findViewById(R.id.spinnerVrstaPlacanja);
						btnRezerviraj = findViewById(R.id.btnRezerviraj);
						
						tvFilmTitle.setText(stavka.getNaziv_predstave().toString());
						tvDatum.setText(stavka.getDatum_vrijeme().toString());
						tvCenter.setText(stavka.getCentar());
						tvAuditorium.setText(stavka.getDvorana_i_sjedala());
						tvBrojUlaznica.setText(stavka.getBroj_ulaznica());

						btnBonus = findViewById(R.id.btnBonus);
						ivMinusUlaznice = findViewById(R.id.ivMinusUlaznice);
						ivPlusUlaznice = findViewById(R.id.ivPlusUlaznice);
						ivMinusBodovi = findViewById(R.id.ivMinusBodovi);
						ivPlusBodovi = findViewById(R.id.ivPlusBodovi);
						editUlaznice = findViewById(R.id.editUlaznice);
						editBodovi = findViewById(R.id.editBodovi);
						tvBonusBodovi = findViewById(R.id.tvBonusBodovi);
						tvBonusUlaznice = findViewById(R.id.tvBonusUlaznice);
						tvBonusUlaznice_2 = findViewById(R.id.tvBonusUlaznice_2);
						rlBonusWrapper = findViewById(R.id.rlBonusWrapper);
						rlIskoristiteBonus = findViewById(R.id.rlIskoristiteBonus);
						
						// Toggles the bonus panel; any other visibility state (INVISIBLE) is left
						// unchanged.
						btnBonus.setOnClickListener(view -> {
                            if (view.getId() == R.id.btnBonus) {
                                if (rlBonusWrapper.getVisibility() == View.VISIBLE) {
                                    rlBonusWrapper.setVisibility(View.GONE);
                                } else if (rlBonusWrapper.getVisibility() == View.GONE) {
                                    rlBonusWrapper.setVisibility(View.VISIBLE);
                                }
                            }
                        });
						
						// Both bonus areas start hidden; AsyncGetPriceTicketForSelection reveals
						// the row only when there is a price and a bonus balance.
						rlBonusWrapper.setVisibility(View.GONE);
						rlIskoristiteBonus.setVisibility(View.GONE);
						
						// Each of the four icons records its action and reruns the pricing
						// request, so counts change only after the server has priced the new
						// selection.
						ivPlusBodovi.setOnClickListener(view -> {
                            action = Constants.BONUS_BODOVI_DODAJ;
                            new AsyncGetPriceTicketForSelectionOnChange().execute(new String[]{""});
                        });
						
						ivMinusBodovi.setOnClickListener(view -> {
                            action = Constants.BONUS_BODOVI_ODUZMI;
                            new AsyncGetPriceTicketForSelectionOnChange().execute(new String[]{""});
                        });

						ivPlusUlaznice.setOnClickListener(view -> {
                            action = Constants.BONUS_ULAZNICA_DODAJ;
                            new AsyncGetPriceTicketForSelectionOnChange().execute(new String[]{""});
                        });

						ivMinusUlaznice.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								action = Constants.BONUS_ULAZNICA_ODUZMI;
								new AsyncGetPriceTicketForSelectionOnChange().execute(new String[] { "" });
							}
						});



					}
				}
	}

	@Override
	protected void onResume() {
		// The receiver is registered only while the activity is resumed and unregistered in
		// onPause, so broadcasts sent by the tasks while it is paused are not received here.
		IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("RESERVATION_SUCCESS");
        intentFilter.addAction("RESERVATION_FAILED");
        intentFilter.addAction("CINESTAR_KUPNJA");

        cbr = new CinestarBroadcastReceiver(this);

        // From API 33 a receiver for non-system broadcasts must say whether other apps may reach
        // it; here it is registered as not exported.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(cbr, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(cbr, intentFilter);

        super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(cbr);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving its window; setting it to null
		// lets the onPostExecute checks skip it.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		super.onDestroy();
	}

	/**
	 * Formats the price for display and stores it as the payable amount. Example: 12.5 formats as
	 * "12.50", gets the currency text appended, and every dot becomes a comma, giving "12,50"
	 * followed by the currency and any secondary price.
	 */
	private void setPrice(Float f) {
        konacna_cijena = f;
        String tmp = dec.format(konacna_cijena) + " " + valuta;
        // The ".00" pattern has no mandatory integer digit, so zero formats as ".00"; this
        // restores the leading "0" to show "0.00".
        if (konacna_cijena == 0) tmp = tmp.replace(".00 " + valuta, "0.00 " + valuta);
        tmp = tmp.replace(".", ",") + Helper.getSecondaryPrice(String.valueOf(konacna_cijena),
                Helper.convertEuroToProperText(config.SecondaryPrice, false), valuta);
        tvCijena.setText(tmp);
    }

	/**
	 * Replaces the spinner's contents and selects the first entry without animation; the item
	 * listener set in AsyncGetRealPrice stays attached.
	 */
	void napuniSpinner(ArrayList<String> arrayList){

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVrstaPlacanja.setAdapter(dataAdapter);
        spinnerVrstaPlacanja.setPrompt(getString(R.string.choose_type_payment));
        spinnerVrstaPlacanja.setSelection(0, false);
	}

    /**
     * Fetches the reservation's price without bonuses, then in onPostExecute sets up payment
     * choices and the pay button and starts AsyncGetPriceTicketForSelection.
     */
    class AsyncGetRealPrice extends AsyncTask<String, String, String>
    {

 		@Override
 		protected String doInBackground(String... f_url)
 		{
 			// Uses the card username and the password with no bonus counts, so the returned sum is
 			// the full price.
 			String url = String.format(config.Compeso + c.getResources().getString(R.string.URL_PRICE_FOR_TICKET_SELECTION_2),
 					stavka.getResNumPickupCode(),stavka.getPerformance_oid(),0,
 					stavka.getUsernameCard(),Helper.encode(MainActivity.strPassword), "", "", version);

 			String xml = XMLfunctions.getXML(url, c, null);
 			hash_total_sum = Helper.parseXmlNoInternet(xml, "GetSelectionTicketInfoEx");


 			// The price is only taken when the first record has a non-empty OutCompleteSum.
 			// Example: "45,00" becomes "45.00", parses to 45.0, and is stored on the Stavka as
 			// "45.0".
 			if(hash_total_sum.size() > 0)
 				if(!Helper.getValueFromHashMap(hash_total_sum.get(0),"OutCompleteSum").replace(",", ".").equalsIgnoreCase(""))
 				{
 					float cijena = Float.parseFloat(Helper.getValueFromHashMap(hash_total_sum.get(0),"OutCompleteSum").replace(",","."));

 					konacna_cijena = cijena;
 					stavka.setCijena("" + cijena);
 				}

 			return null;
 		}
 		@Override
 		protected void onPreExecute()
 		{
 			pd.show();
 		}

 		@Override
 		protected void onPostExecute(String strFrom) {

 			// Seat numbers and the ticket count are parsed from the stored reservation; a
 			// non-numeric count would throw here.
 			seatNumbers = stavka.getSeatNumbers().split(",");
 			ukupno_ulaznica = Integer.parseInt(stavka.getBroj_ulaznica());

 			btnRezerviraj.setText("Plati");

 			String strCijena = stavka.getCijena(); // cijena ce se mijenjati ovisno o tome koliko ima bonusa

 			// An empty price means the server gave no usable sum, so the user is told and the
 			// activity is closed.
 			if(strCijena.equals(""))
 			{
 				Toast.makeText(c, "Nije moguće dohvatiti potrebne podatke, pokušajte ponovno!", Toast.LENGTH_LONG).show();
 				finish();
 			}

 			strCijena = strCijena.replace(",", ".");
 			Log.i("strCijena", "strCijena: " + strCijena);
             // Guards the parse below against an empty string so it does not throw.
             if(TextUtils.isEmpty(strCijena))
                 total_cijena =  0f;
             else
 			    total_cijena = Float.parseFloat(strCijena);

            setPrice(total_cijena);


 			// Both the payable and the undiscounted price start from the same value until bonuses
 			// are chosen.
 			konacna_cijena = total_cijena;

 			arrVrstePlacanja = new ArrayList<String>();
 			arrBonus = new ArrayList<String>();
 			arrBonus.add("Plaćanje bonusom");

 			// The Stars Club card entry comes first and is offered only to users logged in by
 			// card.
 			if(MainActivity.logInMode == Constants.LOGGED_BY_CARD )
 			{
 				arrVrstePlacanja.add("Stars Club 2X bonus kartica");
 			}

 			// Card brands are offered only when the centre's currency is not "km"; their order
 			// must match cases 1 to 4 in the listener below.
 			if(!centar.getCurrency().equalsIgnoreCase("km")){
 				arrVrstePlacanja.add("MasterCard");
 				arrVrstePlacanja.add("Visa");
 				arrVrstePlacanja.add("Maestro");
 				arrVrstePlacanja.add("Diners");
 			}


 			napuniSpinner(arrVrstePlacanja);

            // Records the first entry as the paying type before the user touches the spinner.
            if(spinnerVrstaPlacanja.getItemAtPosition(0) != null)
        	    Constants.payingType = spinnerVrstaPlacanja.getItemAtPosition(0).toString();

            spinnerVrstaPlacanja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View v, int pos,long lon) {
					btnRezerviraj.setText("Plati");

					// without login the Stars Club entry is missing, so positions shift by one
					if(MainActivity.logInMode != Constants.LOGGED_BY_CARD)
						pos = pos + 1;
					// After the shift, the position always means Stars Club = 0 and card brands 1
					// to 4, whatever the login mode.
					switch(pos)
					{
					case 0:
						//Stars club bonus
						odabrana_vrsta_placanja =  "Stars Club 2X bonus kartica";
						break;
					case 1:
						odabrana_vrsta_placanja =  "MasterCard";

						break;
					case 2:
						odabrana_vrsta_placanja =  "Visa";
						break;
					case 3:
						odabrana_vrsta_placanja =  "Maestro";
						break;
					case 4:
						odabrana_vrsta_placanja =  "Diners";
						break;
					}
					// Shared static state that other screens read as the chosen payment method.
					Constants.payingType = odabrana_vrsta_placanja;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});



 			// Chooses the purchase path from the spinner contents at the moment of the click.
 			btnRezerviraj.setOnClickListener(view -> {
                boolean bStars = (spinnerVrstaPlacanja.getSelectedItemPosition() == 1 && MainActivity.logInMode == Constants.LOGGED_BY_CARD);
                int ukupno_spinner = spinnerVrstaPlacanja.getCount();

                // A single entry means either the bonus-only list or a card login with only the
                // Stars Club entry, and both go to the server-side purchase.
                if(ukupno_spinner == 1)
                {
                    new KupnjaStarsClubAsync().execute(new String[]{""});
                }
                else
                {
                    // Matches the lowercased labels of arrBonus and the Stars Club entry; every
                    // other label is a card brand and goes to online payment.
                    String s =  spinnerVrstaPlacanja.getSelectedItem().toString().toLowerCase();
                    switch(s)
                    {
                        case "plaćanje bonusom":
                            new KupnjaStarsClubAsync().execute(new String[]
                                    { "" });

                            break;
                        case "stars club 2x bonus kartica":
                            new KupnjaStarsClubAsync().execute(new String[]
                                    { "" });

                            break;
                        default:
                            // Nothing to charge and no bonus selected means the price could not be
                            // determined, so an error is broadcast instead of opening payment.
                            if(konacna_cijena == 0 && odabranoBrojBonusUlaznice == 0 && odabranoBrojBonusBodova == 0) {
                                Intent error_info = new Intent("CINESTAR_KUPNJA");
                                error_info.putExtra("PORUKA", getString(R.string.error_no_price));
                                sendBroadcast(error_info);
                            } else {

                                Intent epay = new Intent(c, EpayActivity.class);
                                // The price is passed in the dot format of dec, not the comma
                                // format shown on screen.
                                epay.putExtra("cijena", dec.format(konacna_cijena));
                                epay.putExtra("ime",
                                        Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name"));
                                epay.putExtra(
                                        "prezime",
                                        Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name"));
                                epay.putExtra("adresa", Helper.getValueFromHashMap(MainActivity.user.get(0), "Street"));
                                epay.putExtra("ppt", Helper.getValueFromHashMap(MainActivity.user.get(0), "ZIP"));
                                epay.putExtra("grad", Helper.getValueFromHashMap(MainActivity.user.get(0), "City"));
                                epay.putExtra("email", Constants
                                        .checkString(Helper.getValueFromHashMap(MainActivity.user.get(0), "E-mail")));
                                epay.putExtra("telefon",
                                        Constants.checkString(
                                                Helper.getValueFromHashMap(MainActivity.user.get(0), "Phone")));
                                epay.putExtra("vrsta", odabrana_vrsta_placanja);
                                epay.putExtra("CenterOID", stavka.getCentarOID());
                                epay.putExtra("SubTokenNumber", MainActivity.SubTokenNumber);
                                epay.putExtra("cinestar_card",
                                        Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerCardNumber"));
                                epay.putExtra("ulaznice", "" + odabranoBrojBonusUlaznice);
                                epay.putExtra("bodovi", "" + odabranoBrojBonusBodova);
                                epay.putExtra("RESERVATION_NUM", stavka.getResNumPickupCode());
                                epay.putExtra("SvrhaPlacanja", "KUPOVINA");
                                epay.putExtra("KupiRezervaciju", true);

                                // A stored value is decrypted with the key from Utils.generateKey.
                                // Otherwise CustomerOID is encrypted, Base64-encoded and saved
                                // under "corvusPIN", and the plain value is used. If decryption
                                // throws, an empty value is passed; if encryption throws, nothing
                                // is saved.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String pass = "";
                                if (prefs.contains("corvusPIN")) {
                                    try {
                                        SecretKey secretKey = Utils.generateKey();
                                        pass = Utils.decrypt(Base64.decode(prefs.getString("corvusPIN", "").getBytes(), Base64.DEFAULT), secretKey);
                                    } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                                        Log.e("CORVUS", e.getMessage());
                                    }
                                } else {
                                    try {
                                        SecretKey secretKey = Utils.generateKey();
                                        pass = Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID");
                                        prefs.edit().putString("corvusPIN", Base64.encodeToString(Utils.encrypt(pass, secretKey), Base64.DEFAULT)).apply();
                                    } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                                        Log.e("CORVUS", e.getMessage());
                                    }
                                }

                                epay.putExtra("corvusPIN", pass);
                                startActivity(epay);
                            }
                            break;
                    }
                }

            });
 			// Runs only after the price and listeners are set, so it is the task that finally
 			// dismisses the progress dialog.
 			new AsyncGetPriceTicketForSelection().execute(new String[] { "" });
 		}
    }

    /**
     * Applies one plus or minus step to the selected bonus counts, asks the server to price the
     * new selection, and refreshes the labels, price and spinner.
     */
    class AsyncGetPriceTicketForSelectionOnChange extends AsyncTask<String, String, String>
    {
 			@Override
 		protected String doInBackground(String... f_url) {

 				// Each step is capped by tickets left uncovered. Points can be added only while
 				// (selected + 1) × cost is strictly below the balance. Example: balance 300, cost
 				// 100, 1 selected gives 200 < 300, so 2 are selected and the label shows 100; a
 				// third step gives 300, which is not below 300, so nothing changes.
 				int total_tickets = Integer.parseInt(stavka.getBroj_ulaznica());

		 		if(action != Constants.BONUS_NOT_DEFINED)
		 		{
		 			if(action == Constants.BONUS_BODOVI_DODAJ && odabranoBrojBonusBodova < (total_tickets - odabranoBrojBonusUlaznice))
		 			{
		 				// When this check fails the count stays the same but the request below
		 				// still runs with the unchanged counts.
		 				if(((odabranoBrojBonusBodova + 1) * bonusBodoviCostPerTicket) < ukupnoBrojBonusBodova)
		 				{
		 					odabranoBrojBonusBodova += 1;
		 					sTvBonusBodovi = "Bonus bodovi (" + (ukupnoBrojBonusBodova - (odabranoBrojBonusBodova * bonusBodoviCostPerTicket)) + ")";
		 				}
		 			}
		 			if(action == Constants.BONUS_BODOVI_ODUZMI && odabranoBrojBonusBodova > 0)
		 			{
		 				odabranoBrojBonusBodova -= 1;
		 				sTvBonusBodovi = "Bonus bodovi (" + (ukupnoBrojBonusBodova - (odabranoBrojBonusBodova * bonusBodoviCostPerTicket)) + ")";
		 			}

		 			// A bonus ticket covers one ticket each, so the only limits are the balance
		 			// and the tickets not already paid with points.
		 			if(action == Constants.BONUS_ULAZNICA_DODAJ && odabranoBrojBonusUlaznice < (total_tickets - odabranoBrojBonusBodova))
		 			{
		 				if((odabranoBrojBonusUlaznice < ukupnoBrojBonusUlaznica))
		 				{
		 					odabranoBrojBonusUlaznice ++;
		 					sTvBonusUlaznice = "Bonus ulaznice (" + (ukupnoBrojBonusUlaznica - odabranoBrojBonusUlaznice) + ")";
		 				}
		 			}
		 			if(action == Constants.BONUS_ULAZNICA_ODUZMI && odabranoBrojBonusUlaznice > 0)
		 			{
		 				odabranoBrojBonusUlaznice -= 1;
		 				sTvBonusUlaznice = "Bonus ulaznice (" + (ukupnoBrojBonusUlaznica - odabranoBrojBonusUlaznice) + ")";
		 			}

		 			// Same endpoint as the initial price request, now with the username and the
		 			// two selected counts so the returned sum already has the bonuses deducted.
		 			String url = String.format(config.Compeso + c.getResources().getString(R.string.URL_PRICE_FOR_TICKET_SELECTION_2),
		 				stavka.getResNumPickupCode(),stavka.getPerformance_oid(),"1",Helper.encode(MainActivity.strUserName),
		 				Helper.encode(MainActivity.strPassword),odabranoBrojBonusBodova,odabranoBrojBonusUlaznice, version);

		 			String xml = XMLfunctions.getXML(url, c, null);
		 			hash_bonusi = Helper.parseXmlNoInternet(xml, "bonus");
		 			hash_sjedala = Helper.parseXmlNoInternet(xml, "seat");
		 			hash_total_sum = Helper.parseXmlNoInternet(xml, "GetSelectionTicketInfoEx");
		 			// With no result record the previous payable price is kept.
		 			if(hash_total_sum.size() > 0)
		 				konacna_cijena = Float.parseFloat(Helper.getValueFromHashMap(hash_total_sum.get(0),"OutCompleteSum").replace(",", "."));

 				}
 				return null;
 		}
 			@Override
 		protected void onPostExecute(String strFrom) {
 				// The labels keep their last text if this step changed no count.
 				btnBonus.setEnabled(true);



 				tvBonusBodovi.setText(sTvBonusBodovi);
 				tvBonusUlaznice_2.setText(sTvBonusUlaznice);

 				editBodovi.setText("" + odabranoBrojBonusBodova);
 				editUlaznice.setText("" + odabranoBrojBonusUlaznice );

 				// Example: 0.4 formats as ".40", parses back to 0.4 and rounds to 0, so the
 				// spinner switches to the bonus entry; 0.5 rounds to 1 and keeps the card list.
 				String strCijena = dec.format(konacna_cijena);
 				setPrice(konacna_cijena);

 				if(Math.round(Float.parseFloat(strCijena)) == 0)
	 			{
	 				btnRezerviraj.setText("Plati");
	 				// With a single bonus entry the pay button's single-entry path sends the
	 				// purchase to the server rather than to online payment.
	 				napuniSpinner(arrBonus);
	 			}
 				else
 					if(spinnerVrstaPlacanja.getCount() == 1)
 					{
 						napuniSpinner(arrVrstePlacanja);
 						btnRezerviraj.setText(getString(R.string.reserve_action));

 					}

 				if(pd != null && pd.isShowing())
 					pd.dismiss();
 			}

 			@Override
 		protected void onPreExecute() {
 				if(!pd.isShowing())
 					pd.show();
 			}
    }

    /**
     * Loads the price and the customer's bonus balances once, then decides which bonus controls to
     * show.
     */
    class AsyncGetPriceTicketForSelection extends AsyncTask<String, String, String>
    {
 		@Override
 		protected String doInBackground(String... f_url)
 		{
 			hash_bonusi = new ArrayList<HashMap<String, String>>();
 			hash_sjedala = new ArrayList<HashMap<String, String>>();
 			// Fresh lists keep the size checks below safe even before parsing assigns the results.
 			hash_total_sum = new ArrayList<HashMap<String, String>>();



 				String url = String.format(config.Compeso + c.getResources().getString(R.string.URL_PRICE_FOR_TICKET_SELECTION_2),
 						stavka.getResNumPickupCode(),stavka.getPerformance_oid(),"1",
 						Helper.encode(MainActivity.strUserName),Helper.encode(MainActivity.strPassword), "", "", version);

 				String xml = XMLfunctions.getXML(url, c, null);
 				hash_bonusi = Helper.parseXmlNoInternet(xml, "bonus");
 				hash_sjedala = Helper.parseXmlNoInternet(xml, "seat");
 				hash_total_sum = Helper.parseXmlNoInternet(xml, "GetSelectionTicketInfoEx");

 				// A positive sum is used as is. Otherwise the price is zero if any bonus is
 				// selected, else the undiscounted price, so a zero or missing sum never wipes the
 				// full price on its own.
 				if(hash_total_sum.size() > 0)
 				{
 					float cijenaTotal = Float.parseFloat(Helper.getValueFromHashMap(hash_total_sum.get(0),"OutCompleteSum").replace(",", "."));
 					if(cijenaTotal > 0)
 					 	konacna_cijena = Float.parseFloat(Helper.getValueFromHashMap(hash_total_sum.get(0),"OutCompleteSum").replace(",", "."));
		 			else
		 			{
		 				if(odabranoBrojBonusBodova > 0 || odabranoBrojBonusUlaznice > 0)
		 					konacna_cijena = 0;
		 				else
		 					konacna_cijena = total_cijena;
		 			}
 				}
 				else
 				{
 					if(odabranoBrojBonusBodova > 0 || odabranoBrojBonusUlaznice > 0)
	 					konacna_cijena = 0;
	 				else
	 					konacna_cijena = total_cijena;
 				}


 				// Account "100" carries whole bonus tickets, parsed as integers. Account "200"
 				// carries points, which may have decimals and a comma. Example: "150,6" becomes
 				// 150.6 and rounds to 151.
 				if(hash_bonusi.size() > 0)
 				{
 					for(int i = 0; i < hash_bonusi.size(); i++)
 					{
 						if(Helper.getValueFromHashMap(hash_bonusi.get(i), "CustomerCardAccountNo")
 								.equalsIgnoreCase("100"))
 						{
	 							ukupnoBrojBonusUlaznica = Integer.parseInt(Helper.getValueFromHashMap(hash_bonusi.get(i), "CreditAvailable"));
	 							bonusUlazniceCostPerTicket = Integer.parseInt(Helper.getValueFromHashMap(hash_bonusi.get(i), "CostPerTicket"));
 						}
 						else if(Helper.getValueFromHashMap(hash_bonusi.get(i), "CustomerCardAccountNo")
 								.equalsIgnoreCase("200"))
 						{
 								ukupnoBrojBonusBodova = Math.round(Float.parseFloat(Helper.getValueFromHashMap(hash_bonusi.get(i), "CreditAvailable").replace(",",".")));
 								bonusBodoviCostPerTicket = Math.round(Float.parseFloat(Helper.getValueFromHashMap(hash_bonusi.get(i), "CostPerTicket").replace(",",".")));
 						}
 					}
 				}


 				Log.i(TAG, "ukupnoBrojBonusUlaznica: " + ukupnoBrojBonusUlaznica);
 				Log.i(TAG, "bonusUlazniceCostPerTicket: " + bonusUlazniceCostPerTicket);

 				Log.i(TAG, "ukupnoBrojBonusBodova: " + ukupnoBrojBonusBodova);
 				Log.i(TAG, "bonusBodoviCostPerTicket: " + bonusBodoviCostPerTicket);
 				Log.i(TAG, "konacna_cijena: " + konacna_cijena);



 			return null;
 		}

 		@Override
 		protected void onPostExecute(String strFrom) {
 			// Ends the progress dialog shown since AsyncGetRealPrice started.
 			if (pd != null && pd.isShowing())
 				pd.dismiss();

 			btnBonus.setEnabled(true);

 			sTvBonusBodovi = "Bonus bodovi (" + ukupnoBrojBonusBodova + ")";
 			tvBonusBodovi.setText(sTvBonusBodovi);

 			sTvBonusUlaznice = "Bonus ulaznice (" + ukupnoBrojBonusUlaznica + ")";
 			tvBonusUlaznice_2.setText(sTvBonusUlaznice);

 			// Only a positive price offers the bonus row; at zero the panel is hidden.
 			if(konacna_cijena > 0)
	 		{
 				rlIskoristiteBonus.setVisibility(isBonusAvailable ? View.VISIBLE : View.GONE);
	 		}
	 		else
	 		{
	 			rlBonusWrapper.setVisibility(View.GONE);
	 		}


 			// These later checks run after the price check, so an empty balance hides the row even
 			// when the price is positive.
 			if((ukupnoBrojBonusBodova + ukupnoBrojBonusUlaznica) == 0)
 			{
 				rlBonusWrapper.setVisibility(View.GONE);
 				rlIskoristiteBonus.setVisibility(View.GONE);
 			}

 			// Each kind's label, counter and buttons are hidden separately when that balance is
 			// zero.
 			if(ukupnoBrojBonusUlaznica == 0)
 			{
 				tvBonusUlaznice_2.setVisibility(View.GONE);
 				ivMinusUlaznice.setVisibility(View.GONE);
 				editUlaznice.setVisibility(View.GONE);
 				ivPlusUlaznice.setVisibility(View.GONE);
 			}

 			if(ukupnoBrojBonusBodova == 0)
 			{
 				tvBonusBodovi.setVisibility(View.GONE);
 				ivMinusBodovi.setVisibility(View.GONE);
 				editBodovi.setVisibility(View.GONE);
 				ivPlusBodovi.setVisibility(View.GONE);
 			}
 		}
    }
    
    /**
     * Sells the reservation on the server using the chosen bonus counts and the current price,
     * then confirms the sale and opens the barcode screen on success.
     */
    class KupnjaStarsClubAsync extends AsyncTask<String, String, String>
    {
	
	/**
	 * Written in doInBackground and read in onPostExecute to decide whether to open
	 * BarcodeActivity.
	 */
	private boolean bUspjesnaKupnja = false;
	private String pickup_code = "";


	@Override
	protected void onPreExecute() {
		if(!pd.isShowing())
			pd.show();
	}
	@Override
	protected String doInBackground(String... f_url) {
		ArrayList<HashMap<String,String>> list_general = new ArrayList<HashMap<String,String>>();
		PackageManager manager = getApplicationContext().getPackageManager();
		try {
		    PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
		    // Fills the shared version field before it is sent with both requests below.
		    version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		// Sends the reservation number, performance, payable price and both bonus counts together
		// with the encoded login.
		String url = String.format(config.CompesoAndroid + c.getResources().getString(R.string.URL_COMPESO_CINESTAR_KUPI_REZERVACIJU_SA_BONUSIMA),
			reservationNumber,stavka.getPerformance_oid(),konacna_cijena,
			odabranoBrojBonusBodova,odabranoBrojBonusUlaznice,"","",
			stavka.getCentarOID(),
			"",
			Helper.encode(MainActivity.strUserName),
			Helper.encode(MainActivity.strPassword), version);
		String xml = XMLfunctions.getXML(url, c, null);

		String errorS = "";
		// The "sjedala" records carry either an error text or the pickup code and reservation
		// number of the sale.
		ArrayList<HashMap<String, String>> items_error = Helper.parseXmlNoInternet(xml, "sjedala");

		if(items_error.size() > 0)
			errorS = Helper.getValueFromHashMap(items_error.get(0), "error");


		// Known server messages are turned into user-facing text; any other error is shown
		// verbatim, and the receiver gets it as "PORUKA".
		if(!errorS.equalsIgnoreCase(""))
		{
			Intent error_info = new Intent("CINESTAR_KUPNJA");
			if(errorS.toLowerCase().contains("maxcredit was set to -1"))
				error_info.putExtra("PORUKA", "Plaćanje sa Vašom Stars Club 2x bonus karticom nije moguće.");
			else
				if(errorS.toLowerCase().contains("is insufficient for the card"))
					error_info.putExtra("PORUKA", c.getString(R.string.transaction_failed) + ". Nedovoljno sredstava na kartici.");

				else
					error_info.putExtra("PORUKA", "Greška: " + errorS + "'");

			c.sendBroadcast(error_info);
		}
		else
		{
			Helper.readTxtViaHttp(config.NowAndroid + c.getResources().getString(R.string.URL_DATUM_SADA_SATI_MINUTE)).indexOf("err");

			// Reuses the parsed "sjedala" records for the success path.
			list_general = items_error;
    		if(list_general.size() > 0)
    		{
		    	pickup_code =  Helper.getValueFromHashMap(list_general.get(0), "OutPickupCode");
			    // Overwrites the reservation number with the one returned by the sale, and that
			    // number is what the completion request sends.
			    reservationNumber =  Helper.getValueFromHashMap(list_general.get(0), "ReservationNumber");
			   	if(!pickup_code.equalsIgnoreCase(""))
	   	    	{
		    		HashMap<String,String> item = new HashMap<String, String>();
					ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();

	                // Completes the purchase with the pickup code and the token number; the bonus
	                // cost and seat fields are sent as held, even when still zero.
	                url = String.format(config.CompesoAndroid + c.getResources().getString(R.string.URL_COMPESO_ZAVRSETAK_KUPNJE),
			    		pickup_code,MainActivity.SubTokenNumber,"",reservationNumber, version, stavka.getCentarOID(),
			    		bonusBodoviCostPerTicket, bonusBodoviSeatNumber,bonusUlazniceSeatNumber,Constants.checkDevice());

					item = Helper.parseXml(url,
							"zavrsetak_kupnje", c).get(0);
					// Completion counts as successful only when its "success" text contains
					// "Sjedala".
					int ret_res = Helper.getValueFromHashMap(item, "success").indexOf("Sjedala");
					if(ret_res > -1)
					{
						// Marks the stored reservation with status "1" and saves the new pickup
						// code, so the local copy reflects the purchase.
						db.updateStatusaStavke(stavka.getId(), "1", pickup_code);

    		        	bUspjesnaKupnja = true;

		    			Log.i(TAG, "pickup_code " + pickup_code);
		    		}
		    		else
		    		{
		    			Intent error_info = new Intent("CINESTAR_KUPNJA");
    					error_info.putExtra("PORUKA", "Došlo je do greške prilikom kupovine");
		    			c.sendBroadcast(error_info);
		    		}
    			}
    			else
    			{
    				Intent error_info = new Intent("CINESTAR_KUPNJA");
		    		error_info.putExtra("PORUKA", getString(R.string.error_pickup));

		    		Log.i("nedostaje PickUp kod", "nedostaje PickUp kod 1");
		    		c.sendBroadcast(error_info);
    			}
    		}
    		else
    		{
    			// Without "sjedala" records the response is checked for the sell method's own
    			// record, whose error code selects the message.
    			list_general = Helper.parseXmlNoInternet(xml, "SellSelectionAsPrepaidReservationEx");

    			if(list_general.size() > 0)
	    		{
	    			String greska = Helper.getValueFromHashMap(list_general.get(0), "greska");

	    			// Code 8000071 is reported with the insufficient-credit message written here;
	    			// other codes send no broadcast.
	    			if(greska.indexOf("8000071") > -1)
	            	{
	    				Intent error_info = new Intent("CINESTAR_KUPNJA");
	    				error_info.putExtra("PORUKA", "The credit on the cash account 0 is insufficient for the card ");
	    				c.sendBroadcast(error_info);
	            	}
	    		}
	    		else
	    		{
	    			// No recognisable record at all means the sale never started.
	    			Intent error_info = new Intent("CINESTAR_KUPNJA");
    				error_info.putExtra("PORUKA", getString(R.string.error_buy_start));
    				c.sendBroadcast(error_info);
	    		}
    		}
		}


		return null;
	}
	@Override
	protected void onPostExecute(String strFrom) {
		// Error cases were already broadcast from the background thread, so only the dialog and
		// the success case are handled here.
		if(pd != null && pd.isShowing())
		    pd.dismiss();

		if(bUspjesnaKupnja)
		{
			 // The extras tell BarcodeActivity which code to show, that it came from this screen,
			 // and that the purchase succeeded.
			 Intent barCodeIntent = new Intent(c, BarcodeActivity.class);
			 barCodeIntent.putExtra("PickUpCode", pickup_code);
			 barCodeIntent.putExtra("PrevActivity", "KupovinaRezervacija");
			 barCodeIntent.putExtra("uspjesna_kupnja", "uspjesna_kupnja");
			 c.startActivity(barCodeIntent);
		}
	}

    }
}
