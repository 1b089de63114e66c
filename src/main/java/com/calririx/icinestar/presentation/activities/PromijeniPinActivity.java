/*
 * Lets a logged-in user change their PIN or password. The three input fields are checked on the UI
 * thread, a change request is sent to a server on a background task, and the outcome is reported
 * in an alert dialog. The username and login mode come from static fields of MainActivity. A
 * successful change writes the new value back to MainActivity and to the default shared
 * preferences. The progress dialog is built once in onCreate and shown for each request, and
 * errMsg carries the failure text from the background step to the result dialog.
 */
package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.BannerManager;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Helper;

public class PromijeniPinActivity extends Activity {
    private static final String TAG = PromijeniPinActivity.class.getSimpleName();
    /**
     * Copied once in onCreate from MainActivity's static fields; username is encoded into every
     * change request.
     */
    private String username, password;
    /**
     * Failure text for the result dialog; when it is empty, the generic pin_change_fail string is
     * shown.
     */
    private String errMsg = "";
    private Context context;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    @BindView(R.id.editOldPIN)
    public EditText txtStariPIN;
    @BindView(R.id.editNewPIN)
    public EditText txtNoviPIN;
    @BindView(R.id.editConfirmPIN)
    public EditText txtPotvrdiPIN;
    @BindView(R.id.imgBanner)
    public ImageView imgBanner;
    @BindView(R.id.ads)
    public RelativeLayout ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, and setTheme
        // runs before super.onCreate so that the theme applies to the inflated views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promijeni_pin);
        // Binding needs the layout set first, because it searches the window's view tree for the
        // annotated IDs.
        ButterKnife.bind(this);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        username = MainActivity.strUserName;
        password = MainActivity.strPassword;
        // In card login mode the new and confirm fields accept only the digits 0-9, while the old
        // PIN field stays unrestricted.
        if (MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
            txtNoviPIN.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            txtPotvrdiPIN.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }

