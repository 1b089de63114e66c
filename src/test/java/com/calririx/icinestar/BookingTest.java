/*
 * End-to-end Robolectric tests of booking a ticket: ticket count, login, seat map, order review,
 * reservation or payment, and the barcode ticket. The helpers build on one another: ticketCount
 * opens tomorrow's first show in a hall from the home screen, seatMap presses Nastavi and logs in,
 * and order accepts the proposed seats and goes on to the review. The seat map's WebView never
 * runs its page. The test fetches the loaded URL from the test server, reads the single
 * android.x(...) call in the page's result script, and invokes that method on the registered
 * JavaScript interface. State passes between screens through MainActivity's static fields, default
 * SharedPreferences and the stavke table, so each test starts by clearing the static session.
 */
package com.calririx.icinestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calririx.icinestar.data.models.Sjedalo;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.BarcodeActivity;
import com.calririx.icinestar.presentation.activities.BrojUlaznicaActivity;
import com.calririx.icinestar.presentation.activities.EpayActivity;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.OdabirSjedalaActivity;
import com.calririx.icinestar.presentation.activities.PrijavaActivity;
import com.calririx.icinestar.presentation.activities.Rezervacija;
import com.calririx.icinestar.presentation.activities.SplashActivity;
import com.calririx.icinestar.presentation.utils.Router;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingTest extends AppHost {
    /**
     * Group 1 is the interface method and group 2 is its raw argument text; the lazy match stops
     * at the first ");</script>". For example, <script
     * id="rezultat">android.SeatsSelected('1,2');</script> gives SeatsSelected and '1,2'.
     */
    private static final Pattern RESULT = Pattern.compile("<script id=\"rezultat\">android\\.(\\w+)\\((.*?)\\);</script>");

    /**
     * Runs before every test, and the payment-list test also calls it directly to start a second
     * booking as a fresh process.
     */
    @Before
    public void loggedOut() {
        // a new process: no customer in memory and no session cookie
        MainActivity.user = null;
        MainActivity.logInMode = 0;
        SplashActivity.httpclient = null;
    }

    /** The call that the page's result script makes, as {method, arguments...}. */
    private static String[] resultCall(String page) {
        Matcher m = RESULT.matcher(page);
        // The page is the assertion message, so a page without a result script fails showing what
        // the server sent.
        assertTrue(page, m.find());
        List<String> call = new ArrayList<>(Collections.singletonList(m.group(1)));
        // Only single-quoted arguments are collected, so a bare number or a quote inside an
        // argument would not reach the call; for example, '1,2' becomes the one argument 1,2.
        Matcher arg = Pattern.compile("'([^']*)'").matcher(m.group(2));
        while (arg.find()) call.add(arg.group(1));
        return call.toArray(new String[0]);
    }

    /** Calls the WebView's JavaScript interface as the page would. */
    private static void callPage(WebView view, String... call) throws Exception {
        // The page's script reaches the app under the name "android", so that is the object looked
        // up here.
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            // Every public method with that name is invoked with the remaining strings as its
            // arguments; the String[] from copyOfRange is cast so that it spreads as the argument
            // list. If no method has the name, nothing happens; a wrong argument count makes
            // invoke throw.
            if (method.getName().equals(call[0])) method.invoke(bridge, (Object[]) Arrays.copyOfRange(call, 1, call.length));
        }
        settle();
    }

    /** Plays the browser: fetches the page the WebView was given and makes the call the page makes; gives that call. */
    private static String[] playPage(WebView view) throws Exception {
        // The test fetches the URL itself, so whatever the server does for that request, such as
        // holding seats, happens here and not when the WebView was given the URL.
        String[] call = resultCall(fetch(shadowOf(view).getLastLoadedUrl()));
        callPage(view, call);
        return call;
    }

    /** From the home screen, the ticket count screen of tomorrow's first show in the hall, as the showtimes open it. */
    private static BrojUlaznicaActivity ticketCount(String hall) throws Exception {
        Activity home = launchHome();
        // PerformanceDate is compared with LocalDate's ISO text (yyyy-MM-dd), and ordering by
        // StartTime picks the earliest show; tomorrow is used so the show has not yet started.
        Cursor c = DatabaseHelper.getInstance(home).getReadableDatabase().rawQuery("select PerformanceOID from projekcije"
                + " where AuditoriumOID = ? and PerformanceDate = ? order by StartTime", new String[]{hall, LocalDate.now().plusDays(1).toString()});
        // Fails here if the hall has no show tomorrow in the stored data.
        assertTrue(c.moveToFirst());
        String performance = c.getString(0);
        c.close();
        Router.showBrojUlaznica(home, new Db(home).getProjekcija(performance));
        return follow(home);
    }

    /** Fills in the login screen that the activity opened for a result, and hands its result back once it closes. */
    private static PrijavaActivity logIn(Activity from, String user, String password) throws Exception {
        // Starting the login for a result records the start twice, here and in the plain
        // started-activity queue.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Pops the plain-queue copy so that a later follow(from) or getNextStartedActivity returns
        // the screen opened after login, not the login screen itself.
        shadowOf(from).getNextStartedActivity();
        PrijavaActivity login = start(request.intent);
        login.editUsername.setText(user);
        login.editPassword.setText(password);
        click(login.findViewById(R.id.btnPrijava));
        // A refused login leaves the screen open and hands nothing back, so the caller can keep
        // typing into it, as the refusal test does.
        if (login.isFinishing()) {
            // Passes the original request intent so that the caller's onActivityResult matches it
            // to its request.
            shadowOf(from).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            settle();
        }
        return login;
    }

    /**
     * With nobody logged in, Nastavi opens the login for a result, and the accepted result makes
     * the count screen start the seat map, which follow returns.
     */
    private static OdabirSjedalaActivity seatMap(String hall, String user, String password) throws Exception {
        BrojUlaznicaActivity count = ticketCount(hall);
        click(count.findViewById(R.id.btnNastavi));
        logIn(count, user, password);
        return follow(count);
    }

    /** The seats the seat map proposes, taken on to the order review. */
    private static Rezervacija order(String hall, String user, String password) throws Exception {
        OdabirSjedalaActivity map = seatMap(hall, user, password);
        // Takes the seats the page proposes before Nastavi, so the review gets a real selection.
        playPage(map.wvDvorana);
        click(map.findViewById(R.id.btnNastavi));
        return follow(map);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The card's balance in cents, as the server tells it at a login. */
    private static long balance(String card, String pin) throws Exception {
        // Logs the card in on the server and keeps only the Balance element's text; (?s) lets .*
        // span line breaks. If the element is missing the whole page is left and parseDouble
        // throws.
        String balance = fetch(server.base() + "compeso_android.aspx?a=login&user=" + card + "&password=" + pin)
                .replaceAll("(?s).*<Balance>([^<]*)</Balance>.*", "$1");
        // The server writes a decimal comma, so "18,00" becomes 18.00 and then 1800 cents;
        // rounding absorbs binary error such as 1799.9999.
        return Math.round(Double.parseDouble(balance.replace(',', '.')) * 100);
    }

    /** flag and resNumPickupCode of the stored items. */
    private static List<String> storedItems() {
        List<String> rows = new ArrayList<>();
        // Each row becomes "flag code": after the tests below a reservation shows flag 0 and a
        // purchase flag 1.
        Cursor c = DatabaseHelper.getInstance(context()).getReadableDatabase().rawQuery("select flag, resNumPickupCode from stavke", null);
        while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1));
        c.close();
        return rows;
    }

    @Test
    public void job16TicketCountAndSeatingThenLoginOpensTheSeatMap() throws Exception {
        // the count chosen on an earlier visit
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("BROJ_ULAZNICA", "9").apply();
        BrojUlaznicaActivity count = ticketCount("BL4-2");
        assertTrue(ShadowToast.showedToast("Moguće je maksimalno rezervirati 6 ulaznice, a maksimalno kupiti 10 ulaznica"));
        Spinner areas = count.spinnerSjedala;
        assertEquals(Arrays.asList("Regular, 9,00 KM", "VIP, 12,00 KM"), items(areas));
        // Picks the second area, which travels to the seat map as zona=2.
        areas.setSelection(1);

        // From 9 the first tap reaches the limit of 10 and the second is refused with the toast,
        // so the field stays at 10.
        click(count.findViewById(R.id.ivPlus));
        click(count.findViewById(R.id.ivPlus));
        assertEquals("10", count.editNumOfTickets.getText().toString());
        assertTrue(ShadowToast.showedToast("Moguće je odabrati najviše 10 ulaznice u jednoj transakciji."));
        click(count.findViewById(R.id.ivMinus));
        assertEquals("9", count.editNumOfTickets.getText().toString());

        click(count.findViewById(R.id.btnNastavi));
        logIn(count, "ana.horvat", "Kino2024");
        OdabirSjedalaActivity map = follow(count);
        String url = shadowOf(map.wvDvorana).getLastLoadedUrl();
        // The seat page URL carries the count, the 1-based area and the session token obtained at
        // login.
        assertTrue(url, url.contains("&broj=9&") && url.contains("&zona=2&") && url.contains("&token=" + MainActivity.SubTokenNumber));

        // logged in, Nastavi goes straight to the seat map
        click(count.findViewById(R.id.btnNastavi));
        // Once logged in, Nastavi starts the seat map at once and no login screen opens.
        assertEquals(OdabirSjedalaActivity.class.getName(), shadowOf(count).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seatingAreaOfAnEntryAfterABlankAreaNameIsThatEntrysArea() throws Exception {
        BrojUlaznicaActivity count = ticketCount("KAP-1"); // areas Boutique, (blank), Royal bed
        // The blank-named area is left out of the spinner.
        assertEquals(Arrays.asList("Boutique, 12,00 KM", "Royal bed, 24,00 KM"), items(count.spinnerSjedala));
        count.spinnerSjedala.setSelection(1);
        settle();
        // The stored area is 3, the entry's place in the full area list, and not 2, its spinner
        // position plus one.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(context()).getString("SEATING_AREA", ""));
    }

    @Test
    public void job17LogInWithCardAndPinStoresTheCustomerSessionAndMode() throws Exception {
        BrojUlaznicaActivity count = ticketCount("BL4-1");
        Db db = new Db(count);
        db.open();
        // An item stored before the card login; the empty table later shows that this login clears
        // it.
        db.insertStavke(new Stavka());
        db.close();
        click(count.findViewById(R.id.btnNastavi));
        PrijavaActivity login = logIn(count, "100200300", "123456");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("ULOGIRAN", false));
        // A card login sets mode 1 and also records LOGGED_BY_CARD and the card number as the user
        // name.
        assertEquals(1, MainActivity.logInMode);
        assertEquals("Ana", MainActivity.user.get(0).get("First_Name"));
        assertEquals(16, MainActivity.SubTokenNumber.length());
        assertEquals("100200300", MainActivity.strUserName);
        assertEquals("100200300", PreferenceManager.getDefaultSharedPreferences(login).getString("UserName", ""));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("LOGGED_BY_CARD", false));
        assertEquals(Collections.emptyList(), storedItems());
        assertTrue(follow(count) instanceof OdabirSjedalaActivity);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() throws Exception {
        BrojUlaznicaActivity count = ticketCount("BL4-1");
        click(count.findViewById(R.id.btnNastavi));
        // An empty user name is refused before anything reaches the server, so the screen stays
        // open.
        PrijavaActivity login = logIn(count, "", "x");
        assertEquals("Upišite korisničko ime", login.editUsername.getError().toString());
        login.editUsername.setText("ana.horvat");
        login.editPassword.setText("");
        click(login.findViewById(R.id.btnPrijava));
        assertEquals("Upišite lozinku", login.editPassword.getError().toString());

        login.editPassword.setText("kriva");
        click(login.findViewById(R.id.btnPrijava));
        // A wrong password gets the server's own message, the screen stays, and no customer is
        // set.
        assertEquals("Neispravno korisničko ime ili lozinka.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(MainActivity.user);

        // the user gives up: back on the ticket count screen with the refused login's result
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // logIn handed nothing back for the refused login, so the result of the back press is
        // delivered here with a freshly built intent.
        shadowOf(count).receiveResult(new Intent(count, PrijavaActivity.class), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        assertEquals("Neispravni korisnički podaci", ShadowToast.getTextOfLatestToast());
        // The refused result only toasts; no seat map starts.
        assertNull(shadowOf(count).getNextStartedActivity());
    }

    @Test
    public void job18SeatMapProposesSeatsATapPicksOthersAndNastaviTakesThemOn() throws Exception {
        OdabirSjedalaActivity map = seatMap("BL4-2", "ana.horvat", "Kino2024");
        String[] proposed = playPage(map.wvDvorana);
        assertEquals("SeatsSelected", proposed[0]);
        // The page proposes two seats, given as comma-separated 1-based positions in
        // MainActivity.sjedala.
        assertEquals(2, proposed[1].split(",").length);

        // a tap on the first seat of the first row, where the page reports it
        Sjedalo first = MainActivity.sjedala.get(0);
        // The tap lands 8 pixels inside the seat's reported top-left corner, so it falls on the
        // seat and not on its edge.
        callPage(map.wvDvorana, "clickOnAndroid", String.valueOf(Integer.parseInt(first.getX_pos()) + 8), String.valueOf(Integer.parseInt(first.getY_pos()) + 8));
        // The tap reloads the page, which now selects seat 1 with seat 2 beside it.
        assertEquals("1,2", playPage(map.wvDvorana)[1]);

        click(map.findViewById(R.id.btnPredlozi));
        // Predloži reloads the page with empty name, phone and area parameters, so the server
        // proposes afresh and gives the first proposal again.
        assertTrue(shadowOf(map.wvDvorana).getLastLoadedUrl().contains("&ime=&telefon=&zona=&"));
        assertEquals(proposed[1], playPage(map.wvDvorana)[1]);

        click(map.findViewById(R.id.btnNastavi));
        Intent order = shadowOf(map).getNextStartedActivity();
        assertEquals(Rezervacija.class.getName(), order.getComponent().getClassName());
        assertEquals(proposed[1], order.getStringExtra("SJEDALA"));
        assertFalse(order.getBooleanExtra("isLockedForReservation", true));
        // Regular is the first area, so the review gets area 1, and the seats are not locked for a
        // reservation.
        assertEquals("1", order.getStringExtra("SEATING_AREA"));
    }

    @Test
    public void seatMapTellsOfBusySeatsAndLeavesWhenNoSeatsAreFree() throws Exception {
        OdabirSjedalaActivity map = seatMap("BL4-1", "ana.horvat", "Kino2024");
        // another customer holds seats in the same show
        String token = fetch(server.base() + "compeso_android.aspx?a=login&user=ivo.kos&password=Film123")
                .replaceAll("(?s).*<SubTokenNumber>(\\w+)</SubTokenNumber>.*", "$1");
        // Asking for the same show with broj=2 under that token makes the server hold two seats
        // for that account, whose numbers come back in the call.
        String theirs = resultCall(fetch(server.base() + "compeso_android.aspx?a=dvorana&predstava="
                + MainActivity.predstave.get(0).getPerformanceOID() + "&broj=2&x=0&y=0&token=" + token))[1];
        String mine = playPage(map.wvDvorana)[1];
        assertTrue(Collections.disjoint(Arrays.asList(mine.split(",")), Arrays.asList(theirs.split(","))));

        // Seat numbers are 1-based, hence the minus one when looking the seat up in the list.
        Sjedalo taken = MainActivity.sjedala.get(Integer.parseInt(theirs.split(",")[0]) - 1);
        callPage(map.wvDvorana, "clickOnAndroid", String.valueOf(Integer.parseInt(taken.getX_pos()) + 8), String.valueOf(Integer.parseInt(taken.getY_pos()) + 8));
        // Tapping a seat held by someone else makes the page answer SeatsBusy; the map toasts and
        // stays open.
        assertEquals("SeatsBusy", playPage(map.wvDvorana)[0]);
        assertEquals("Odabrana sjedala su u međuvremenu zauzeta. Odaberite druga sjedala.", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        // seats reported without a number: the first area
        callPage(map.wvDvorana, "SeatsSelected", "0,0");
        click(map.findViewById(R.id.btnNastavi));
        assertEquals("1", shadowOf(map).getNextStartedActivity().getStringExtra("SEATING_AREA"));

        callPage(map.wvDvorana, "NoSeatsAvailable");
        assertEquals("Nema dovoljno slobodnih sjedala za odabrani broj ulaznica.", ShadowToast.getTextOfLatestToast());
        // With too few free seats for the count, the map toasts and closes itself.
        assertTrue(map.isFinishing());
    }

    @Test
    public void job19OrderReviewShowsTheSelectionWithTheServersPriceAndBonusLowersIt() throws Exception {
        Rezervacija order = order("BL4-2", "100200300", "123456");
        assertEquals("Ljeto u Bolu", text(order, R.id.tvFilmTitle));
        // The review shows the show's date followed by its start time.
        assertTrue(text(order, R.id.tvDatumProjekcije).endsWith(", 11:30"));
        assertEquals("Banja Luka 4DX Delta Planet", text(order, R.id.tvCenter));
        assertTrue(text(order, R.id.tvAuditorium), text(order, R.id.tvAuditorium).matches("Dvorana 2, \\d \\d+-\\d+"));
        assertEquals("2", text(order, R.id.tvBrojUlaznica));
        assertEquals("Regular", text(order, R.id.tvPodrucje));
        // Two Regular tickets at 9,00 KM each, priced by the server.
        assertEquals("18,00 KM", text(order, R.id.tvCijena));
        // A card login adds the bonus-card option next to reservation.
        assertEquals(Arrays.asList("Rezervacija", "Stars Club 2X bonus kartica"), items(order.spinnerVrstaPlacanja));
        assertEquals("Rezerviraj", order.btnRezerviraj.getText().toString());

        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnBonus);
        assertEquals("Bonus ulaznice (2)", order.tvBonusUlaznice_2.getText().toString());
        // Each added bonus ticket takes one ticket off the price: 18,00 to 9,00 to 0,00.
        click(order.ivPlusUlaznice);
        assertEquals("9,00 KM", text(order, R.id.tvCijena));
        click(order.ivPlusUlaznice);
        assertEquals("0,00 KM", text(order, R.id.tvCijena));
        // Once nothing is left to pay, bonus payment is the only choice.
        assertEquals(Collections.singletonList("Plaćanje bonusom"), items(order.spinnerVrstaPlacanja));
    }

    @Test
    public void bonusChangeKeepsThePriceWhenTheServerGivesNone() throws Exception {
        Rezervacija order = order("BL4-2", "100200300", "123456");
        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnBonus);
        // the server has meanwhile released the held seats
        fetch(server.base() + "compeso_android.aspx?a=signoff");
        click(order.ivPlusUlaznice);
        // With no new price from the server, the review keeps the old price and payment list.
        assertEquals("18,00 KM", text(order, R.id.tvCijena));
        assertEquals(Arrays.asList("Rezervacija", "Stars Club 2X bonus kartica"), items(order.spinnerVrstaPlacanja));
    }

    @Test
    public void paymentListOffersCardsInEurosAndNoReservationWhereItIsNotAllowed() throws Exception {
        Rezervacija order = order("KAP-1", "ana.horvat", "Kino2024");
        // This cinema offers the four card types, and no reservation; the button reads Plati.
        assertEquals(Arrays.asList("MasterCard", "Visa", "Maestro", "Diners"), items(order.spinnerVrstaPlacanja));
        assertEquals("Plati", order.btnRezerviraj.getText().toString());

        // in KM no cards, too many tickets to reserve and no Stars Club login: nothing to offer
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("BROJ_ULAZNICA", "7").apply();
        // Clears the first booking's session so that order() goes through the login again.
        loggedOut();
        order = order("BL4-2", "ana.horvat", "Kino2024");
        assertEquals(Collections.emptyList(), items(order.spinnerVrstaPlacanja));
        // Seven Regular tickets at 9,00 KM give 63,00 KM, though there is no way to pay.
        assertEquals("63,00 KM", text(order, R.id.tvCijena));
        click(order.btnRezerviraj);
        // With an empty payment list the button starts nothing and stores nothing.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(Collections.emptyList(), storedItems());
    }

    @Test
    public void job20ReserveStoresTheReservationShowsItsNumberAtHomeAndTakesTheSeats() throws Exception {
        Rezervacija order = order("BL4-1", "ana.horvat", "Kino2024");
        String seats = order.getIntent().getStringExtra("SJEDALA");
        click(order.btnRezerviraj);
        List<String> stored = storedItems();
        assertEquals(1, stored.size());
        // A reservation is stored with flag 0 and a numeric code, which the home screen's dialog
        // then reports.
        assertTrue(stored.get(0), stored.get(0).matches("0 \\d+"));

        String performance = MainActivity.predstave.get(0).getPerformanceOID();
        Activity home = follow(order);
        assertTrue(home instanceof MainActivity);
        assertEquals("Rezervacija je uspješna. Broj rezervacije: " + stored.get(0).substring(2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the next booking of the show finds the seats taken
        Router.showBrojUlaznica(home, new Db(home).getProjekcija(performance));
        BrojUlaznicaActivity count = follow(home);
        // When the show is opened again the reserved seats come back with status "2".
        for (String seat : seats.split(",")) assertEquals("2", MainActivity.sjedala.get(Integer.parseInt(seat) - 1).getSeat_status());
        click(count.findViewById(R.id.btnNastavi));
        logIn(count, "ana.horvat", "Kino2024");
        OdabirSjedalaActivity map = follow(count);
        String next = playPage(map.wvDvorana)[1];
        // The next proposal avoids the seats just reserved.
        assertTrue(Collections.disjoint(Arrays.asList(seats.split(",")), Arrays.asList(next.split(","))));
    }

    @Test
    public void reservationInAHallMoreThanHalfFullGoesOnAfterTheWarning() throws Exception {
        OdabirSjedalaActivity map = seatMap("BL4-1", "ana.horvat", "Kino2024");
        // Each of the three sessions asks for ten seats, so the server holds thirty.
        for (int i = 0; i < 3; i++) { // other customers hold 30 of the hall's 50 seats
            String token = fetch(server.base() + "compeso_android.aspx?a=login&user=ivo.kos&password=Film123")
                    .replaceAll("(?s).*<SubTokenNumber>(\\w+)</SubTokenNumber>.*", "$1");
            fetch(server.base() + "compeso_android.aspx?a=dvorana&predstava=" + MainActivity.predstave.get(0).getPerformanceOID()
                    + "&broj=10&x=0&y=0&token=" + token);
        }
        playPage(map.wvDvorana);
        click(map.findViewById(R.id.btnNastavi));
        Rezervacija order = follow(map);
        click(order.btnRezerviraj);
        // The warning appears after the reservation is stored, so the booking is not held back.
        assertEquals("Dvorana je više od pola popunjena.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, storedItems().size());
    }

    @Test
    public void theResetAfterAReservationReachesTheOpenHomeScreen() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.bLogedIn = true;
        // A RESET intent delivered to a running home screen clears the static logged-in flag.
        home.newIntent(new Intent(home.get(), MainActivity.class).putExtra("RESET", true));
        assertFalse(MainActivity.bLogedIn);
    }

    @Test
    public void job21PayWithTheStarsClubCardLowersTheBalanceAndStoresTheTicket() throws Exception {
        Rezervacija order = order("BL4-2", "100200300", "123456");
        // Read after the order exists but before payment, so the difference covers this purchase
        // only.
        long before = balance("100200300", "123456");
        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnRezerviraj);

        // The toast, the barcode screen and the stored item with flag 1 all come from one
        // purchase.
        assertTrue(ShadowToast.showedToast("Kupnja je uspješna"));
        Intent ticket = shadowOf(order).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(Collections.singletonList("1 " + ticket.getStringExtra("PickUpCode")), storedItems());
        // The card is charged 1800 cents, the 18,00 KM order price.
        assertEquals(1800, before - balance("100200300", "123456"));
    }

    @Test
    public void starsClubPaymentWithTooSmallABalanceSaysSo() throws Exception {
        // This card's balance does not cover the order, so the server refuses the payment.
        Rezervacija order = order("BL4-2", "2701000123", "654321");
        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnRezerviraj);
        assertEquals("Transakcija nije uspjela. Nedovoljno sredstava na kartici.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(Collections.emptyList(), storedItems());
    }

    @Test
    public void starsClubPaymentRefusedByTheServerIsReportedOnce() throws Exception {
        Rezervacija order = order("BL4-2", "2701000123", "654321");
        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnRezerviraj);
        List<String> reported = new ArrayList<>();
        for (Intent sent : shadowOf(order.getApplication()).getBroadcastIntents())
            if ("CINESTAR_KUPNJA".equals(sent.getAction())) reported.add(sent.getStringExtra("PORUKA"));
        assertEquals(Collections.singletonList("Transakcija nije uspjela. Nedovoljno sredstava na kartici."), reported);
    }

    @Test
    public void job22CardPaymentDeclinedByTheBillingPageMakesNoTicketAndAPaidAnswerBuys() throws Exception {
        Rezervacija order = order("KAP-1", "ana.horvat", "Kino2024");
        click(order.btnRezerviraj);
        EpayActivity pay = follow(order);
        // The billing page's result script answers EpayResult with code 05, which the payment
        // screen reports as an error before closing.
        String[] answer = playPage(pay.wv);
        assertEquals("EpayResult", answer[0]);
        assertEquals("Greška kod e-pay plaćanja: '05'", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(Collections.emptyList(), storedItems());

        // An empty bonus field is sent as zero tickets, never as the text null.
        order.editUlaznice.setText(""); // a cleared bonus count is none
        click(order.btnRezerviraj);
        pay = follow(order);
        String url = shadowOf(pay.wv).getLastLoadedUrl();
        assertTrue(url, url.contains("&ulaznice=0&") && url.contains("&bonusulaznice=0&bonusbodovi=0&") && !url.contains("null"));
        // The refused answer is colon-separated, and its second and third fields are reused below.
        String[] declined = resultCall(fetch(shadowOf(pay.wv).getLastLoadedUrl()))[1].split(":");
        // The same answer with 000 in front and a masked card number is taken as paid and leads to
        // the barcode ticket.
        callPage(pay.wv, "EpayResult", "000:" + declined[1] + ":" + declined[2] + ":411111******1111:hash");
        Intent ticket = shadowOf(pay).getNextStartedActivity();
        assertEquals(BarcodeActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(Collections.singletonList("1 " + ticket.getStringExtra("PickUpCode")), storedItems());
    }

    @Test
    public void job23TicketBarcodeShowsTheTicketAndItsCode() throws Exception {
        Rezervacija order = order("BL4-2", "100200300", "123456");
        order.spinnerVrstaPlacanja.setSelection(1);
        settle();
        click(order.btnRezerviraj);
        BarcodeActivity ticket = follow(order);

        String code = ticket.getIntent().getStringExtra("PickUpCode");
        assertEquals("Web kod: " + code, ticket.tvStavkaWebkod.getText().toString());
        assertEquals("Ljeto u Bolu", ticket.tvStavkaTitle.getText().toString());
        assertTrue(ticket.tvStavkaKada.getText().toString().endsWith(" u 11:30"));
        assertEquals("Banja Luka 4DX Delta Planet", ticket.tvStavkaGdje.getText().toString());
        assertTrue(ticket.tvStavkaPozicija.getText().toString().startsWith("Dvorana 2, red "));
        assertEquals("Kupnja je uspješno obavljena", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The barcode is drawn off the main thread, so the test waits for it before checking its
        // width of 300.
        waitFor(() -> ticket.imgBarCod.getDrawable() != null);
        assertEquals(300, ((BitmapDrawable) ticket.imgBarCod.getDrawable()).getBitmap().getWidth());
    }
}
