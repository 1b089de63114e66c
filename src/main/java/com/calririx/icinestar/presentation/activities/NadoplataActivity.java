/*
 * Top-up screen: the user picks a card brand and an amount, and the choice is handed to
 * `Router.showEpayNadoplata` together with fields from the first user map. `onCreate` loads
 * preferences and rejects a missing user. It then computes the currency label before filling the
 * amount spinner, whose labels use it. On each tap, the customer OID comes from the encrypted
 * `corvusPIN` preference if it exists. If it does not, the OID is read from the user map, and its
 * encrypted form is stored for later taps.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.utils.Utils;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class NadoplataActivity extends Activity {

    @BindView(R.id.kartica) public Spinner  spinKartica;
    @BindView(R.id.iznos) public Spinner    spinIznos;
    @BindView(R.id.imgBanner) public ImageView imgBanner;
    @BindView(R.id.ads) public RelativeLayout  ads;

    private SharedPreferences prefs;
    /**
     * Currency text set once in `onCreate` and appended to every amount label.
     */
    private String            valuta;

    /**
     * When `VALUTA` is missing, the default is `"EUR"` only for a non-BiH centre in city `"Zg"`;
     * otherwise it is empty. The helper then converts the result for display.
     */
    private String getCurrencyName() {
        String currency = prefs.getString("VALUTA", (!checkIfCentarIsBiH() && MainActivity.city.equals("Zg")) ? "EUR" : "");
        return Helper.convertEuroToProperText(currency, false);
    }

    /**
     * Tries `CENTAR_OID`, then `TEMP_CENTAR_OID` if the first is empty.
     */
    private boolean checkIfCentarIsBiH() {
        String centarOId = prefs.getString("CENTAR_OID", "");
        if (centarOId.isEmpty())
            centarOId = prefs.getString("TEMP_CENTAR_OID", "");
        return Helper.isBiHCenter(centarOId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nadoplata);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The refill reads user.get(0), so a null or empty list closes the screen, as on the card
        // screen.
        if (MainActivity.user == null || MainActivity.user.isEmpty()) {
            Toast.makeText(this, "Nemam informacije o korisniku!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Must run before `populateIznos`, which builds its labels from `valuta`.
        valuta = getCurrencyName();

        populateVrstePlacanja();
        populateIznos();

        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();
    }

    /**
     * Builds the payment arguments from the two spinners and the stored or derived customer OID,
     * then opens the payment screen.
     */
    @OnClick(R.id.button_nadoplata)
    public void onNadoplataClicked() {
        int karticaPosition = spinKartica.getSelectedItemPosition();
        String vrstaKartice = "";
        // The positions follow the order of the list in `populateVrstePlacanja`. Any other
        // position, such as -1 when nothing is selected, leaves the brand as `""`.
        switch (karticaPosition) {
            case 0:
                vrstaKartice = "MasterCard";
                break;
            case 1:
                vrstaKartice = "Visa";
                break;
            case 2:
                vrstaKartice = "Diners";
                break;
            case 3:
                vrstaKartice = "Maestro";
                break;
        }

        // A label such as `"20.00 EUR"` splits into `"20.00"` and `"EUR"`. With an empty currency,
        // `"20.00 "` yields just `"20.00"`, so `parts[0]` is the amount either way.
        String parts[] = spinIznos.getSelectedItem().toString().split(" ");
        String iznos = parts[0];
        // Stays empty if the decrypt branch fails or if key generation fails in the encrypt
        // branch.
        String customerOid = "";

        // A stored value is Base64-decoded and decrypted with the key from `Utils.generateKey`.
        // Any listed exception is logged, and the OID stays empty.
        if (prefs.contains("corvusPIN")) {
            try {
                SecretKey key = Utils.generateKey();
                String encoded = prefs.getString("corvusPIN", "");
                byte[] arr = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
                customerOid = Utils.decrypt(arr, key);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                Log.e("CORVUS", e.getMessage());
            }
        } else {
            // The plain OID is assigned before encryption. If only the encryption step throws, the
            // plain value is still sent but nothing is stored, so the next tap repeats this
            // branch.
            try {
                SecretKey key = Utils.generateKey();
                customerOid = Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerOID");
                String encoded = Base64.encodeToString(Utils.encrypt(customerOid, key), Base64.DEFAULT);
                // Saving the result means later taps take the decrypt branch instead of reading
                // the user map.
                prefs.edit().putString("corvusPIN", encoded).apply();
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | UnsupportedEncodingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                Log.e("CORVUS", e.getMessage());
            }
        }

        // Needs MainActivity.user to hold at least one map, which onCreate checks.
        Router.showEpayNadoplata(this,
                iznos,
                Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "Street"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "ZIP"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "City"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "E-mail"),
                Helper.getValueFromHashMap(MainActivity.user.get(0), "Phone"),
                vrstaKartice,
                "",
                MainActivity.SubTokenNumber,
                Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerCardNumber"),
                customerOid,
                "NADOPLATA",
                false);
    }

    /**
     * This order fixes the position-to-brand mapping used by the `switch` in `onNadoplataClicked`.
     */
    private void populateVrstePlacanja() {
        List<String> list = new ArrayList<String>();
        list.add("MasterCard");
        list.add("Visa");
        list.add("Diners");
        list.add("Maestro");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinKartica.setAdapter(dataAdapter);
        spinKartica.setPrompt(getString(R.string.choose_type_payment));
        // Selects the first item without animating the change.
        spinKartica.setSelection(0, false);
    }

    /**
     * Ten labels from `"10.00 "` to `"100.00 "`, each followed by `valuta`. At i = 30, for
     * example, the label is `"30.00 "` plus the currency text.
     */
    private void populateIznos() {
        List<String> list = new ArrayList<String>();
        for (int i = 10; i <= 100; i += 10)
            list.add(i + ".00 " + valuta);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinIznos.setAdapter(dataAdapter);
        spinIznos.setPrompt(getString(R.string.choose_amount));
        spinIznos.setSelection(0, false);
    }

    /**
     * Replaces the amount adapter with sixteen labels from 500 to 8000 in steps of 500, in the
     * same number-then-currency format that `onNadoplataClicked` splits.
     */
    private void populateIznosRs() {
        List<String> list = new ArrayList<String>();
        for (int i = 500; i <= 8000; i += 500)
            list.add(i + ".00 " + valuta);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinIznos.setAdapter(dataAdapter);
        spinIznos.setPrompt(getString(R.string.choose_amount));
        spinIznos.setSelection(0, false);
    }

}
