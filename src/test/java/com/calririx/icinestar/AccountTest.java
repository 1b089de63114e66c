package com.calririx.icinestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.BarcodeActivity;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.MojICineStarActivity;
import com.calririx.icinestar.presentation.activities.OdabirCentraActivity;
import com.calririx.icinestar.presentation.activities.PrijavaActivity;
import com.calririx.icinestar.presentation.activities.RegistrationPreviewActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeIKupovinaActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeInfoActivity;
import com.calririx.icinestar.presentation.views.viewholders.StavkaViewHolder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
        Intent request = shadowOf(from).peekNextStartedActivity();
        PrijavaActivity login = follow(from);
        login.editUsername.setText(user);
        login.editPassword.setText(password);
        click(login.findViewById(R.id.btnPrijava));
        ShadowActivity result = shadowOf(login);
        if (shadowOf(from).getNextStartedActivityForResult() != null)
            shadowOf(from).receiveResult(request, result.getResultCode(), result.getResultIntent());
        settle();
        return login;
    }

    /** Picks the cinema on the centre screen, as from the film list's centre button. */
    private static void chooseCentre(String name) throws Exception {
        OdabirCentraActivity centres = start(new Intent(context(), OdabirCentraActivity.class));
        for (int i = 0; i < centres.radioGroupCentri.getChildCount(); i++) {
            RadioButton centre = (RadioButton) centres.radioGroupCentri.getChildAt(i);
            if (centre.getText().toString().trim().equals(name)) click(centre);
        }
    }

    /** A screening at Zagreb Branimir tomorrow (Dvorana 1, 6,50 EUR a ticket). */
    private static String tomorrowAtBranimir() {
        return "P5-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "-1700";
    }

    /** A GET at the stand-in with its session cookie, "" for none; the body. */
    private static String get(String query, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + query).openConnection();
        c.setRequestProperty("Cookie", "sesija=" + session);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Books two seats at the stand-in the way the booking screens do (log in, seat map, then reserve, or buy with
     * the Stars Club card and complete), and gives the reservation number or the pickup code.
     */
    private static String book(String user, String password, String performance, boolean buy) throws Exception {
        String token = element(get("compeso_android.aspx?a=login&user=" + user + "&password=" + password, ""), "SubTokenNumber");
        get("compeso_android.aspx?a=dvorana&broj=2&x=0&y=0&predstava=" + performance + "&token=" + token, "");
        if (!buy) return element(get("compeso_android.aspx?a=rezervacija&predstava=" + performance, token), "ReservationNumber");
        String code = element(get("compeso_android.aspx?a=kupi&predstava=" + performance + "&user=" + user + "&password=" + password, token), "OutPickupCode");
        get("compeso_android.aspx?a=zavrsetak&kod=" + code + "&token=" + token, token);
        return code;
    }

    /** The list's row views, as the list draws them. */
    private static List<StavkaViewHolder> rows(RezervacijeIKupovinaActivity list) {
        List<StavkaViewHolder> rows = new ArrayList<>();
        ListAdapter adapter = list.listViewStavke.getAdapter();
        for (int i = list.listViewStavke.getHeaderViewsCount(); i < adapter.getCount(); i++)
            rows.add((StavkaViewHolder) adapter.getView(i, null, list.listViewStavke).getTag());
        return rows;
    }

    /** Logs in from the account hub's reservations button, and opens the list. */
    private static RezervacijeIKupovinaActivity reservations(Activity home, String user, String password) throws Exception {
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_reservations));
        logIn(hub, user, password);
        return follow(hub);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the barcode file for real
    public void accountHubAsksForLoginThenShowsTheCardAndItsBarcode() throws Exception {
        Activity home = launchHome();
        MojICineStarActivity hub = hub(home);
        assertEquals(View.GONE, hub.buttonLogout.getVisibility());
        assertEquals(View.GONE, hub.textViewCinestarCard.getVisibility());

        click(hub.findViewById(R.id.button_my_data));
        assertTrue(logIn(hub, "100200300", "123456").isFinishing());
        assertTrue(follow(hub) instanceof RegistrationPreviewActivity);

        hub = hub(home);
        assertEquals("100200300", hub.textViewCinestarCard.getText().toString());
        assertEquals(View.VISIBLE, hub.cardView.getVisibility());
        assertNotNull(hub.imageViewQR.getDrawable());
        assertTrue(new File(context().getFilesDir(), "BarCodes/M100200300").length() > 0);
        assertEquals(View.VISIBLE, hub.buttonLogout.getVisibility());
    }

    @Test
    public void logOutForgetsTheUserAndAsksForLoginAgain() throws Exception {
        Activity home = launchHome();
        MojICineStarActivity hub = hub(home);
        click(hub.findViewById(R.id.button_my_card));
        logIn(hub, "100200300", "123456");
        hub = hub(home);

        click(hub.buttonLogout);
        assertFalse(MainActivity.bLogedIn);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("UserName"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).contains("Password"));
        assertEquals("", hub.textViewCinestarCard.getText().toString());

        click(hub.findViewById(R.id.button_reservations));
        PrijavaActivity login = follow(hub);
        assertEquals("", login.editUsername.getText().toString());
    }

    @Test
    public void myReservationsAndPurchasesListTheUsersTickets() throws Exception {
        String reserved = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), false);
        String bought = book("ana.horvat", "Kino2024", tomorrowAtBranimir(), true);
        Activity home = launchHome();
        chooseCentre("Zagreb Branimir");

        RezervacijeIKupovinaActivity list = reservations(home, "100200300", "123456");
        List<StavkaViewHolder> rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Tiha rijeka", rows.get(0).textViewFilmTitle.getText().toString());
        assertEquals("Broj rezervacije: " + reserved, rows.get(0).textViewPickupBroj.getText().toString());
        assertEquals(2, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context()).getReadableDatabase(), "stavke"));
        click(rows.get(0).rootLayout);
        assertTrue(follow(list) instanceof RezervacijeInfoActivity);

        click(list.btnKupljeno);
        rows = rows(list);
        assertEquals("Web kod: " + bought, rows.get(0).textViewPickupBroj.getText().toString());
        click(rows.get(0).rootLayout);
        assertTrue(follow(list) instanceof BarcodeActivity);

        click(list.btnIskoristeno);
        assertEquals(View.VISIBLE, list.textViewEmptyList.getVisibility());

        click(list.btnRezervirano);
        rows = rows(list);
        rows.get(0).rootLayout.performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(get("compeso.aspx?a=rezervacije&user=100200300", "").contains(reserved));
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context()).getReadableDatabase(), "stavke"));
        assertEquals(0, rows(list).size());
    }
}
