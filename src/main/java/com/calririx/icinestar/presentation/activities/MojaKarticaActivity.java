/*
 * Shows the signed-in user's card data, taken from the static lists `MainActivity.user` and
 * `MainActivity.userCard`. `onCreate` loads preferences, and then closes the screen if no user
 * data exists. It hides the top-up button for a BiH centre, starts the banner and calls
 * `populate`. `populate` fills the card number, balance and last use from the first user map. It
 * then appends a label/value pair of text views for each extra card entry. The two buttons open
 * the PIN change and top-up screens through `Router`.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

public class MojaKarticaActivity extends Activity {

    @BindView(R.id.textview_broj_kartice) public TextView   textViewBrojKartice;
    @BindView(R.id.textview_stanje_kartice) public TextView textViewStanjeKartice;
    @BindView(R.id.textview_last_activity_hint) public TextView textViewLastActivityHint;
    @BindView(R.id.textview_last_activity) public TextView  textViewLastActivity;
    @BindView(R.id.layout_data) public LinearLayout         layoutData;
    @BindView(R.id.button_nadoplata_kartice) public Button  buttonNadoplataKartice;
    @BindView(R.id.imgBanner) public ImageView              imgBanner;
    @BindView(R.id.ads) public RelativeLayout               ads;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moja_kartica);
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // `populate` reads `user.get(0)`, so both a null and an empty list end the screen here
        // with the same toast.
        if (MainActivity.user == null) {
            Toast.makeText(this, "Nemam informacije o korisniku!", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else if (MainActivity.user.isEmpty()) {
            Toast.makeText(this, "Nemam informacije o korisniku!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // `GONE` also removes the button's space, so a BiH user sees no top-up option at all.
        buttonNadoplataKartice.setVisibility(checkIfCentarIsBiH() ? View.GONE : View.VISIBLE);

        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();

        populate();
    }

    /**
     * Prefers `CENTAR_OID` and falls back to `TEMP_CENTAR_OID` when the first is empty. If both
     * are missing, an empty string reaches `isBiHCenter`.
     */
    private boolean checkIfCentarIsBiH() {
        String centarOId = prefs.getString("CENTAR_OID", "");
        if (centarOId.isEmpty())
            centarOId = prefs.getString("TEMP_CENTAR_OID", "");
        return Helper.isBiHCenter(centarOId);
    }

    @OnClick(R.id.button_change_pin)
    public void onChangePinClicked() {
        Router.showPromjeniPIN(this);
    }

    @OnClick(R.id.button_nadoplata_kartice)
    public void onNadoplataKarticeClicked() {
        Router.showNadoplata(this);
    }

    /**
     * The default for a missing `VALUTA` is `"EUR"` only when the centre is not BiH and the city
     * equals `"Zg"`; otherwise the default is empty. The result is passed through
     * `Helper.convertEuroToProperText`.
     */
    private String getCurrencyName() {
        String currency = prefs.getString("VALUTA", (!checkIfCentarIsBiH() && MainActivity.city.equals("Zg")) ? "EUR" : "");
        return Helper.convertEuroToProperText(currency, false);
    }

    private void populate() {

        // The balance is followed by `VALUTA` with no city-based default here. A `Balance` of
        // `"50.00"` with an empty preference therefore shows as `"50.00 "` plus whatever the
        // helper returns for an empty string.
        if (!MainActivity.user.get(0).isEmpty()) {
            textViewBrojKartice.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "CustomerCardNumber"));
            String currency = prefs.getString("VALUTA", "");
            currency = Helper.convertEuroToProperText(currency, false);
            textViewStanjeKartice.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Balance") + " " + currency);
            textViewLastActivity.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Used"));
        }

        // When `userCard` is null, only the three base fields are shown.
        if (MainActivity.userCard != null) {

            // The new views copy the layout of the existing hint and value views so the added rows
            // look the same. Only the hint gets a top margin, which spaces each pair from the one
            // above.
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(textViewLastActivityHint.getLayoutParams());
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(textViewLastActivity.getLayoutParams());
            hintParams.setMargins(
                    0,
                    getResources().getDimensionPixelSize(R.dimen.margin_default),
                    0,
                    0);
            // Each entry appends two views after the existing children: `"Card_description:"` and
            // then its credit on a single line at 20sp. Two entries therefore add four views.
            for (int i = 0; i < MainActivity.userCard.size(); i++) {
                TextView hintView = new TextView(this);
                hintView.setLayoutParams(hintParams);
                hintView.setText(Helper.getValueFromHashMap(MainActivity.userCard.get(i), "Card_description") + ":");
                TextView valueView = new TextView(this);
                valueView.setLayoutParams(valueParams);
                valueView.setText(Helper.getValueFromHashMap(MainActivity.userCard.get(i), "Card_credit"));
                valueView.setMaxLines(1);
                valueView.setTextSize(20f);
                layoutData.addView(hintView);
                layoutData.addView(valueView);
            }

        }

    }

    /**
     * Picks a suffix from the card number. Null or empty gives `" Kn"`, and a number starting with
     * `"210"` gives `" BAM"`. A ten-character number starting with `"3"` gives `" DIN"`, so
     * `"3123456789"` maps to DIN while `"312"` falls through to `" Kn"`.
     */
    private String getValuta(String brojKartice) {
        if (TextUtils.isEmpty(brojKartice)) {
            return " Kn";
        }

        if (brojKartice.indexOf("210") == 0) {
            return " BAM";
        } else if (brojKartice.substring(0, 1).equalsIgnoreCase("3") && brojKartice.length() == 10) {
            return " DIN";
        } else {
            return " Kn";
        }
    }
}