        // The banner manager gets the banner views and the screen width in pixels, and its
        // animation starts as soon as the screen is created.
        BannerManager bannerManager = new BannerManager(this, imgBanner, ads, getResources().getDisplayMetrics().widthPixels);
        bannerManager.startBannerAnimation();
        createProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @OnClick(R.id.btnPrijava)
    public void onChangePINClicked() {

        // Card logins need at least 6 characters in both new fields. The new field is checked
        // first, so with new "12345" and confirm "123" only the new field shows the error.
        if (MainActivity.logInMode == Constants.LOGGED_BY_CARD) {
            if (txtNoviPIN.getText().toString().length() < 6) {
                txtNoviPIN.setError(Html.fromHtml("<font color='black'>Minimalni broj znakova je 6!</font>"));
                return;
            } else if (txtPotvrdiPIN.getText().toString().length() < 6) {
                txtPotvrdiPIN.setError(Html.fromHtml("<font color='black'>Minimalni broj znakova je 6!</font>"));
                return;
            }
        }

        // The comparison is exact and case-sensitive; on a mismatch no request is sent and the
        // error appears on the confirm field.
        if (!txtNoviPIN.getText().toString().equals(txtPotvrdiPIN.getText().toString())) {
            txtPotvrdiPIN.setError(Html.fromHtml("<font color='black'>Potvrđeni i novi PIN se razlikuju!</font>"));
        } else {
            // The network call runs in doInBackground off the main thread, while onPreExecute and
            // onPostExecute run on the UI thread, so they may show and dismiss dialogs.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return promijeniPIN();
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A screen destroyed meanwhile (rotated or closed) has no window for the alert.
                    if (isDestroyed())
                        return;
                    if (success) {
                        // Passing true makes the dialog's OK button close this screen after a
                        // successful change.
                        showAlertDialog("", context.getString(R.string.pin_change_success), true);

                        Log.i(TAG, "Pin je promijenjen");
                    } else {
                        // On failure the screen stays open, so the user can edit the fields and
                        // try again.
                        showAlertDialog("Upozorenje", TextUtils.isEmpty(errMsg) ? context.getString(R.string.pin_change_fail) : errMsg, false);
                        Log.i(TAG, "Pin nije promijenjen");
                    }
                }
            }.execute();
        }
    }

    private void createProgressDialog() {
        // Not cancelable, so the back button cannot hide the spinner while a request is running.
        progressDialog = new ProgressDialog(this, R.style.MainDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    /**
     * Returns true when the change is accepted and false otherwise, with the reason left in
     * errMsg. It blocks on the network, so it must be called off the main thread.
     */
    private boolean promijeniPIN() {
        String oldPin = txtStariPIN.getText().toString();
        String newPin = txtNoviPIN.getText().toString();
        String confirmPin = txtPotvrdiPIN.getText().toString();


        // If any of the three fields is empty, no request is made and the method ends at the final
        // return false with the fill-in-all-fields message.
        if (!TextUtils.isEmpty(oldPin) && !TextUtils.isEmpty(newPin)
                && !TextUtils.isEmpty(confirmPin)) {
            if (oldPin.equals(newPin)) {
                return true;
            } else if (!newPin.equals(confirmPin)) {
                errMsg = "Upozorenje\", \"Novi PIN se razlikuje od potvrđenog PINa";
                return false;
            } else {


                // The endpoint depends on the "Type" value of the first map in MainActivity.user,
                // compared case-insensitively. "BY_CARD" selects the PIN-change URL; any other
                // value selects the password-change URL, which also sends the user's first and
                // last name.
                if (Helper.getValueFromHashMap(MainActivity.user.get(0), "Type").equalsIgnoreCase("BY_CARD")) {

                    // The format pattern is the configured base URL joined with a string resource,
                    // and each value is passed through Helper.encode before it fills its slot in
                    // the order the resource expects.
                    String request = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_PROMIJENI_PIN), Helper.encode(username), Helper.encode(oldPin), Helper.encode(newPin), "YOUR_COMPANY_ID");
                    String result = Helper.getXMLFromURL(request, this);

                    // Success is a plain substring test for "Ok" anywhere in the response.
                    if (result.contains("Ok")) {
                        // Saving the new value under "Password" and in MainActivity.strPassword
                        // makes later logins and requests use the changed credential.
                        prefs.edit().putString("Password", newPin).apply();
                        MainActivity.strPassword = newPin;
                        return true;
                    } else {
                        // The failure text is the response with the success tags and line breaks
                        // removed; for example, "<success>Wrong PIN</success>\r\n" becomes "Wrong
                        // PIN".
                        result = result.replace("<success>", "");
                        result = result.replace("</success>", "");
                        errMsg = result;
                        errMsg = errMsg.replace("\r", "");
                        errMsg = errMsg.replace("\n", "");
                        return false;
                    }

                } else {
                    String request = String.format(ApplicationConfigurationService.getInstance().getAppConfig().CompesoAndroid + getResources().getString(R.string.URL_PROMIJENI_PASSWORD), Helper.encode(username), Helper.encode(oldPin), Helper.encode(username), Helper.encode(Helper.getValueFromHashMap(MainActivity.user.get(0), "First_Name")), Helper.encode(Helper.getValueFromHashMap(MainActivity.user.get(0), "Last_Name")), Helper.encode(newPin));
                    // Any space left in the formatted URL becomes %20 before the request is sent.
                    request = request.replace(" ", "%20");
                    String result = Helper.getXMLFromURL(request, this);

                    if (result.contains("Ok")) {
                        prefs.edit().putString("Password", newPin).apply();
                        MainActivity.strPassword = newPin;
                        return true;
                    }
                    // Same cleanup as the card branch: the success tags, carriage returns and
                    // newlines are stripped from the response.
                    errMsg = result.replace("<success>", "").replace("</success>", "").replace("\r", "").replace("\n", "");
                    return false;
                }

            }
        } else {
            errMsg = "Potrebno je upisati sve tražene podatke";
        }
        return false;
    }

    private void showAlertDialog(String title, String message, boolean shouldFinish) {
        // Only one alert is shown at a time; a call made while one is visible is ignored,
        // including its request to finish.
        if(alertDialog != null && alertDialog.isShowing())
            return;
        // Not cancelable, so the dialog closes only through OK, which also finishes the activity
        // when shouldFinish is true.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if(shouldFinish)
                        finish();
                }).create();
        alertDialog.show();
    }
}
