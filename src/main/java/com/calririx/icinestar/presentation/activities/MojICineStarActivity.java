/*
 * Shows the member's card number with its stored barcode image and offers logout, plus navigation
 * to reservations, personal data, the card page and privacy. The card number comes from the
 * "UserName" shared preference; renderImage loads a cached image file named after it, and on a
 * miss DownloadQRCodeAsync fetches the file and renders it when done. Login state lives in static
 * fields of MainActivity, read on each resume to toggle the logout and card buttons and cleared by
 * the logout task. Actions needing a login open the login screen for a result and, on RESULT_OK
 * while logged in, continue to the page first asked for.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.ImageManager;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;
import com.squareup.picasso.Picasso;

public class MojICineStarActivity extends Activity {
    /**
     * These codes let onActivityResult continue to the page requested before the login screen
     * opened.
     */
    private static final int REQUEST_CODE_RESERVATIONS = 1001;
    private static final int REQUEST_CODE_MY_DATA = 1002;
    private static final int REQUEST_CODE_MY_CARD = 1003;
    SharedPreferences prefs;
    String username;
    private Context context;
    /**
     * Set once in onCreate; renderImage scales every barcode to this width.
     */
    private int qrWidth;

    @BindView(R.id.button_logout)
    public Button buttonLogout;

    @BindView(R.id.button_my_card)
    public Button buttonMyCard;

    @BindView(R.id.button_privacy)
    public Button buttonPrivacy;

    @BindView(R.id.tvCinestarCard)
    public TextView textViewCinestarCard;

    @BindView(R.id.cardView)
    public CardView cardView;

    @BindView(R.id.imageQR)
    public ImageView imageViewQR;

    @BindView(R.id.card)
    public ImageView cardIV;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.ads)
    public RelativeLayout ads;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moj_icinestar);

        // Binding must precede any use of the annotated view fields below.
        ButterKnife.bind(this);
        context = this;

        createProgressDialog();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        new BannerManager(this, imgBanner, ads, screenWidth).startBannerAnimation();
        // Half the screen width, capped at 330: a 1080 px screen gives 540, capped to 330, while a
        // 600 px screen gives 300.
        qrWidth = Math.round((screenWidth / 2f));
        if (qrWidth > 330) {
            qrWidth = 330;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = prefs.getString("UserName", "").trim();

        // Here only all-digit values are shown; any other stored value hides the card number text.
        if (!TextUtils.isEmpty(username) && username.matches("[0-9]+")) {
            textViewCinestarCard.setText(username);
            // renderImage returns false when no cached file decodes, so a download starts only on
            // a miss, and its completion calls renderImage again.
            if (!renderImage(username)) {
                new DownloadQRCodeAsync().execute(username);
            }
            textViewCinestarCard.setVisibility(View.VISIBLE);
        } else {
            textViewCinestarCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again from prefs on each resume, because logging in or out elsewhere may have
        // changed it.
        username = prefs.getString("UserName", "").trim();
        // When logged in by any mode other than card, the card button is hidden and the card
        // number isn't refreshed.
        if (MainActivity.bLogedIn) {
            buttonLogout.setVisibility(View.VISIBLE);
            if (MainActivity.logInMode != Constants.LOGGED_BY_CARD) {
                buttonMyCard.setVisibility(View.GONE);
            } else {
                buttonMyCard.setVisibility(View.VISIBLE);
                // Unlike onCreate, any non-empty value is shown here, digits or not.
                if (!TextUtils.isEmpty(username))  {
                    textViewCinestarCard.setText(username);
                    if (!renderImage(username)) {
                        new DownloadQRCodeAsync().execute(username);
                    }
                    textViewCinestarCard.setVisibility(View.VISIBLE);
                } else {
                    textViewCinestarCard.setVisibility(View.GONE);
                }
            }
        } else {
            buttonMyCard.setVisibility(View.VISIBLE);
            buttonLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing at destruction would leak its window, so it is dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, or a still logged-out state, leave the user on this
        // screen.
        if (resultCode == RESULT_OK) {
            if (MainActivity.bLogedIn) {
                switch (requestCode) {
                    case REQUEST_CODE_RESERVATIONS:
                        Router.showRezervacijeIKupovina(this);
                        break;

                    case REQUEST_CODE_MY_DATA:
                        Router.showMyData(this);
                        break;

                    case REQUEST_CODE_MY_CARD:
                        Router.showMojaKartica(this);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity with an "activity" extra naming this screen instead of
        // finishing this one.
        Intent startMain = new Intent(this, MainActivity.class);
        startMain.putExtra("activity", "MojICinestarActivity");
        startActivity(startMain);
    }

    /**
     * Downloads on a background thread into the BarCodes folder under the name "M" plus the card
     * number, the same path renderImage reads.
     */
    public class DownloadQRCodeAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Shown for the whole download and hidden in onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String cardNo = params[0];
            ImageManager imgManager = new ImageManager(getApplicationContext());
            imgManager.DownloadFromUrl(
                    String.format(getResources().getString(R.string.URL_GET_Q_BARCOD), params),
                    "M" + cardNo,
                    "BarCodes");
            return cardNo;
        }

        @Override
        protected void onPostExecute(String cardNo) {
            // hide keeps the dialog for reuse; onDestroy dismisses it if still showing.
            progressDialog.hide();
            // If no decodable file was saved, renderImage returns false and the card view stays as
            // it was.
            renderImage(cardNo);
        }
    }

    @OnClick(R.id.button_logout)
    public void onLogoutClicked() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The logout URL is the configured base plus R.string.URL_ODJAVA; the request's
                // result isn't checked before the static login fields are cleared.
                String strURL = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + context.getResources().getString(R.string.URL_ODJAVA));
                Helper.getXMLFromURL(strURL, context);
                MainActivity.user = null;
                MainActivity.userCard = null;
                MainActivity.bLogedIn = false;
                MainActivity.logInMode = Constants.LOGGED_OUT;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Stored credentials are removed on the main thread only after the background step
                // has finished.
                prefs.edit().remove("UserName").apply();
                prefs.edit().remove("Password").apply();
                textViewCinestarCard.setText("");
                cardView.setVisibility(View.GONE);

                // The logout and card buttons swap only when the shake animation ends.
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                buttonLogout.startAnimation(shake);
                shake.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        buttonLogout.setVisibility(View.GONE);
                        buttonMyCard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }.execute();
    }

    @OnClick(R.id.button_reservations)
    public void onReservationsClicked() {
        // Logged-in users go straight to the page; others get the login screen with the target
        // name, and onActivityResult resumes the navigation.
        if (MainActivity.bLogedIn) {
            Router.showRezervacijeIKupovina(this);
        } else {
            startActivityForResult(Router.buildPrijavaIntent(this, "RezervacijeIKupovinaActivity"), REQUEST_CODE_RESERVATIONS);
        }
    }

    @OnClick(R.id.button_my_data)
    public void onMyDataClicked() {
        if (MainActivity.bLogedIn) {
            Router.showMyData(this);
        } else {
            startActivityForResult(Router.buildPrijavaIntent(this, "MojiPodaci"), REQUEST_CODE_MY_DATA);
        }
    }

    @OnClick(R.id.button_my_card)
    public void onMyCardClicked() {
        if (MainActivity.bLogedIn) {
            Router.showMojaKartica(this);
        } else {
            startActivityForResult(Router.buildPrijavaIntent(this, "MojaKarticaActivity"), REQUEST_CODE_MY_CARD);
        }
    }

    @OnClick(R.id.button_privacy)
    public void onPrivacyClicked() {
        Router.showPrivacy(this);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    private boolean renderImage(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return false;
        }
        // Reads BarCodes/M plus cardNo under internal storage; decodeFile gives null when the file
        // is missing or not an image.
        Bitmap bmpBarcode = BitmapFactory.decodeFile(context.getFilesDir().getPath() + "/BarCodes/M" + cardNo);
        if (bmpBarcode != null) {
            int width = qrWidth;
            // Height keeps the aspect ratio with integer division: a 200x100 image at width 330
            // becomes 330x165.
            int height = bmpBarcode.getHeight() * width / bmpBarcode.getWidth();
            bmpBarcode = Bitmap.createScaledBitmap(bmpBarcode, width, height, true);
            cardView.setVisibility(View.VISIBLE);
            imageViewQR.setImageBitmap(bmpBarcode);
            // The family background is decided from the username field, not from cardNo.
            if (shouldSetFamilyCardBackground()) {
                Picasso.get().load(R.drawable.card_family_club_background).into(cardIV);
            }
            return true;
        }
        return false;
    }

    // Family club cards are recognised by center and card number range
    private boolean shouldSetFamilyCardBackground() {
        // Stays 0 when username is empty or not numeric, and 0 lies in none of the ranges, so such
        // users never get the family background.
        long number = 0;
        try {
            if (username != null && !username.equals("")) number = Long.parseLong(username);
        } catch (Exception ignorable) {}
        // The default centre id used when none is stored is not in the accepted list, so the
        // result is then false.
        String centarOID = prefs.getString("CENTAR_OID", "37000000014FEPADHG");
        // Only these seven centre ids can qualify; any other centre returns false whatever the
        // card number.
        if (centarOID.equals("40000000014AKFBLFD") ||
                centarOID.equals("50000000014AKFBLFD") ||
                centarOID.equals("70000000014AKFBLFD") ||
                centarOID.equals("80000000014AKFBLFD") ||
                centarOID.equals("90000000014AKFBLFD") ||
                centarOID.equals("A0000000014AKFBLFD") ||
                centarOID.equals("B0000000014AKFBLFD")) {
            // Bounds are exclusive on both ends: 2701000001 through 2701099999 match, while
            // 2701000000 and 2701100000 do not.
            if (number  > 2701000000L &&  number < 2701100000L) {
                return true;
            }
            if (number  > 2711000000L &&  number < 2711100000L) {
                return true;
            }
            if (number  > 2712000000L &&  number < 2712100000L) {
                return true;
            }
            if (number  > 2720000000L &&  number < 2720100000L) {
                return true;
            }
            if (number  > 2713000000L &&  number < 2713100000L) {
                return true;
            }
            if (number  > 2714000000L &&  number < 2714100000L) {
                return true;
            }
            if (number  > 2721000000L &&  number < 2721100000L) {
                return true;
            }
            if (number  > 2104000000L &&  number < 2104100000L) {
                return true;
            }
            if (number  > 2204000000L &&  number < 2204100000L) {
                return true;
            }
            if (number  > 2304000000L &&  number < 2304100000L) {
                return true;
            }
            if (number  > 2404000000L &&  number < 2404100000L) {
                return true;
            }
            if (number  > 2504000000L &&  number < 2504100000L) {
                return true;
            }
            if (number  > 2603000000L &&  number < 2603100000L) {
                return true;
            }
        }
        // Reached for a listed centre whose number falls in none of the thirteen ranges.
        return false;
    }
}
