/*
 * Runs one form that either registers a new account or edits the stored profile of a signed-in
 * user, choosing among three user types from the shared MainActivity.user record. onCreate binds
 * the views first. It then calls checkUserType before adjustViewsForUserType, so the visibility
 * and prefill match the type, and adjustViewsForUserType before setupDatepicker, because the
 * picker starts on the birthdayCalendar parsed there. checkPrivola then sets the consent flags,
 * and setupLayout reads them to choose between the consent checkbox and the newsletter radio
 * group; setupLayout runs last and overrides the gender visibility set earlier. On save, the
 * fields are checked, formatted into one of three request URLs and passed to AsyncSnimiPodatke,
 * whose callbacks drive the shared progress dialog and the success or error alert.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.remote.AsyncSnimiPodatke;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnDateSetListener so the birthday picker built in setupDatepicker reports the chosen
 * date back to onDateSet on this activity.
 */
public class RegistrationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = RegistrationActivity.class.getSimpleName();

    /**
     * TYPE_USER: 0 - Novi korisnik
     * TYPE_USER: 1 - Postojeći korisnik
     * TYPE_USER: 2 - Postojeći korisnik ulogiran karticom
     */
    private int TYPE_USER = Constants.NOVI_KORISNIK;

    /**
     * Birthday value that is sent to the server, in the form day.month.year with a trailing dot
     * and no zero padding; for example, 5 March 1990 gives "5.3.1990.". An empty string means no
     * birthday. It is kept apart from the text field, which setDateOfBirth fills in dd.MM.yyyy
     * form.
     */
    public String birthdaySelected = "";
    /**
     * Built once in setupDatepicker, so it has to exist before the birthday field can be focused
     * or clicked.
     */
    public DatePickerDialog rodendanDatePicker;
    /**
     * Set only when a stored birthday parses in adjustViewsForUserType; it stays null for new
     * users, and the picker then opens on today.
     */
    public Calendar birthdayCalendar;

    /**
     * Filled by checkPrivola from the stored "Privola" and "Newsletter" values equal to "1". Both
     * default to false, so a new user sees the consent checkbox.
     */
    public boolean hasPrivola = false;
    public boolean hasNewsletter = false;

    @BindView(R.id.imgBanner)
    public ImageView imgBanner;

    @BindView(R.id.ads)
    public RelativeLayout ads;

    @BindView(R.id.tvTitle)
    public TextView textViewTitle;

    /**
     * The username, password and confirmation fields, with their labels, are shown and validated
     * only for new users.
     */
    @BindView(R.id.edittext_korisnicko_ime_label)
    public TextView editTextKorisnickoImeLabel;
    @BindView(R.id.edittext_korisnicko_ime)
    public EditText editTextKorisnickoIme;

    @BindView(R.id.edittext_lozinka_label)
    public TextView editTextLozinkaLabel;
    @BindView(R.id.edittext_lozinka)
    public EditText editTextLozinka;

    @BindView(R.id.edittext_lozinka_potvrdi_label)
    public TextView editTextLozinkaPotvrdiLabel;
    @BindView(R.id.edittext_lozinka_potvrdi)
    public EditText editTextLozinkaPotvrdi;

    @BindView(R.id.edittext_prezime)
    public EditText editTextPrezime;

    @BindView(R.id.edittext_ime)
    public EditText editTextIme;

    @BindView(R.id.edittext_ulica_broj)
    public EditText editTextUlicaBroj;

    @BindView(R.id.edittext_postanski_broj)
    public EditText editTextPostanskiBroj;

    @BindView(R.id.edittext_grad)
    public EditText editTextGrad;

    @BindView(R.id.edittext_rodendan)
    public EditText editTextRodendan;

    @BindView(R.id.clear_date_rodendan)
    public TextView clearBirthday;

    @BindView(R.id.edittext_email)
    public EditText editTextEmail;

    @BindView(R.id.textview_newsletter) public TextView textViewNewsletter;
    @BindView(R.id.radiogroup_newsletter)
    public RadioGroup radioGroupNewsletter;
    @BindView(R.id.radiobutton_newsletter_da)
    public RadioButton radioButtonNewsletterDa;
    @BindView(R.id.radiobutton_newsletter_ne)
    public RadioButton radioButtonNewsletterNe;

    @BindView(R.id.textview_gender)
    public TextView textViewGender;
    @BindView(R.id.radiogroup_gender)
    public RadioGroup radioGroupGender;
    @BindView(R.id.radiobutton_gender_female)
    public RadioButton radioButtonGenderFemale;
    @BindView(R.id.radiobutton_gender_male)
    public RadioButton radioButtonGenderMale;

    /**
     * The visibility of this container decides in onSaveClicked whether the consent checkbox or
     * the newsletter radio group supplies the newsletter value.
     */
    @BindView(R.id.newsletter_terms_container)
    public LinearLayout newsletterTermsContainer;
    @BindView(R.id.newsletter_terms_da)
    public CheckBox newsletterTermsYes;

    @BindView(R.id.newsletter_subscribe_container)
    public LinearLayout newsletterSubscribeContainer;

    /**
     * Shown only for POSTOJECI_KORISNIK. The card button below is shown only for card logins, and
     * the terms button only for new users.
     */
    @BindView(R.id.button_lozinka)
    public Button buttonLozinka;

    @BindView(R.id.button_kartica)
    public Button buttonKartica;

    @BindView(R.id.button_tos)
    public Button buttonTOS;


    /**
     * The country choice is shown only for new users. strCountry is "HR" only when hrCountry is
     * checked, so with no selection the value is "BIH".
     */
    @BindView(R.id.radio_group)
    RadioGroup selectCountry;
    @BindView(R.id.country)
    TextView countryText;
    @BindView(R.id.bihButton)
    RadioButton bihCountry;
    @BindView(R.id.hrButton)
    RadioButton hrCountry;

    /**
     * One shared reference used by the birthday handlers, the picker's show listener, the save
     * callbacks and onDestroy. createProgressDialog replaces it with a new dialog on each call.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the stored UserName and Password for the card-login save request.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, and the theme has to be
        // set before super.onCreate for both to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_registration);

        // Binding has to come before any access to the @BindView fields in the setup calls below.
        ButterKnife.bind(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(RegistrationActivity.this);

        // The TITLE extra is optional; when it is missing or empty, the title from the layout
        // stays.
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("TITLE")) {
                final String title = bundle.getString("TITLE");
                if (!TextUtils.isEmpty(title)) {
                    this.textViewTitle.setText(title);
                }
            }
        }

        final BannerManager bannerManager = new BannerManager(
                this,
                this.imgBanner,
                this.ads,
                this.getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();

        // Creating the dialog here means the save callbacks find a dialog even if the birthday
        // picker was never opened.
        createProgressDialog();

        // The order matters: the type drives the views and prefill, the prefill sets
        // birthdayCalendar for the picker, and checkPrivola feeds setupLayout.
        checkUserType();
        adjustViewsForUserType();
        setupEnterClicks();
        setupBirthdayPicker();
        setupDatepicker();
        checkPrivola();
        setupLayout();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so their windows do not outlive the activity. Any exception
        // is only printed, so super.onDestroy still runs.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (rodendanDatePicker != null && rodendanDatePicker.isShowing()) {
                rodendanDatePicker.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void setupBirthdayPicker() {
        // Focus and click both open the picker, so the first tap, which may only give focus, still
        // opens it. The spinner is shown first and closed by the picker's OnShowListener.
        this.editTextRodendan.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                createProgressDialog();
                progressDialog.show();
                rodendanDatePicker.show();
            }
        });
    }

    @OnClick(R.id.edittext_rodendan)
    public void onBirthdayClicked() {
        createProgressDialog();
        progressDialog.show();
        rodendanDatePicker.show();
    }

    @OnClick(R.id.button_save)
    public void onSaveClicked() {
        // Fields are trimmed before checking, so a value made only of spaces counts as empty.
        // Passwords are also compared after trimming.
        final String strKorisnickoIme = editTextKorisnickoIme.getText().toString().trim();
        final String strLozinka = editTextLozinka.getText().toString().trim();
        final String strLozinkaPotvrdi = editTextLozinkaPotvrdi.getText().toString().trim();
        final String strPrezime = editTextPrezime.getText().toString().trim();
        final String strIme = editTextIme.getText().toString().trim();
        final String strUlicaBroj = editTextUlicaBroj.getText().toString().trim();
        final String strPostanskiBroj = editTextPostanskiBroj.getText().toString().trim();
        final String strGrad = editTextGrad.getText().toString().trim();
        // Taken from birthdaySelected rather than the text field; after the clear button it is
        // empty.
        final String strRodendan = birthdaySelected;
        final String strEmail = editTextEmail.getText().toString().trim();
        // "1" only when "Da" is checked, so no selection sends "0". Gender follows the same rule:
        // "1" only for male, otherwise "2".
        final String strNewsletter = radioButtonNewsletterDa.isChecked() ? "1" : "0";
        final String strSpol = radioButtonGenderMale.isChecked() ? "1" : "2";
        // Always "1" or "0", so the check below depends only on whether the terms container is
        // visible.
        final String strNewTerms = newsletterTermsYes.getVisibility() == View.VISIBLE ?
                (newsletterTermsYes.isChecked() ? "1" : "0") : "0";
        final String strCountry = hrCountry.isChecked() ? "HR" : "BIH";

        String finalNewsletter;
        // The consent checkbox decides while it is shown ("1" only when ticked); otherwise the
        // radio choice is sent. Example: container visible, box unticked, the hidden "Da" radio
        // preselected gives "0".
        if (newsletterTermsContainer.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(strNewTerms)) {
            finalNewsletter = strNewTerms;
        } else {
            finalNewsletter = strNewsletter;
        }

        // These checks apply only to new users, because the credential fields are hidden for the
        // other types.
        if (this.TYPE_USER == Constants.NOVI_KORISNIK) {
            if (TextUtils.isEmpty(strKorisnickoIme)) {
                editTextKorisnickoIme.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
                return;
            }

            if (TextUtils.isEmpty(strLozinka)) {
                editTextLozinka.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
                return;
            }

            if (TextUtils.isEmpty(strLozinkaPotvrdi)) {
                editTextLozinkaPotvrdi.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
                return;
            }

            if (!strLozinka.equals(strLozinkaPotvrdi)) {
                editTextLozinkaPotvrdi.setError(Html.fromHtml("<font color='white'>Polje nije ispravno</font>"));
                return;
            }
        }

        // Surname, first name and email are required for every type. The first empty field gets an
        // error and stops the save, so only one error shows at a time.
        if (TextUtils.isEmpty(strPrezime)) {
            editTextPrezime.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
            return;
        }

        if (TextUtils.isEmpty(strIme)) {
            editTextIme.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
            return;
        }

        if (TextUtils.isEmpty(strEmail)) {
            editTextEmail.setError(Html.fromHtml("<font color='white'>Polje je prazno</font>"));
            return;
        }

        // If TYPE_USER matches no case, the URL stays empty and no request is sent.
        String strURLToPOST = "";

        // Each case appends a format string resource to the configured base address. The argument
        // order has to line up with that resource's placeholders, or values land in the wrong
        // parameters.
        switch (TYPE_USER) {
            case Constants.NOVI_KORISNIK:
                // New user: every user value is encoded, the newsletter value is passed twice, and
                // the unencoded constant depends on whether the country is HR.
                strURLToPOST = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_SNIMI_PODATKE_NOVOG_KORISNIKA),
                        Helper.encode(strKorisnickoIme),
                        Helper.encode(strLozinka),
                        Helper.encode(strPrezime),
                        Helper.encode(strIme),
                        Helper.encode(strSpol),
                        Helper.encode(strUlicaBroj),
                        Helper.encode(strPostanskiBroj),
                        Helper.encode(strGrad),
                        Helper.encode(strRodendan),
                        Helper.encode(strEmail),
                        Helper.encode(finalNewsletter),
                        strCountry.equals("HR") ? "37000000014FEPADHG" : "40000000014AKFBLFD",
                        Helper.encode(finalNewsletter),
                        Helper.encode(strCountry));
                break;
            case Constants.POSTOJECI_KORISNIK:
                // Existing user: the credentials come from MainActivity's static fields and are
                // passed as name, password, password, name, followed by the edited fields.
                strURLToPOST = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_SNIMI_PODATKE_POSTOJECEG_KORISNIKA),
                        Helper.encode(MainActivity.strUserName),
                        Helper.encode(MainActivity.strPassword),
                        Helper.encode(MainActivity.strPassword),
                        Helper.encode(MainActivity.strUserName),
                        Helper.encode(strPrezime),
                        Helper.encode(strIme),
                        Helper.encode(strUlicaBroj),
                        Helper.encode(strPostanskiBroj),
                        Helper.encode(strGrad),
                        Helper.encode(strRodendan),
                        Helper.encode(strEmail),
                        Helper.encode(finalNewsletter),
                        Helper.encode(finalNewsletter),
                        Helper.encode(strSpol));
                break;
            case Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM:
                // Card login: the credentials come from preferences without encoding and default
                // to empty; an empty string and a fixed constant fill two positions.
                strURLToPOST = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_SNIMI_PODATKE_POSTOJECEG_KORISNIKA_ULOGIRANOG_KARTICOM),
                        prefs.getString("UserName", ""),
                        prefs.getString("Password", ""),
                        Helper.encode(strPrezime),
                        Helper.encode(strIme),
                        Helper.encode(strUlicaBroj),
                        Helper.encode(strPostanskiBroj),
                        Helper.encode(strGrad),
                        Helper.encode(strRodendan),
                        Helper.encode(strEmail),
                        Helper.encode(strSpol),
                        "",
                        Helper.encode(finalNewsletter),
                        "37000000014FEPADHG",
                        Helper.encode(finalNewsletter));
                break;
        }

        // Any space left after formatting is replaced with %20 before the URL is handed to the
        // task.
        if (!TextUtils.isEmpty(strURLToPOST)) {
            // onStarted shows the spinner and onFinished dismisses it. A complete result of false
            // shows nothing.
            new AsyncSnimiPodatke(this, this, TYPE_USER, new AsyncSnimiPodatke.Callback() {
                @Override
                public void onStarted() {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onRegisterComplete(Boolean value) {
                    if (value) {
                        showSuccess();
                    }
                }

                @Override
                public void onRegisterError(String strError, String strErrorCode) {
                    if (!TextUtils.isEmpty(strError)) {
                        showError(strError, strErrorCode);
                    } else {
                        showError(strError, strErrorCode);
                    }
                }

                @Override
                public void onFinished() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }).execute(strURLToPOST.replace(" ", "%20"));
        }
    }

    @OnClick(R.id.button_tos)
    public void onTOSClicked() {
        // The terms address is the configured base followed by the URL_UVJETI resource path.
        Uri uri = Uri.parse(ApplicationConfigurationService.getInstance().getAppConfig().Iphone + getString(R.string.URL_UVJETI));
        Router.showTOS(this, uri);
    }

    @OnClick(R.id.button_kartica)
    public void onKarticaClicked() {
        Router.showMojaKartica(this);
    }

    @OnClick(R.id.button_lozinka)
    public void onLozinkaClicked() {
        Router.showPromjeniPIN(this);
    }

    @OnClick(R.id.button_privola)
    public void onPrivolaClicked() {
        // Opens the consent page through an ACTION_VIEW intent, so whichever app handles the link
        // displays it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kino-portal.example/iphone.aspx?id=7256&ipad=1"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.clear_date_rodendan)
    public void onClearSelectedDateClicked() {
        // Clears both the value that is sent and the shown text, so the next save sends an empty
        // birthday.
        this.birthdaySelected = "";
        this.editTextRodendan.setText("");
        this.clearBirthday.setVisibility(View.GONE);
    }

    /**
     * Kreiranje progress dialoga
     */
    private void createProgressDialog() {
        // Not cancelable, so the user cannot dismiss it; it closes only through the picker's show
        // listener, onFinished or onDestroy.
        this.progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setCancelable(false);
    }

    /**
     * Check user type
     */
    private void checkUserType() {
        // With no signed-in user the type is new. Otherwise the first record's "Type" decides:
        // "BY_CARD" in any case gives a card login, and any other value gives an existing user.
        if (MainActivity.user == null) {
            this.TYPE_USER = Constants.NOVI_KORISNIK;
        } else {
            final String type = Helper.getValueFromHashMap(MainActivity.user.get(0), "Type");
            if (type.equalsIgnoreCase("BY_CARD")) {
                this.TYPE_USER = Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM;
            } else {
                this.TYPE_USER = Constants.POSTOJECI_KORISNIK;
            }
        }
    }

    /**
     * Applies the per-type layout. New users get the credential fields, terms button, country
     * choice and a preselected "Da"; existing users get the password button; card users get the
     * card button and gender.
     */
    private void adjustViewsForUserType() {
        // Korisničko ime
        editTextKorisnickoImeLabel.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);
        editTextKorisnickoIme.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);

        // Lozinka
        editTextLozinkaLabel.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);
        editTextLozinka.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);

        // Potvrdi lozinku
        editTextLozinkaPotvrdiLabel.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);
        editTextLozinkaPotvrdi.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);

        // Newsletter
        radioButtonNewsletterDa.setChecked((TYPE_USER == Constants.NOVI_KORISNIK));

        buttonTOS.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.VISIBLE : View.GONE);
        buttonKartica.setVisibility((TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) ? View.VISIBLE : View.GONE);
        buttonLozinka.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK || TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) ? View.GONE : View.VISIBLE);
        // Here gender is visible only for card users, but setupLayout runs later and resets it
        // from the consent flags.
        textViewGender.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.GONE : ((TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) ? View.VISIBLE : View.GONE));
        radioGroupGender.setVisibility((TYPE_USER == Constants.NOVI_KORISNIK) ? View.GONE : ((TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) ? View.VISIBLE : View.GONE));

        selectCountry.setVisibility(TYPE_USER == Constants.NOVI_KORISNIK ? View.VISIBLE : View.GONE);
        countryText.setVisibility(TYPE_USER == Constants.NOVI_KORISNIK ? View.VISIBLE : View.GONE);

        // Existing users get their fields prefilled from the first user record. The birthday is
        // parsed as dd.MM.yyyy; for example, "07.03.1990" sets birthdayCalendar to 7 March 1990
        // and passes the string to setDateOfBirth.
        if (TYPE_USER != Constants.NOVI_KORISNIK) {
            editTextPrezime.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name"));
            editTextIme.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name"));
            editTextUlicaBroj.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "Street"));
            editTextPostanskiBroj.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "ZIP"));
            editTextGrad.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "City"));
            editTextEmail.setText(Helper.getValueFromHashMap(MainActivity.user.get(0), "E-mail"));

            final String strBirthday = Helper.getValueFromHashMap(MainActivity.user.get(0), "Birthday");
            if (!TextUtils.isEmpty(strBirthday)) {
                SimpleDateFormat form = new SimpleDateFormat("dd.MM.yyyy");
                try {
                    final Date d = form.parse(strBirthday);
                    this.birthdayCalendar = Calendar.getInstance();
                    this.birthdayCalendar.setTime(d);
                    setDateOfBirth(strBirthday);
                    this.clearBirthday.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    // On a parse failure birthdayCalendar stays null, so the picker opens on today
                    // and birthdaySelected stays empty.
                    Log.e(TAG, e.getMessage());
                    this.clearBirthday.setVisibility(View.GONE);
                }
            }

            if (TYPE_USER == Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM) {
                // Spol i država
                final String sex = Helper.getValueFromHashMap(MainActivity.user.get(0), "Sex");
                // Only "1" checks male; any other value unchecks male without checking female, and
                // the save then sends "2".
                radioButtonGenderMale.setChecked(sex.equalsIgnoreCase("1"));
                final String country = Helper.getValueFromHashMap(MainActivity.user.get(0), "Country");
                // The country group is hidden for card users, and strCountry is sent only on the
                // new-user path.
                bihCountry.setChecked(country.equalsIgnoreCase("BIH"));
            }
        }
    }

    /**
     * The title depends on the type, and only new users get a message. Pressing OK shows a toast,
     * then close(false) for new users or close(true) for the others.
     */
    private void showSuccess() {
        String message = "";
        String title = "";
        switch (TYPE_USER) {
            case Constants.NOVI_KORISNIK:
                title = getString(R.string.registration_success);
                message = getString(R.string.registration_success_message);
                break;
            case Constants.POSTOJECI_KORISNIK:
                title = getString(R.string.changes_saved);
                break;
            case Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM:
                title = getString(R.string.changes_saved);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("U redu", (dialog, which) -> {
            switch (TYPE_USER) {
                case Constants.NOVI_KORISNIK: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.registration_success), Toast.LENGTH_LONG).show();
                    close(false);
                    break;
                }
                case Constants.POSTOJECI_KORISNIK: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.changes_saved), Toast.LENGTH_LONG).show();
                    close(true);
                    break;
                }
                case Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.changes_saved), Toast.LENGTH_LONG).show();
                    close(true);
                    break;
                }
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Not cancelable. Pressing OK only shows a failure toast, and the form stays open so the user
     * can correct it and save again.
     */
    private void showError(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("U redu", (dialog, which) -> {
            switch (TYPE_USER) {
                case Constants.NOVI_KORISNIK: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.registration_fail), Toast.LENGTH_LONG).show();
                    break;
                }
                case Constants.POSTOJECI_KORISNIK: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.changes_not_saved), Toast.LENGTH_LONG).show();
                    break;
                }
                case Constants.POSTOJECI_KORISNIK_LOGIRAN_KARTICOM: {
                    Toast.makeText(RegistrationActivity.this, getString(R.string.changes_not_saved), Toast.LENGTH_LONG).show();
                    break;
                }
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Stores the reload flag on MainActivity before navigating. A new user, whose
     * MainActivity.user is null, goes to the MojCinestar screen instead of MyData.
     */
    private void close(boolean bNeedsToReload) {
        MainActivity.bNeedsToReload = bNeedsToReload;
        if (MainActivity.user != null) {
            Router.showMyData(RegistrationActivity.this);
        } else {
            Router.showMojCinestar(RegistrationActivity.this);
        }
    }

    /**
     * Enter in each field asks the keyboard to show for the next field: username, password,
     * confirmation, surname, first name, street, postal code, city. Returning false lets the key
     * event continue to its normal handling.
     */
    private void setupEnterClicks() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        this.editTextKorisnickoIme.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextLozinka, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextLozinka.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextLozinkaPotvrdi, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextLozinkaPotvrdi.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextPrezime, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextPrezime.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextIme, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextIme.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextUlicaBroj, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextUlicaBroj.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextPostanskiBroj, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });

        this.editTextPostanskiBroj.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm.showSoftInput(editTextGrad, InputMethodManager.SHOW_IMPLICIT);
                }
            }
            return false;
        });
    }

    /**
     * Postavlja date picker na spremljeni datum rođenja, ako postoji
     */
    private void setupDatepicker() {
        // With a stored birthday, the picker starts on it and birthdaySelected is seeded, so an
        // unchanged birthday is sent again on save. For example, 7 March 1990 gives "7.3.1990."
        // because the zero-based month gets +1.
        if (birthdayCalendar != null) {
            rodendanDatePicker = new DatePickerDialog(this,
                    this,
                    this.birthdayCalendar.get(Calendar.YEAR),
                    this.birthdayCalendar.get(Calendar.MONTH),
                    this.birthdayCalendar.get(Calendar.DAY_OF_MONTH));
            this.birthdaySelected = String.format("%s.%s.%s.",
                    birthdayCalendar.get(Calendar.DAY_OF_MONTH),
                    (birthdayCalendar.get(Calendar.MONTH) + 1),
                    birthdayCalendar.get(Calendar.YEAR));
        } else {
            Calendar c = Calendar.getInstance();
            rodendanDatePicker = new DatePickerDialog(this,
                    this,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        }
        // The maximum date stops future picks. The show listener closes the spinner once the
        // picker is on screen.
        rodendanDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        rodendanDatePicker.setOnShowListener(dialogInterface -> {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        // Reads the date from the picker rather than the int parameters; for example, 9 November
        // 2001 gives "9.11.2001.". The field is updated only when the date is not in the future.
        birthdaySelected = String.format("%s.%s.%s.",
                datePicker.getDayOfMonth(),
                (datePicker.getMonth() + 1),
                datePicker.getYear());

        // The Calendar keeps the current time of day, so a date equal to today compares as not in
        // the future.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.YEAR, datePicker.getYear());

        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            Toast.makeText(getApplicationContext(), "Neispravan datum rođenja", Toast.LENGTH_LONG).show();
        } else {
            editTextRodendan.setText(birthdaySelected);
            this.clearBirthday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first record of a non-empty user list is read; otherwise both flags stay false and
     * the consent checkbox is shown.
     */
    public void checkPrivola() {
        if (MainActivity.user != null && MainActivity.user.size() > 0) {
            final String privola = Helper.getValueFromHashMap(MainActivity.user.get(0), "Privola");
            hasPrivola = !TextUtils.isEmpty(privola) && privola.equals("1");

            final String newsletter = Helper.getValueFromHashMap(MainActivity.user.get(0), "Newsletter");
            hasNewsletter = !TextUtils.isEmpty(newsletter) && newsletter.equals("1");
        }
    }

    /**
     * Both privacy links open the same activity.
     */
    @OnClick(R.id.make_personal_data_visible)
    public void onPrivacyPolicyClicked(View v) {
        startActivity(new Intent(this, PrivatnostActivity.class));
    }

    @OnClick(R.id.make_personal_data_visible2)
    public void onPrivacyPolicyButtonClicked(View v) {
        Intent intent = new Intent(this, PrivatnostActivity.class);
        startActivity(intent);
    }

    /**
     * Without consent the terms checkbox is shown and the newsletter group hidden; with consent
     * the radio group is shown and preset from hasNewsletter. The initial gender visibility is set
     * directly, because the listeners below are attached only after these setChecked calls.
     */
    public void setupLayout() {
        if (!hasPrivola) {
            // No consent given yet. Use newsletter terms.
            newsletterTermsContainer.setVisibility(View.VISIBLE);
            newsletterTermsYes.setVisibility(View.VISIBLE);

            newsletterSubscribeContainer.setVisibility(View.GONE);
            radioGroupGender.setVisibility(View.GONE);
        } else {
            // Hide newsletter terms
            newsletterTermsContainer.setVisibility(View.GONE);
            newsletterTermsYes.setVisibility(View.GONE);

            newsletterSubscribeContainer.setVisibility(View.VISIBLE);
            if (hasNewsletter) {
                // clearCheck resets the group before one button is set, so the group does not end
                // up with both options checked.
                radioGroupNewsletter.clearCheck();
                radioButtonNewsletterNe.setChecked(false);
                radioButtonNewsletterDa.setChecked(true);

                radioGroupGender.setVisibility(View.VISIBLE);
                textViewGender.setVisibility(View.VISIBLE);
            } else {
                radioGroupNewsletter.clearCheck();
                radioButtonNewsletterNe.setChecked(true);
                radioButtonNewsletterDa.setChecked(false);

                radioGroupGender.setVisibility(View.GONE);
                textViewGender.setVisibility(View.GONE);
            }
        }

        // Ticking the consent box or choosing "Da" shows gender, and choosing "Ne" hides it, so
        // gender is visible only while the newsletter is opted in.
        newsletterTermsYes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radioGroupGender.setVisibility(View.VISIBLE);
                textViewGender.setVisibility(View.VISIBLE);
            } else {
                radioGroupGender.setVisibility(View.GONE);
                textViewGender.setVisibility(View.GONE);
            }
        });

        radioButtonNewsletterNe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radioGroupGender.setVisibility(View.GONE);
                textViewGender.setVisibility(View.GONE);
            } else {
                radioGroupGender.setVisibility(View.VISIBLE);
                textViewGender.setVisibility(View.VISIBLE);
            }
        });

        radioButtonNewsletterDa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radioGroupGender.setVisibility(View.VISIBLE);
                textViewGender.setVisibility(View.VISIBLE);
            } else {
                radioGroupGender.setVisibility(View.GONE);
                textViewGender.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the dd.MM.yyyy date only if it falls after a cutoff of 2 January 1901 at the current
     * time of day. For example, "15.06.1985" is shown and "01.01.1900" blanks the field;
     * birthdaySelected is not changed.
     */
    public void setDateOfBirth(String dateString) {
        SimpleDateFormat form = new SimpleDateFormat("dd.MM.yyyy");
        try {
            Date d = form.parse(dateString);
            System.out.println(d);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 2);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.YEAR, 1901);

            if (d.getTime() > calendar.getTimeInMillis()) {
                editTextRodendan.setText(dateString);
            } else {
                editTextRodendan.setText("");
            }
        } catch (Exception e) {
            // On a parse failure the stack trace is printed and the field keeps its text.
            e.printStackTrace();
        }
    }
}
