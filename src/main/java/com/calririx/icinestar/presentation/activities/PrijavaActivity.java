/*
 * Login screen that prefills stored credentials and checks an app-config rule that may send the
 * user to another app in the store. It then validates both fields and runs CompesoLogin for the
 * performance id passed in the intent. On success it stores the credentials in MainActivity
 * statics and shared preferences, clears the stavke table and finishes with RESULT_OK and a
 * ULOGIRAN extra. On failure it resets the MainActivity login state, sets RESULT_CANCELED and
 * stays open so the user can retry. The login callbacks show and dismiss the progress dialog
 * created in onCreate.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.source.remote.CompesoLogin;
import com.calririx.icinestar.data.utils.DialogUtils;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;
import com.calririx.icinestar.presentation.utils.Router;

public class PrijavaActivity extends Activity {

    @BindView(R.id.imgBanner) public ImageView imgBanner;
    @BindView(R.id.ads) public RelativeLayout ads;
    @BindView(R.id.editUsername) public EditText editUsername;
    @BindView(R.id.editPassword) public EditText editPassword;

    /**
     * Taken from the PERFORMANCE_OID extra. It stays null when the intent has no extras and is
     * passed to the login task either way.
     */
    private String performanceOID;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Read from the configuration singleton when the activity object is constructed, before
     * onCreate runs.
     */
    private AppConfig config = ApplicationConfigurationService.getInstance().getAppConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Ukloni title sa aktivnosti
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //uzmi temu (stil) koja nema ActionBar
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prijava);

        ButterKnife.bind(this);

        //snimi sta nam je poslato
        Intent i = getIntent();
        if(i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                performanceOID = b.getString("PERFORMANCE_OID");
            }
        }

        //dobavi prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Setup pre-entered username and password
        String userName = prefs.getString("UserName", "");
        String password = prefs.getString("Password", "");

        if (!TextUtils.isEmpty(userName))
            editUsername.setText(userName);

        if (!TextUtils.isEmpty(password))
            editPassword.setText(password);

        new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels).startBannerAnimation();

        createProgressDialog();
    }

    /**
     * Refills the password on every resume when one is stored, overwriting whatever the user typed
     * in the field.
     */
    @Override
    protected void onResume() {
        //dobavi password iz prefs-a
        String password = prefs.getString("Password", "");

        if (!TextUtils.isEmpty(password))
            editPassword.setText(password);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still on screen keeps its window from outliving the
        // activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDestroy();
    }

    @OnClick(R.id.btnPrijava)
    public void onPrijavaClicked() {
        final String username = editUsername.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();

        // Boolean.TRUE.equals counts a null flag as false. With the flag set, a 9-character
        // trimmed username such as 123456789 shows the redirect dialog for any centre. Any
        // username shows it when the stored CENTAR_OID is not a BiH centre.
        if (Boolean.TRUE.equals(config.isCroRip()) && (username.length() == 9 || !Helper.isBiHCenter(prefs.getString("CENTAR_OID", "")))) {
            DialogUtils.showAlertDialog(this, "Obavijest", config.RipCinestarCroDescriptionAndroid, "Otvori", "Odustani", (dialog, which) -> {
                //otvori u google play-u
                try {
                    // Opens the store listing for the package named in the config. When no app
                    // handles the market scheme, the fallback link opens in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + config.getNewCroAppPackageName())));

                } catch (ActivityNotFoundException anfe) {
                    //ako nemamo google play otvori browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.RipCinestarCroLinkAndroid)));
                }
            }, (dialog, which) -> {
                // Declining clears both fields and puts focus back on the username, so no login is
                // attempted.
                dialog.dismiss();
                editUsername.setText("");
                editPassword.setText("");
                editUsername.requestFocus();
            }).show();
        } else {
            // Only the first empty field gets an error. A missing username hides the password
            // check until the username is filled in.
            if (TextUtils.isEmpty(username)) {
                editUsername.setError(Html.fromHtml("<font color='black'>" + getString(R.string.error_enter_username) + "</font>"));
            } else if (TextUtils.isEmpty(password)) {
                editPassword.setError(Html.fromHtml("<font color='black'>" + getString(R.string.error_enter_password) + "</font>"));
            } else {
                // onStarted shows the non-cancelable spinner and onFinished hides it. The task
                // receives performanceOID as its argument.
                new CompesoLogin(PrijavaActivity.this, username, password, new CompesoLogin.Callback() {
                    @Override
                    public void onStarted() {
                        progressDialog.show();
                    }

                    @Override
                    public void onLoginComplete(boolean bLogedIn) {
                        if (bLogedIn) {
                            // Stored both in MainActivity statics and in the UserName and Password
                            // prefs, which onCreate and onResume read back.
                            MainActivity.strPassword = password;
                            MainActivity.strUserName = username;
                            //snimi u prefs
                            prefs.edit().putString("UserName", username).putString("Password", password).apply();

                            //obrisi stavke iz baze
                            cleanDatabase();
                        }
                        else {
                            MainActivity.bLogedIn = false;
                            MainActivity.user = null;
                            MainActivity.userCard = null;
                            MainActivity.logInMode = Constants.LOGGED_OUT;
                        }

                        Intent data = new Intent();
                        data.putExtra("ULOGIRAN", bLogedIn);

                        // Set for both outcomes. The caller gets RESULT_OK or RESULT_CANCELED plus
                        // the ULOGIRAN flag in the result intent.
                        MainActivity.bLogedIn = bLogedIn;
                        setResult(bLogedIn ? RESULT_OK : RESULT_CANCELED, data);

                        // Only a successful login closes the screen. After a failure the screen
                        // stays open for another try.
                        if (MainActivity.bLogedIn)
                            finish();
                    }

                    @Override
                    public void onError(String error) {
                        showError(error);
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                }).execute(performanceOID);
            }
        }
    }

    @OnClick(R.id.btnRegistracija)
    public void onRegistracijaClicked() {
        Router.showRegistracija(this);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the back key cannot dismiss the spinner while a login runs.
        // onFinished closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Opens the database, deletes the stavke rows and closes it again, in that order.
     */
    private void cleanDatabase() {
        Db db = new Db(this);
        db.open();
        db.deleteStavke();
        db.close();
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
