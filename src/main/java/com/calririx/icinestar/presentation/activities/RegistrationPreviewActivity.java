/*
 * Shows the signed-in user's registration details, which it reads from the shared static state on
 * MainActivity. When MainActivity flags a reload, it first refreshes that state through a
 * CompesoLogin call. onCreate binds the views, applies an optional "TITLE" extra, then builds the
 * progress dialog, classifies the user and loads data in that order, because the login callbacks
 * use the dialog and populate reads the user type. The user type decides whether gender and the
 * card button appear. Back navigation goes to MojICineStarActivity, and the edit and card buttons
 * go through Router.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.remote.CompesoLogin;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegistrationPreviewActivity extends Activity {

    //region Variables
    @BindView(R.id.tvTitle)
    public TextView textViewTitle;

    @BindView(R.id.textview_prezime)
    public TextView textViewPrezime;

    @BindView(R.id.textview_ime)
    public TextView textViewIme;

    @BindView(R.id.textview_ulica)
    public TextView textViewUlica;

    @BindView(R.id.textview_postanski_broj)
    public TextView textViewPostanskiBroj;

    @BindView(R.id.textview_grad)
    public TextView textViewGrad;

    @BindView(R.id.textview_datum_rodenja)
    public TextView textViewDatumRodenja;

    @BindView(R.id.textview_email)
    public TextView textViewEmail;

    @BindView(R.id.textview_newsletter)
    public TextView textViewNewsletter;

    @BindView(R.id.textview_gender_hint)
    public TextView textViewGenderHint;

    @BindView(R.id.textview_gender)
    public TextView textViewGender;

    @BindView(R.id.button_kartica)
    public Button buttonKartica;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.ads)
    public RelativeLayout ads;
    /**
     * Default shared preferences, written with the user name and password only after a successful
     * reload login.
     */
    private SharedPreferences prefs;
    /**
     * Spinner shown while the reload login runs; createProgressDialog must build it before
     * loadData, or the onStarted callback would use a null dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * User category taken from Constants, set once by checkUserType and read by populate to show
     * or hide the views that only card users see.
     */
    private int TYPE_USER = Constants.NOVI_KORISNIK;
    //endregion

    //region OnCreate method
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature can only be requested before any content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme is set before super.onCreate and before inflation so that the layout below is
        // styled with it.
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_preview);
        // Fills every @BindView field and attaches both click handlers; all view fields are null
        // until this runs.
        ButterKnife.bind(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Intent mIntent = getIntent();
        if(mIntent!=null){
            Bundle data = mIntent.getExtras();
            // The title is replaced only when the extra exists and is non-empty; otherwise the
            // layout's own text stays.
            if(data!=null&&data.containsKey("TITLE")){
                String title = data.getString("TITLE");
               if(!TextUtils.isEmpty(title)){
                   textViewTitle.setText(title);
               }
            }
        }

        createProgressDialog();
        checkUserType();
        loadData();

        // The banner is sized to the full screen width in pixels.
        BannerManager bm = new BannerManager(RegistrationPreviewActivity.this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bm.startBannerAnimation();
    }
    //endregion

    //region Public methods
    @Override
    public void onBackPressed() {
        // Back always opens MojICineStarActivity and finishes this screen, rather than returning
        // to whatever lies below it in the stack.
        startActivity(new Intent(this, MojICineStarActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing, for example when the screen is closed mid-login, is dismissed so
        // its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }
    //endregion

    //region OnClick methods
    @OnClick(R.id.btnSnimi)
    public void onEditClicked() {
        Router.showMyDataEdit(this);
    }

    @OnClick(R.id.button_kartica)
    public void onMyCardClicked() {
        Router.showMojaKartica(this);
    }
    //endregion

    //region Private methods
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Only the first entry of MainActivity.user is examined, and the comparison ignores case, so
     * "by_card" also counts as a card login. This runs before any reload in loadData, so the type
     * reflects the user held at creation time.
     */
    private void checkUserType(){
        if(MainActivity.user == null){
            TYPE_USER = Constants.NOVI_KORISNIK;
        }else {
            String type = Helper.getValueFromHashMap(MainActivity.user.get(0), "Type");
            if(type.equalsIgnoreCase("BY_CARD")){
                TYPE_USER = Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM;

            }else {
                TYPE_USER = Constants.POSTOJECI_KORISNIK;
            }
        }
    }

    private void loadData() {
        // A fresh login happens only when the reload flag is set and both stored credentials are
        // non-null; otherwise the cached user data is shown directly.
        if(MainActivity.bNeedsToReload && MainActivity.strUserName != null && MainActivity.strPassword != null){
            // Copied into finals so the anonymous callback can write exactly these values back on
            // success.
            final String username = MainActivity.strUserName;
            final String password = MainActivity.strPassword;

            new CompesoLogin(this, username, password, new CompesoLogin.Callback() {
                @Override
                public void onStarted() {
                    progressDialog.show();
                }

                @Override
                public void onLoginComplete(boolean bLogedIn) {
                    // Success clears the reload flag so later screens skip another login, stores
                    // the credentials in preferences, and only then fills the views.
                    if(bLogedIn) {
                        MainActivity.strPassword = password;
                        MainActivity.strUserName = username;
                        MainActivity.bNeedsToReload = false;
                        prefs.edit().putString("UserName", username).putString("Password", password).apply();

                        populate();

                    } else {
                        // Failure resets the shared login state to logged out and drops the cached
                        // user and card.
                        MainActivity.bLogedIn = false;
                        MainActivity.user = null;
                        MainActivity.userCard = null;
                        MainActivity.logInMode = Constants.LOGGED_OUT;
                    }



                    // On failure this screen closes and hands its caller RESULT_CANCELED with the
                    // "ULOGIRAN" extra set to false.
                    if(!bLogedIn){
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("ULOGIRAN", bLogedIn);
                        MainActivity.bLogedIn = bLogedIn;

                        setResult(bLogedIn ? RESULT_OK : RESULT_CANCELED, returnIntent);
                        finish();
                    }
                }

                @Override
                public void onError(String message) {
                    // The message appears as a short toast; the spinner is closed separately in
                    // onFinished.
                    showError(message);
                }

                @Override
                public void onFinished() {
                    progressDialog.dismiss();
                }
            }).execute("");

        } else {
            populate();
        }
    }

    /**
     * Every value comes from the first entry of MainActivity.user; if the list or that entry is
     * null, the views keep their layout text.
     */
    private void populate() {
        if(MainActivity.user != null){
            if(MainActivity.user.get(0) != null){
                textViewPrezime.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name"));
                textViewIme.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name"));
                textViewUlica.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Street"));
                textViewPostanskiBroj.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "ZIP"));
                textViewGrad.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "City"));
                setDateOfBirth( Helper.getValueFromHashMap(MainActivity.user.get(0), "Birthday"));
                textViewEmail.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "E-mail"));
                // A newsletter value of "1" shows "Da"; any other value shows "Ne".
                textViewNewsletter.setText( Helper.getValueFromHashMap(MainActivity.user.get(0), "Newsletter").equalsIgnoreCase("1") ? "Da" : "Ne");
                // The gender hint, gender value and card button use GONE for users who did not log
                // in by card, so they take up no layout space.
                textViewGenderHint.setVisibility(TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM ? View.VISIBLE : View.GONE );
                textViewGender.setVisibility(TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM ? View.VISIBLE : View.GONE );
                buttonKartica.setVisibility(TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM ? View.VISIBLE : View.GONE);
                if(TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM){
                    // A "Sex" value of "1" shows "Muško"; any other value shows "Žensko".
                    textViewGender.setText( Helper.getValueFromHashMap(MainActivity.user.get(0),"Sex").equalsIgnoreCase("1") ? "Muško" : "Žensko");
                }

            }
        }
    }


    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects "dd.MM.yyyy". A date later than the cutoff below is shown exactly as given, and an
     * earlier one is shown as "/". For example, "15.03.1990" is shown unchanged and "01.01.1900"
     * becomes "/". A string that fails to parse leaves the previous text, because the exception is
     * only printed.
     */
    public void setDateOfBirth(String dateOfBirth) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        try {
            Date dbd = sdf.parse(dateOfBirth);
            System.out.println(dbd);

            // Calendar.getInstance keeps the current time of day, so the cutoff is that moment on
            // 2 January 1901. "02.01.1901" parses to midnight, which is earlier than the cutoff,
            // so it also shows "/".
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 2);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.YEAR, 1901);

            if(dbd.getTime() > cal.getTimeInMillis()){
                textViewDatumRodenja.setText(dateOfBirth);
            }else {
                textViewDatumRodenja.setText("/");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
}
