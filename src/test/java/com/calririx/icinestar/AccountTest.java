/*
 * Robolectric tests that drive the app's account screens against the HTTP server at server.base():
 * login, the account hub, reservations and purchases, registration, card data, PIN change, top-up
 * and the loyalty and Wednesday pages. Most tests start at the home screen from launchHome and
 * move from screen to screen with click and follow. Before that, book creates reservations or
 * purchases directly on the server. Login state lives in MainActivity statics, which loggedOut
 * clears before each test. Tests that move the server clock or change a PIN or password put it
 * back in a finally block. Results are checked on views, toasts, dialogs, the local stavke table
 * and the server's own answers.
 */
package com.calririx.icinestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.BarcodeActivity;
import com.calririx.icinestar.presentation.activities.EpayActivity;
import com.calririx.icinestar.presentation.activities.KupovinaRezervacija;
import com.calririx.icinestar.presentation.activities.LoyaltyProgramActivity;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.MojICineStarActivity;
import com.calririx.icinestar.presentation.activities.MojaCinestarSrijedaActivity;
import com.calririx.icinestar.presentation.activities.MojaKarticaActivity;
import com.calririx.icinestar.presentation.activities.NadoplataActivity;
import com.calririx.icinestar.presentation.activities.OdabirCentraActivity;
import com.calririx.icinestar.presentation.activities.PrijavaActivity;
import com.calririx.icinestar.presentation.activities.PrivatnostActivity;
import com.calririx.icinestar.presentation.activities.PromijeniPinActivity;
import com.calririx.icinestar.presentation.activities.RegistrationActivity;
import com.calririx.icinestar.presentation.activities.RegistrationPreviewActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeIKupovinaActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeInfoActivity;
import com.calririx.icinestar.presentation.utils.EpayAndroidJavaScriptInterface;
import com.calririx.icinestar.presentation.views.viewholders.StavkaViewHolder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHost {

    @Before
    public void loggedOut() {
        // A new process starts with no one logged in; the app keeps its login in statics.
        MainActivity.user = null;
        MainActivity.userCard = null;
        MainActivity.bLogedIn = false;
        MainActivity.logInMode = 0;
        MainActivity.strUserName = "";
        MainActivity.strPassword = "";
        MainActivity.bNeedsToReload = false;
    }

    /** Opens the "Moj" tile of the home screen. */
    private static MojICineStarActivity hub(Activity home) throws Exception {
        click(home.findViewById(R.id.btnMojCinestar));
        return follow(home);
    }

    /** Fills in the login screen that the activity started, logs in and hands the result back to the activity. */
    private static PrijavaActivity logIn(Activity from, String user, String password) throws Exception {
        // The request is peeked, not taken, so follow can still open the login screen from it and
        // receiveResult can later be handed the same intent.
        Intent request = shadowOf(from).peekNextStartedActivity();
        PrijavaActivity login = follow(from);
        login.editUsername.setText(user);
        login.editPassword.setText(password);
        click(login.findViewById(R.id.btnPrijava));
        ShadowActivity result = shadowOf(login);
        // A result is delivered only when the screen was started for one;
        // getNextStartedActivityForResult also takes that entry off the queue.
        if (shadowOf(from).getNextStartedActivityForResult() != null)
            shadowOf(from).receiveResult(request, result.getResultCode(), result.getResultIntent());
        settle();
        return login;
    }

    /** Picks the cinema on the centre screen, as from the film list's centre button. */
    private static void chooseCentre(String name) throws Exception {
        OdabirCentraActivity centres = start(new Intent(context(), OdabirCentraActivity.class));
        // Every radio button whose trimmed text equals name is clicked; a name with no match
        // leaves the selection as it was.
        for (int i = 0; i < centres.radioGroupCentri.getChildCount(); i++) {
            RadioButton centre = (RadioButton) centres.radioGroupCentri.getChildAt(i);
            if (centre.getText().toString().trim().equals(name)) click(centre);
        }
        shadowOf(centres).getNextStartedActivity(); // the film list, which the test leaves
    }

    /** A screening at Zagreb Branimir tomorrow (Dvorana 1, 6,50 EUR a ticket). */
    private static String tomorrowAtBranimir() {
        // BASIC_ISO_DATE formats tomorrow as yyyyMMdd, so the screening is always on the day after
        // the test runs; "1700" is the 17:00 start that the used-tab test sets the server clock
        // against.
        return "P5-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "-1700";
    }

    /** A GET at the stand-in with its session cookie, "" for none; the body. */
    private static String get(String query, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + query).openConnection();
        // An empty session still sends the header, as "sesija=".
        c.setRequestProperty("Cookie", "sesija=" + session);
        // getInputStream throws for an error status, so a failing request fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String element(String xml, String name) {
        // Takes the first element with that name and no child tags and returns its text, or ""
        // when none matches.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Books two seats at the stand-in the way the booking screens do (log in, seat map, then reserve, or buy with
     * the Stars Club card and complete), and gives the reservation number or the pickup code.
     */
    private static String book(String user, String password, String performance, boolean buy) throws Exception {
        // Login gives the token that the seat pick carries in its query and that the later steps
        // send as the session cookie.
        String token = element(get("compeso_android.aspx?a=login&user=" + user + "&password=" + password, ""), "SubTokenNumber");
        get("compeso_android.aspx?a=dvorana&broj=2&x=0&y=0&predstava=" + performance + "&token=" + token, "");
        if (!buy) return element(get("compeso_android.aspx?a=rezervacija&predstava=" + performance, token), "ReservationNumber");
        // The pickup code from the purchase is what the completing call takes and what book
        // returns.
        String code = element(get("compeso_android.aspx?a=kupi&predstava=" + performance + "&user=" + user + "&password=" + password, token), "OutPickupCode");
        get("compeso_android.aspx?a=zavrsetak&kod=" + code + "&token=" + token, token);
        return code;
    }

    /** The list's row views, as the list draws them. */
    private static List<StavkaViewHolder> rows(RezervacijeIKupovinaActivity list) {
        List<StavkaViewHolder> rows = new ArrayList<>();
        ListAdapter adapter = list.listViewStavke.getAdapter();
        // Starts after the header rows; a missing adapter gives an empty list.
        for (int i = list.listViewStavke.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++)
            rows.add((StavkaViewHolder) adapter.getView(i, null, list.listViewStavke).getTag());
        return rows;
    }

    /** The row showing the reservation number or pickup code, null if none. */
    private static StavkaViewHolder row(RezervacijeIKupovinaActivity list, String number) {
        for (StavkaViewHolder row : rows(list))
            if (row.textViewPickupBroj.getText().toString().endsWith(" " + number)) return row;
        return null;
    }

    /** The flag of the item stored under the reservation number or pickup code, null if none. */
    private static String storedFlag(String number) {
        // The outer select always returns one row, so stringForQuery gives null for a missing item
        // instead of throwing for an empty result.
        return DatabaseUtils.stringForQuery(DatabaseHelper.getInstance(context()).getReadableDatabase(),
                "select (select flag from stavke where resNumPickupCode = ?)", new String[]{number});
    }

    /** Opens the buy screen of the reservation from its row in the list, at Zagreb Branimir. */
    private static KupovinaRezervacija buyScreen(String user, String password, String number) throws Exception {
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");
        RezervacijeIKupovinaActivity list = reservations(home, user, password);
        // row gives null when the number is not listed, so a missing row fails here with a
        // NullPointerException.
        click(row(list, number).buttonKupiIskoristeno);
        return follow(list);
    }

    /**
     * Plays the browser on the payment page: fetches the page the WebView was given and makes the call it makes into
     * the app; with a result code, the page's call with that code instead (a paid answer is "000"). Gives the page.
     */
    private static String payPage(EpayActivity epay, String code) throws Exception {
        // The shadow WebView runs no page script, so the page is fetched by its URL and its
        // EpayResult call is made by hand on the registered "android" interface.
        String url = shadowOf(epay.wv).getLastLoadedUrl();
        // Stripping server.base() leaves the path and query that get expects.
        String page = get(url.substring(server.base().length()), "");
        Matcher call = Pattern.compile("android\\.EpayResult\\('([^']*)'\\)").matcher(page);
        assertTrue(call.find());
        // With a code, everything before the first ':' is replaced by the code and each ":-:-"
        // gets the test's card fields; e.g. "05:x:-:-" with "000" becomes "000:x" followed by
        // those fields.
        String answer = code == null ? call.group(1) : code + call.group(1).substring(call.group(1).indexOf(':')).replace(":-:-", ":4111xxxx1111:a1b2c3");
        ((EpayAndroidJavaScriptInterface) shadowOf(epay.wv).getJavascriptInterface("android")).EpayResult(answer);
        settle();
        return page;
    }

    private static void fill(RegistrationActivity form, String user, String password, String confirm, String surname, String name, String email) {
        form.editTextKorisnickoIme.setText(user);
        form.editTextLozinka.setText(password);
        form.editTextLozinkaPotvrdi.setText(confirm);
        form.editTextPrezime.setText(surname);
        form.editTextIme.setText(name);
        form.editTextEmail.setText(email);
    }

    private static String dialogMessage() {
        // Reads the message view of the newest dialog; with no dialog shown this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String dialogTitle() {
        // R.id.alertTitle is the title view of the AppCompat alert layout.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    private static void changePin(PromijeniPinActivity change, String old, String pin, String confirm) {
        change.txtStariPIN.setText(old);
        change.txtNoviPIN.setText(pin);
        change.txtPotvrdiPIN.setText(confirm);
        // The PIN screen's save button carries the id btnPrijava.
        click(change.findViewById(R.id.btnPrijava));
    }

    /** The login screen as opened anew: logs in and gives the screen, which closes on success. */
    private static PrijavaActivity logInAgain(String user, String password) throws Exception {
        // Started directly, so no caller waits for a result; isFinishing on the returned screen
        // tells whether the login was accepted.
        PrijavaActivity login = start(new Intent(context(), PrijavaActivity.class));
        login.editUsername.setText(user);
        login.editPassword.setText(password);
        click(login.findViewById(R.id.btnPrijava));
        return login;
    }

    /** The registration form, from the login screen that the hub's "my data" asks for. */
    private static RegistrationActivity registrationForm() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_data));
        PrijavaActivity login = follow(hub);
        click(login.findViewById(R.id.btnRegistracija));
        return follow(login);
    }

    /** Logs in from the account hub's reservations button, and opens the list. */
    private static RezervacijeIKupovinaActivity reservations(Activity home, String user, String password) throws Exception {
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_reservations));
        // logIn delivers the login result to the hub, which then opens the list that follow
        // returns.
        logIn(hub, user, password);
        return follow(hub);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the barcode file for real
    public void accountHubAsksForLoginThenShowsTheCardAndItsBarcode() throws Exception {
        Activity home = launchHome();
        MojICineStarActivity hub = hub(home);
        // Before any login the hub hides logout and the card number.
        assertEquals(View.GONE, hub.buttonLogout.getVisibility());
        assertEquals(View.GONE, hub.textViewCinestarCard.getVisibility());

        click(hub.findViewById(R.id.button_my_data));
        // The login screen finishes only on success, so isFinishing serves as the login check.
        assertTrue(logIn(hub, "100200300", "123456").isFinishing());
        RegistrationPreviewActivity preview = follow(hub);
        preview.onBackPressed(); // back to the hub, which it opens anew
        assertTrue(preview.isFinishing());

        hub = hub(home);
        assertEquals("100200300", hub.textViewCinestarCard.getText().toString());
        assertEquals(View.VISIBLE, hub.cardView.getVisibility());
        assertNotNull(hub.imageViewQR.getDrawable());
        // The barcode is saved in files/BarCodes, under the card number prefixed with M.
        assertTrue(new File(context().getFilesDir(), "BarCodes/M100200300").length() > 0);
        assertEquals(View.VISIBLE, hub.buttonLogout.getVisibility());
    }

    @Test
    public void accountHubShowsNoCardNumberForAUserNameLogin() throws Exception {
        Activity home = launchHome();
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_my_data));
        logIn(hub, "ivo.kos", "Film123");
        hub = hub(home);
        assertEquals(View.VISIBLE, hub.buttonLogout.getVisibility());
        // A login by user name counts as logged in but has no card number to show.
        assertEquals(View.GONE, hub.textViewCinestarCard.getVisibility());
    }

    @Test
    public void logOutForgetsTheUserAndAsksForLoginAgain() throws Exception {
        Activity home = launchHome();
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "100200300", "123456");
        hub = hub(home);

        // Logout clears both the static flag and the saved credentials, so the next login screen
        // starts empty.
        click(hub.buttonLogout);
        assertFalse(MainActivity.bLogedIn);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("UserName"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("Password"));
        assertEquals("", hub.textViewCinestarCard.getText().toString());

        // After logout, reservations need a login again.
        click(hub.findViewById(R.id.button_reservations));
        PrijavaActivity login = follow(hub);
        assertEquals("", login.editUsername.getText().toString());
    }

    @Test
    public void myReservationsAndPurchasesListTheUsersTickets() throws Exception {
        // One booking is only reserved and the other bought, for the same screening, so both tabs
        // have an item.
        String reserved = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        String bought = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), true);
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");

        RezervacijeIKupovinaActivity list = reservations(home, "100200300", "123456");
        assertEquals("Tiha rijeka", row(list, reserved).textViewFilmTitle.getText().toString());
        assertEquals("Broj rezervacije: " + reserved, row(list, reserved).textViewPickupBroj.getText().toString());
        // Stored flag 0 marks a reservation and 1 a purchase, as the two bookings show.
        assertEquals("0", storedFlag(reserved));
        assertEquals("1", storedFlag(bought));
        click(row(list, reserved).rootLayout);
        assertTrue(follow(list) instanceof RezervacijeInfoActivity);

        // The bought tab labels its row "Web kod", and tapping the row opens the barcode screen
        // instead of the detail.
        click(list.btnKupljeno);
        assertEquals("Web kod: " + bought, row(list, bought).textViewPickupBroj.getText().toString());
        click(row(list, bought).rootLayout);
        assertTrue(follow(list) instanceof BarcodeActivity);

        // The used tab is empty because tomorrow's screening has not started yet.
        click(list.btnIskoristeno);
        assertEquals(View.VISIBLE, list.textViewEmptyList.getVisibility());

        click(list.btnRezervirano);
        // A long press asks for confirmation; confirming deletes the reservation on the server, in
        // the stavke table and in the list.
        row(list, reserved).rootLayout.performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(get("compeso.aspx?a=rezervacije&user=100200300", "").contains(reserved));
        assertNull(storedFlag(reserved));
        assertNull(row(list, reserved));
    }

    @Test
    public void reservationDetailShowsItAndDeleteFreesItsSeats() throws Exception {
        String number = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");
        RezervacijeIKupovinaActivity list = reservations(home, "100200300", "123456");
        click(row(list, number).rootLayout);
        RezervacijeInfoActivity info = follow(list);
        assertEquals("Tiha rijeka", info.tvFilmTitle.getText().toString());
        // On this screen tvSjedalo holds the reservation number, and tvBrojUlaznica the 2 seats
        // that book picked.
        assertEquals(number, info.tvSjedalo.getText().toString());
        assertEquals("2", info.tvBrojUlaznica.getText().toString());
        // The auditorium line starts with the hall and then the row of the seats.
        assertTrue(info.tvAuditorium.getText().toString().startsWith("Dvorana 1, red "));

        click(info.findViewById(R.id.btnObrisiRezervaciju));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The seat query no longer names the number between tags, so its seats are free again.
        assertFalse(get("compeso_android.aspx?a=sjedala&predstava=" + tomorrowAtBranimir(), "").contains(">" + number + "<"));
        assertNull(storedFlag(number));
        // follow(info) is the list that the detail screen returns to.
        assertNull(row(follow(info), number));
    }

    @Test
    @Config(qualifiers = "hr-rHR") // prices are formatted with a decimal comma
    public void buyReservationWithStarsClubCardAndABonusTicket() throws Exception {
        String number = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        KupovinaRezervacija buy = buyScreen("100200300", "123456", number);
        TextView price = buy.findViewById(R.id.tvCijena);
        // Two seats at 6,50 € make 13,00 €.
        assertEquals("13,00 €", price.getText().toString());
        // A bonus ticket covers one seat, so the price drops by 6,50 € to 6,50 €.
        click(buy.findViewById(R.id.ivPlusUlaznice));
        assertEquals("6,50 €", price.getText().toString());
        Spinner payment = buy.findViewById(R.id.spinnerVrstaPlacanja);
        // The bonus card is the preselected payment method for a card login.
        assertEquals("Stars Club 2X bonus kartica", payment.getSelectedItem());

        // Paying with the bonus card skips the payment page: the barcode screen opens at once, the
        // item is stored as bought (flag 1) and the server lists its pickup code.
        click(buy.findViewById(R.id.btnRezerviraj));
        Intent barcode = shadowOf(buy).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), barcode.getComponent().getClassName());
        String pickup = barcode.getStringExtra("PickUpCode");
        assertEquals("1", storedFlag(pickup));
        assertTrue(get("compeso.aspx?a=rezervacije&user=100200300", "").contains("<resNum>" + pickup + "</resNum>"));
    }

    @Test
    @Config(qualifiers = "hr-rHR")
    public void buyReservationAfterTheUsedTabHasShownATicket() throws Exception {
        // This reservation is two days ahead, so it is still to come after the clock moves.
        String number = book("ana.horvat", "Kino2024", "P5-" + LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE) + "-1700", false);
        server.setNow(LocalDate.now().plusDays(1).atTime(17, 5)); // tomorrow's screening began five minutes ago
        try {
            // Bought after the clock move, for a screening that has already started, so the used
            // tab has a ticket.
            String used = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), true);
            Activity home = launchHome();
            chooseCentre("Zagreb Branimir");
            RezervacijeIKupovinaActivity list = reservations(home, "100200300", "123456");
            click(list.btnIskoristeno);
            assertNotNull(row(list, used));
            click(list.btnRezervirano);
            click(row(list, number).buttonKupiIskoristeno);
            KupovinaRezervacija buy = follow(list);
            // Showing the used tab first must not change the buy screen: it stays open with the
            // full price for two seats.
            assertFalse(buy.isFinishing());
            assertEquals("13,00 €", ((TextView) buy.findViewById(R.id.tvCijena)).getText().toString());
        } finally {
            // setNow(null) undoes the clock move even when an assertion above fails.
            server.setNow(null);
        }
    }

    @Test
    public void buyScreenClosedWhileTheBonusPriceLoadsLetsThePriceArrive() throws Exception {
        String number = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");
        RezervacijeIKupovinaActivity list = reservations(home, "100200300", "123456");
        click(row(list, number).buttonKupiIskoristeno);
        // Built by hand, not with follow, so the test holds the controller and can run the
        // screen's lifecycle through to destroy.
        ActivityController<KupovinaRezervacija> buy = Robolectric.buildActivity(KupovinaRezervacija.class, shadowOf(list).getNextStartedActivity()).setup();
        settle();
        buy.get().findViewById(R.id.ivPlusUlaznice).performClick();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so waiting for this empty task waits
        // for the background work queued before it, which the plus click started.
        FutureTask<Object> priced = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(priced);
        priced.get();
        buy.pause().stop().destroy(); // the price is on its way to the screen
        // settle then delivers the finished result to the destroyed screen; the test passes if
        // that throws nothing.
        settle();
        assertTrue(buy.get().isDestroyed());
    }

    @Test
    public void buyReservationByCardGoesThroughThePaymentPage() throws Exception {
        String number = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        KupovinaRezervacija buy = buyScreen("100200300", "123456", number);
        Spinner payment = buy.findViewById(R.id.spinnerVrstaPlacanja);
        // Selection 1 is the card option that goes through the payment page.
        payment.setSelection(1);
        settle();
        assertEquals("MasterCard", payment.getSelectedItem());

        click(buy.findViewById(R.id.btnRezerviraj));
        EpayActivity epay = follow(buy);
        // The page's own answer is a decline: a toast shows code 05, the payment screen closes,
        // and the item stays a reservation.
        String page = payPage(epay, null);
        assertTrue(page.contains("Transakcija je odbijena"));
        assertEquals("Greška kod e-pay plaćanja: '05'", ShadowToast.getTextOfLatestToast());
        assertTrue(epay.isFinishing());
        assertEquals("0", storedFlag(number));

        click(buy.findViewById(R.id.btnRezerviraj));
        epay = follow(buy);
        // With code 000 the payment succeeds, the barcode screen opens from the payment screen,
        // and the item is stored as bought.
        payPage(epay, "000");
        Intent barcode = shadowOf(epay).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), barcode.getComponent().getClassName());
        assertEquals("1", storedFlag(barcode.getStringExtra("PickUpCode")));
    }

    @Test
    public void starsClubCardWithoutCreditCannotPay() throws Exception {
        // The reservation is made with the same card that the buy screen logs in with.
        String number = book("100200399", "111111", tomorrowAtBranimir(), false);
        KupovinaRezervacija buy = buyScreen("100200399", "111111", number);
        click(buy.findViewById(R.id.btnRezerviraj));
        assertEquals("Plaćanje sa Vašom Stars Club 2x bonus karticom nije moguće.", ShadowToast.getTextOfLatestToast());
        // A refused bonus-card payment opens no other screen and leaves the item a reservation.
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertEquals("0", storedFlag(number));
    }

    @Test
    public void registerCreatesAnAccountThatCanLogIn() throws Exception {
        RegistrationActivity form = registrationForm();
        // The form opened from the login screen is titled for a new registration.
        assertEquals("Registracija", form.textViewTitle.getText().toString());

        // The terms button opens the server's terms page with ACTION_VIEW.
        click(form.buttonTOS);
        Intent terms = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(server.base() + "iphone.aspx?a=uvjeti", terms.getDataString());
        click(form.findViewById(R.id.btnPrivola));
        assertEquals(Intent.ACTION_VIEW, shadowOf(form).getNextStartedActivity().getAction());
        click(form.findViewById(R.id.button_privacy));
        assertTrue(follow(form) instanceof PrivatnostActivity);

        fill(form, "maja.novak", "Tajna123", "Tajna123", "Novak", "Maja", "maja@mail.example");
        click(form.findViewById(R.id.btnSnimi));
        // Confirming the success dialog opens the account hub.
        assertEquals("Uspješno ste se registrirali.", dialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        MojICineStarActivity hub = follow(form);
        click(hub.findViewById(R.id.button_my_data));
        // The new account logs in with the password it was registered with.
        logIn(hub, "maja.novak", "Tajna123");
        RegistrationPreviewActivity preview = follow(hub);
        assertEquals("Novak", preview.textViewPrezime.getText().toString());
        assertEquals("maja@mail.example", preview.textViewEmail.getText().toString());
        // the newsletter consent box was left unticked
        assertEquals("0", element(get("compeso_android.aspx?a=login&user=maja.novak&password=Tajna123", ""), "Newsletter"));
    }

    @Test
    public void registrationRefusesMissingOrUnconfirmedFieldsAndATakenName() throws Exception {
        RegistrationActivity form = registrationForm();
        // Checks run field by field: the empty form, then a confirmation that differs, then a
        // missing e-mail, each marking its own field.
        click(form.findViewById(R.id.btnSnimi));
        assertNotNull(form.editTextKorisnickoIme.getError());
        fill(form, "novi", "Tajna123", "Tajna124", "Novak", "Maja", "maja@mail.example");
        click(form.findViewById(R.id.btnSnimi));
        assertNotNull(form.editTextLozinkaPotvrdi.getError());
        fill(form, "novi", "Tajna123", "Tajna123", "Novak", "Maja", "");
        click(form.findViewById(R.id.btnSnimi));
        assertNotNull(form.editTextEmail.getError());
        // None of these checks shows a dialog; only the server's answer to a taken user name does,
        // below.
        assertNull(ShadowDialog.getLatestDialog());

        fill(form, "ivo.kos", "Tajna123", "Tajna123", "Novak", "Maja", "maja@mail.example");
        click(form.findViewById(R.id.btnSnimi));
        assertEquals("Korisničko ime je zauzeto.", dialogMessage());
    }

    @Test
    public void myDataShowsTheCustomerAndEditSavesIt() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_data));
        logIn(hub, "ivo.kos", "Film123");
        RegistrationPreviewActivity preview = follow(hub);
        assertEquals("Kos", preview.textViewPrezime.getText().toString());
        assertEquals("Vukovarska 5", preview.textViewUlica.getText().toString());

        // The preview's btnSnimi opens the edit form.
        click(preview.findViewById(R.id.btnSnimi));
        RegistrationActivity form = follow(preview);
        assertEquals("Vukovarska 5", form.editTextUlicaBroj.getText().toString());
        form.editTextUlicaBroj.setText("Poljička 12");
        click(form.findViewById(R.id.btnSnimi));
        assertEquals("Promjene su spremljene", dialogTitle());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        preview = follow(form);
        assertEquals("Poljička 12", preview.textViewUlica.getText().toString());
        // Fields that were not edited keep their values after the save.
        assertEquals("Kos", preview.textViewPrezime.getText().toString());
    }

    @Test
    public void myDataOfACardLoginIsSavedWithTheCard() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_data));
        logIn(hub, "2701000123", "654321");
        RegistrationPreviewActivity preview = follow(hub);
        // Gender is shown as text, here for a card login.
        assertEquals("Muško", preview.textViewGender.getText().toString());
        click(preview.findViewById(R.id.btnSnimi));
        RegistrationActivity form = follow(preview);
        form.editTextGrad.setText("Prijedor");
        click(form.findViewById(R.id.btnSnimi));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Prijedor", ((RegistrationPreviewActivity) follow(form)).textViewGrad.getText().toString());
    }

    @Test
    public void myCardShowsNumberBalanceLastUseAndAccounts() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "100200399", "111111");
        MojaKarticaActivity card = follow(hub);
        assertEquals("100200399", card.textViewBrojKartice.getText().toString());
        // The balance is shown with a decimal comma and the card's currency.
        assertEquals("100,00 KM", card.textViewStanjeKartice.getText().toString());
        List<String> shown = visibleTexts(card.layoutData);
        // visibleTexts gathers the texts shown in layoutData; the list doubles as the failure
        // message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Novčani račun:", "100,00", "Bonus ulaznice:", "5", "Bonus bodovi:", "900")));
        assertEquals(View.GONE, card.buttonNadoplataKartice.getVisibility()); // Banja Luka is in BiH
    }

    @Test
    public void changePinLetsOnlyTheNewPinLogIn() throws Exception {
        PromijeniPinActivity change = pinScreen();
        // The finally block changes the PIN back on the server, so other tests can still log in
        // with this card.
        try {
            changePin(change, "654321", "777888", "777888");
            assertEquals("PIN je uspješno promijenjen", dialogMessage());
            assertEquals("777888", PreferenceManager.getDefaultSharedPreferences(context()).getString("Password", ""));
            // A refused login leaves the login screen open, so isFinishing is false.
            assertFalse(logInAgain("2701000123", "654321").isFinishing());
            assertTrue(logInAgain("2701000123", "777888").isFinishing());
        } finally {
            get("compeso_android.aspx?a=promijenipin&user=2701000123&stari=777888&novi=654321", "");
        }
    }

    /** The PIN change screen of the BiH card, reached through the hub and my card. */
    private PromijeniPinActivity pinScreen() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "2701000123", "654321");
        MojaKarticaActivity card = follow(hub);
        click(card.findViewById(R.id.button_change_pin));
        return follow(card);
    }

    @Test
    public void changePinNeedsSixDigitsAndTheSamePinTwice() throws Exception {
        PromijeniPinActivity change = pinScreen();
        // Four digits are refused as a new PIN, and six digits that differ from the confirmation
        // are refused on the confirmation.
        changePin(change, "654321", "1234", "1234");
        assertNotNull(change.txtNoviPIN.getError());
        changePin(change, "654321", "777888", "777889");
        assertNotNull(change.txtPotvrdiPIN.getError());
        // A login with the old PIN gives no error element, so the server's PIN is unchanged.
        assertEquals("", element(get("compeso_android.aspx?a=login&user=2701000123&password=654321", ""), "error"));
    }

    @Test
    public void changePasswordOfAUserNameLoginHasNoDigitRule() throws Exception {
        MojICineStarActivity hub = hub(launchHome());
        click(hub.findViewById(R.id.button_my_data));
        logIn(hub, "ivo.kos", "Film123");
        RegistrationPreviewActivity preview = follow(hub);
        click(preview.findViewById(R.id.btnSnimi));
        RegistrationActivity form = follow(preview);
        // For a user-name login, the password button opens the same change screen.
        click(form.buttonLozinka);
        PromijeniPinActivity change = follow(form);
        // The finally block restores the old password on the server.
        try {
            // A four-letter password is accepted here, where a four-digit PIN is refused.
            changePin(change, "Film123", "Kino", "Kino");
            assertEquals("PIN je uspješno promijenjen", dialogMessage());
            assertEquals("Kino", PreferenceManager.getDefaultSharedPreferences(context()).getString("Password", ""));
            assertFalse(logInAgain("ivo.kos", "Film123").isFinishing());
            assertTrue(logInAgain("ivo.kos", "Kino").isFinishing());
        } finally {
            get("compeso_android.aspx?a=promijenilozinku&user=ivo.kos&stara=Kino&nova=Film123", "");
        }
    }

    @Test
    public void topUpPaysOnThePaymentPageAndRaisesTheBalance() throws Exception {
        Activity home = launchHome();
        // A Zagreb centre is chosen so that the top-up button, hidden in BiH, can be used.
        chooseCentre("Zagreb Branimir");
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "2701000123", "654321");
        MojaKarticaActivity card = follow(hub);
        // This card shows its balance in EUR, while the card in
        // myCardShowsNumberBalanceLastUseAndAccounts shows KM.
        assertEquals("5,00 EUR", card.textViewStanjeKartice.getText().toString());
        click(card.buttonNadoplataKartice);
        NadoplataActivity topUp = follow(card);
        topUp.spinIznos.setSelection(1);
        // The amount list shows "20.00 EUR" with a point, while the card balance uses a comma.
        assertEquals("20.00 EUR", topUp.spinIznos.getSelectedItem());

        click(topUp.findViewById(R.id.btnNadoplati));
        EpayActivity epay = follow(topUp);
        // The first payment page names the card and declines, as in the card purchase test.
        assertTrue(payPage(epay, null).contains("Nadoplata kartice 2701000123"));
        assertEquals("Greška kod e-pay plaćanja: '05'", ShadowToast.getTextOfLatestToast());

        click(topUp.findViewById(R.id.btnNadoplati));
        payPage(follow(topUp), "000");
        assertEquals("Transakcija je uspješna", ShadowToast.getTextOfLatestToast());
        click(hub(home).findViewById(R.id.button_my_card));
        // The balance grows by the amount paid: 5,00 + 20,00 = 25,00 EUR.
        assertEquals("25,00 EUR", ((MojaKarticaActivity) follow(hub)).textViewStanjeKartice.getText().toString());
    }

    @Test
    public void topUpScreenRestoredWithoutTheCustomerClosesAndSaysSo() throws Exception {
        // Started with no customer, as after a restore, the screen finishes at once with a toast.
        NadoplataActivity topUp = start(new Intent(context(), NadoplataActivity.class));
        assertTrue(topUp.isFinishing());
        assertEquals("Nemam informacije o korisniku!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpOfALockedCardIsRefusedBeforeThePaymentPage() throws Exception {
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "100200399", "111111");
        MojaKarticaActivity card = follow(hub);
        click(card.buttonNadoplataKartice);
        NadoplataActivity topUp = follow(card);
        click(topUp.findViewById(R.id.btnNadoplati));
        EpayActivity epay = follow(topUp);
        assertEquals("Nije moguće nadoplatiti zaključanu karticu!", ShadowToast.getTextOfLatestToast());
        // The payment screen is opened but closes without loading any page, since the lock is
        // checked first.
        assertTrue(epay.isFinishing());
        assertNull(shadowOf(epay.wv).getLastLoadedUrl());
    }

    @Test
    public void loyaltyPageLoadsAndHidesTopUpInBiH() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.btnLoyalty));
        LoyaltyProgramActivity loyalty = follow(home);
        String url = shadowOf(loyalty.webView).getLastLoadedUrl();
        // The page address is server.base() plus a fixed query.
        assertEquals(server.base() + "iphone.aspx?a=loyalty", url);
        assertTrue(get(url.substring(server.base().length()), "").contains("Klub vjernosti"));
        // Without a chosen centre, the top-up button is gone.
        assertEquals(View.GONE, loyalty.buttonNadoplati.getVisibility());
    }

    @Test
    public void loyaltyTopUpNeedsALoginWithTheCard() throws Exception {
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");
        click(home.findViewById(R.id.btnLoyalty));
        LoyaltyProgramActivity loyalty = follow(home);
        click(loyalty.buttonNadoplati);
        // A user-name login is refused for top-up with a toast; a card login then opens the top-up
        // screen.
        logIn(loyalty, "ivo.kos", "Film123");
        assertEquals("Za nadoplatu računa na kartici potrebno se ulogirati CineStar 2x bonus karticom!!", ShadowToast.getTextOfLatestToast());

        click(loyalty.buttonNadoplati);
        logIn(loyalty, "100200300", "123456");
        assertTrue(follow(loyalty) instanceof NadoplataActivity);
    }

    @Test
    public void wednesdayPageLoadsAndItsLinksOpenDialerAndMail() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.btnSrijeda));
        MojaCinestarSrijedaActivity wednesday = follow(home);
        String url = shadowOf(wednesday.webView).getLastLoadedUrl();
        assertEquals(server.base() + "iphone.aspx?a=srijeda", url);
        String page = get(url.substring(server.base().length()), "");
        assertTrue(page.contains("Moja srijeda"));

        // The page's WebViewClient turns tel: links into ACTION_DIAL intents and mailto: links
        // into ACTION_SENDTO intents.
        WebViewClient client = shadowOf(wednesday.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(wednesday.webView, "tel:+38516060100");
        assertEquals(Intent.ACTION_DIAL, shadowOf(wednesday).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(wednesday.webView, "mailto:srijeda@kino.example");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(wednesday).getNextStartedActivity().getAction());
    }
}
