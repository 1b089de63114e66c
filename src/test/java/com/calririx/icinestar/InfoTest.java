/*
 * Robolectric tests that drive the info, settings, privacy, cinema-info, directions, push-token
 * and kill-switch flows against the local backend server held by the host class. Each test starts
 * at the home screen, clicks views and follows each started intent into the next activity. It then
 * checks the resulting intents, preferences, database tables, web views, dialogs and toasts. Tests
 * that change the server's configuration, or stop the server, undo that in a finally block so the
 * change does not carry past the test.
 */
package com.calririx.icinestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.services.ApplicationConfigurationService;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.gcm.RegistrationIntentService;
import com.calririx.icinestar.presentation.activities.DirectionsActivity;
import com.calririx.icinestar.presentation.activities.InfoActivity;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.MapViewActivity;
import com.calririx.icinestar.presentation.activities.OdabirKinaInfoActivity;
import com.calririx.icinestar.presentation.activities.PostavkeActivity;
import com.calririx.icinestar.presentation.activities.PrivatnostActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;
import com.calririx.icinestar.presentation.utils.Router;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Every test begins with launchHome, so each one sees a home screen built from whatever
 * configuration the server is serving at that moment.
 */
public class InfoTest extends AppHost {

    @Test
    public void infoPageLinksStartTheirAppsAndBackWalksTheHistory() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.button_info));
        InfoActivity info = follow(home);
        click(info.findViewById(R.id.ivSettings));
        assertEquals(PostavkeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        click(info.findViewById(R.id.ivLocation));
        assertEquals(OdabirKinaInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The info screen loads the info page from the server's base URL, selected by the query
        // a=info.
        String page = shadowOf(info.webView).getLastLoadedUrl();
        assertEquals(server.base() + "iphone.aspx?a=info", page);
        // The shadow web view keeps no history of its own, so the loaded page is pushed by hand to
        // give back navigation an entry to return to.
        shadowOf(info.webView).pushEntryToHistory(page);
        // The test plays the browser: the user taps each link of the served page.
        List<String> links = links(fetch(page));
        // The links are taken in page order; first throws an AssertionError when the page has no
        // matching link, so a missing link fails here rather than later on a null.
        String tel = first(links, "tel:"), mail = first(links, "mailto:"), pdf = first(links, ".pdf");
        // A true result means the activity's WebViewClient handled the URL itself instead of
        // letting the web view load it.
        assertTrue(tap(info.webView, tel));
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel, dial.getDataString());
        assertTrue(tap(info.webView, mail));
        // The intent started for the mail link wraps the real email intent in its EXTRA_INTENT
        // extra, so the test unwraps it before checking it.
        Intent email = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getScheme());
        // The address is expected as the to query parameter of the email URI, equal to the link
        // with its mailto: prefix cut off.
        assertEquals(mail.substring("mailto:".length()), email.getData().getQueryParameter("to"));
        assertTrue(tap(info.webView, pdf));
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(pdf, viewer.getDataString());
        // The PDF link does two things: it starts a viewer for application/pdf, and the same URL
        // is also loaded into the web view.
        assertEquals(pdf, shadowOf(info.webView).getLastLoadedUrl());
        // After this push the web view history holds two entries, the info page and the PDF.
        shadowOf(info.webView).pushEntryToHistory(pdf);

        pressBack(info);
        // The first back press goes back inside the web view (one goBack call) and leaves the
        // activity open.
        assertEquals(1, shadowOf(info.webView).getGoBackInvocations());
        assertFalse(info.isFinishing());
        pressBack(info);
        // The second back press finishes the activity instead of stepping back in the web view
        // again.
        assertTrue(info.isFinishing());
    }

    @Test
    public void settingsClearTheCacheAndTheSplashDownloadsAgain() throws Exception {
        // After clearing, the cache must be empty; the splash started next must then fill it again
        // before it hands over to the main screen.
        Activity home = launchHome();
        click(home.findViewById(R.id.button_info));
        InfoActivity info = follow(home);
        click(info.findViewById(R.id.ivSettings));
        PostavkeActivity settings = follow(info);
        assertEquals("Verzija: 3.6.11.1 HR", settings.textViewVersion.getText().toString());

        // The button id keeps its spelling from the resources. One click empties the five cached
        // tables, clears every default preference and finishes the settings screen.
        settings.findViewById(R.id.btnRemoveCahce).performClick();
        SQLiteDatabase db = DatabaseHelper.getInstance(context()).getReadableDatabase();
        for (String table : new String[]{"filmovi", "projekcije", "gradovi", "centri", "banners"})
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(settings.isFinishing());

        // The splash opens before the configuration that the listener asked for arrives.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash is started from the captured intent. Nonzero row counts afterwards show that
        // it downloaded the data again instead of reading the cleared cache.
        Activity splash = start(next);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        for (String table : new String[]{"filmovi", "projekcije", "gradovi", "centri", "banners"})
            assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
    }

    @Test
    public void privacyOpensItsPageInTheWebView() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.btnMojCinestar));
        Activity moj = follow(home);
        click(moj.findViewById(R.id.button_privacy));
        PrivatnostActivity privacy = follow(moj);
        WebView web = privacy.findViewById(R.id.privacy_web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        // The privacy screen loads a page picked by an id query, and the fetched page must contain
        // the privacy heading.
        assertEquals(server.base() + "iphone.aspx?id=7260", page);
        assertTrue(fetch(page).contains("Zaštita privatnosti"));
    }

    @Test
    public void cinemaInfoGetsTheLocationThenShowsTheMapAndNavigates() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.button_info));
        InfoActivity info = follow(home);
        click(info.findViewById(R.id.ivLocation));
        OdabirKinaInfoActivity kina = follow(info);

        Spinner spinner = kina.selCentar;
        long stored = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context()).getReadableDatabase(), "centri");
        // The spinner offers exactly the stored centres. The loop below checks that no "all
        // cinemas" entry is added on top of them.
        assertEquals(stored, spinner.getCount());
        for (int i = 0; i < spinner.getCount(); i++)
            assertFalse(spinner.getItemAtPosition(i).toString().contains("sva kina"));
        // The selection starts at the centre saved under CENTAR.
        assertEquals(prefs().getString("CENTAR", ""), spinner.getSelectedItem());
        Centar centre = centre(spinner.getSelectedItem().toString());

        // The device knows where it is.
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 45.81, 15.98));

        // With permission granted and a last known GPS fix in place, the map button saves the fix
        // as strings (45.81 is stored as "45.81") before it opens the map.
        click(kina.findViewById(R.id.button_mapa));
        assertEquals("45.81", prefs().getString("LATITUDE", ""));
        assertEquals("15.98", prefs().getString("LONGITUDE", ""));
        MapViewActivity map = follow(kina);
        // A one-element array lets the lambda hand the map back out, since a lambda cannot assign
        // a local variable.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> shown[0] = m);
        // settle is called so the posted getMapAsync callback runs before shown[0] is read.
        settle();
        LatLng place = new LatLng(Double.parseDouble(centre.getLatitude()), Double.parseDouble(centre.getLongitude()));
        assertEquals(1, shown[0].getMarkers().size());
        assertLatLng(place, shown[0].getMarkers().get(0).getPosition());
        assertLatLng(place, shown[0].getCamera().target);
        // The map shows one marker on the selected centre, with the camera centred on it at zoom
        // 13.
        assertEquals(13f, shown[0].getCamera().zoom, 0f);
        assertTrue(shown[0].isMyLocationEnabled());

        click(kina.findViewById(R.id.button_upute));
        Intent nav = shadowOf(kina).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The navigation URI joins latitude and longitude with a comma and a space, e.g.
        // "google.navigation:q=45.8, 15.9".
        assertEquals("google.navigation:q=" + place.latitude + ", " + place.longitude, nav.getDataString());

        // with no location saved yet, directions save it and navigate
        prefs().edit().remove("LATITUDE").apply();
        click(kina.findViewById(R.id.button_upute));
        // The directions button saved the location again, from the same GPS fix, and produced the
        // same navigation URI.
        assertEquals("45.81", prefs().getString("LATITUDE", ""));
        assertEquals(nav.getDataString(), shadowOf(kina).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutPermissionTheCinemaInfoAsksAndSavesTheNextLocationUpdate() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.button_info));
        InfoActivity info = follow(home);
        click(info.findViewById(R.id.ivLocation));
        OdabirKinaInfoActivity kina = follow(info);

        click(kina.findViewById(R.id.button_mapa));
        assertEquals(10, shadowOf(kina).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action, which
        // shows that the system prompt was asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(kina).getNextStartedActivity().getAction());
        assertEquals("", prefs().getString("LATITUDE", ""));

        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The user's answer is simulated by calling the result callback directly, with the same
        // request code 10 that the activity used.
        kina.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The fix comes from the fused provider, not GPS. That shows the saved value comes from
        // the location update requested after the grant.
        locationManager().simulateLocation(location("fused", 43.51, 16.44));
        settle();
        assertEquals("43.51", prefs().getString("LATITUDE", ""));

        click(kina.findViewById(R.id.button_mapa));
        Intent map = shadowOf(kina).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the saved latitude in its FROM_X extra.
        assertEquals("43.51", map.getStringExtra("FROM_X"));
    }

    @Test
    public void directionsListTheStepsFromTheSavedLocationToTheCentre() throws Exception {
        launchHome();
        Centar centre = centre("Zagreb Arena IMAX");

        // No saved location: nothing is asked.
        Router.showUpute(context(), centre);
        // Router starts the activity from the application context, so the intent is taken from the
        // application's shadow and not from an activity's.
        DirectionsActivity none = start(shadowOf(application()).getNextStartedActivity());
        assertEquals("GPS signal nije dostupan...", ShadowToast.getTextOfLatestToast());
        assertNull(none.listViewUpute.getAdapter());

        // commit writes synchronously, so the activity started next is sure to read both
        // coordinates.
        prefs().edit().putString("LATITUDE", "45.7000").putString("LONGITUDE", "15.9000").commit();
        Router.showUpute(context(), centre);
        DirectionsActivity directions = start(shadowOf(application()).getNextStartedActivity());
        ListView list = directions.listViewUpute;
        // From this origin the route has two steps: north first, then a right turn east.
        assertEquals(2, list.getAdapter().getCount());
        List<String> north = visibleTexts(list.getAdapter().getView(0, null, list));
        List<String> east = visibleTexts(list.getAdapter().getView(1, null, list));
        assertEquals("Krenite prema sjeveru", north.get(0));
        assertEquals("Skrenite desno prema istoku", east.get(0));
        for (List<String> step : List.of(north, east)) {
            // Distances may hold digits and commas before m or km, e.g. "1,2 km" or "850 m".
            // Durations are whole minutes.
            assertTrue(step.get(1), step.get(1).matches("[0-9,]+ k?m"));
            assertTrue(step.get(2), step.get(2).matches("[0-9]+ min"));
        }

        // Without the service the error is told and the list stays empty.
        server.stop();
        try {
            Router.showUpute(context(), centre);
            DirectionsActivity failed = start(shadowOf(application()).getNextStartedActivity());
            assertEquals(0, failed.listViewUpute.getAdapter().getCount());
            // The toast shows the connection error text, which must mention the refused
            // connection.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("refused"));
        } finally {
            // The server is started again on the same port, whatever the assertions did, so the
            // tests after this one can still reach it.
            server = BackendServer.start(PORT);
        }
    }

    @Test
    public void pushTokenIsStoredAndTheTopicSubscribedFromHome() throws Exception {
        Activity home = launchHome();
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        String[] token = new String[1];
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(t -> token[0] = t);
        // The stored token is polled for up to 50 × 100 ms = 5 seconds, stopping early once it is
        // non-empty, because the service stores it asynchronously.
        for (int i = 0; i < 50 && prefs().getString("NOTIFICATION_TOKEN", "").isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(token[0], prefs().getString("NOTIFICATION_TOKEN", ""));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("Cinestar_hr_android"));
    }

    @Test
    public void killSwitchCompleteBlockShowsItsMessageAndTheBlockedTilesRepeatIt() throws Exception {
        String message = "Aplikacija je privremeno izvan funkcije.";
        server.setConfig("_disable_application_and_menu_content_android", message);
        try {
            Activity home = launchHome();
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Upozorenje", shadowOf(warning).getTitle().toString());
            assertEquals(message, shadowOf(warning).getMessage().toString());
            click(warning.getButton(DialogInterface.BUTTON_POSITIVE));

            for (int tile : new int[]{R.id.btnRaspored, R.id.btnImax, R.id.btnGoldclass, R.id.btnKaptol, R.id.btn4DX}) {
                click(home.findViewById(tile));
                AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
                // Each click must open a new, showing dialog, not leave the dismissed one in
                // place. Keeping the latest one lets the next pass check for a new dialog again.
                assertTrue(again != warning && again.isShowing());
                assertEquals(message, shadowOf(again).getMessage().toString());
                assertNull(shadowOf(home).getNextStartedActivity());
                warning = again;
            }
        } finally {
            // Setting the key back to an empty string switches the block off for later tests.
            server.setConfig("_disable_application_and_menu_content_android", "");
        }
    }

    @Test
    public void killSwitchDisabledVersionShowsTheUpdateDialog() throws Exception {
        String key = "_disable_application_for_current_and_lower_version_HR_android";
        server.setConfig(key + "_description", "Ova verzija više nije podržana.");
        server.setConfig(key, "3.6.2");
        try {
            Activity home = launchHome();
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Upozorenje", shadowOf(update).getTitle().toString());
            assertEquals("Ova verzija više nije podržana.", shadowOf(update).getMessage().toString());
            click(update.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("market://details?id=com.calririx.icinestar", shadowOf(home).getNextStartedActivity().getDataString());

            click(home.findViewById(R.id.btnRaspored));
            AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(again != update && again.isShowing());
            assertEquals("Ova verzija više nije podržana.", shadowOf(again).getMessage().toString());
            // A blocked tile shows the same dialog again and starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            server.setConfig(key, "");
            server.setConfig(key + "_description", "");
        }
    }

    @Test
    public void killSwitchMovedToANewAppShowsItsDialogThatOpensTheNewApp() throws Exception {
        server.setConfig("_rip_cinestar_app_link_android", "https://play.google.com/store/apps/details?id=com.example.kino");
        server.setConfig("_rip_cinestar_app_description_android", "Preselili smo se u novu aplikaciju.");
        try {
            Activity home = launchHome();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Preselili smo se u novu aplikaciju.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // This dialog is the androidx AlertDialog, unlike the framework dialogs in the other
            // kill-switch tests, so it is cast to that type to reach its button.
            click(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("market://details?id=com.example.kino", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            server.setConfig("_rip_cinestar_app_description_android", "");
            server.setConfig("_rip_cinestar_app_link_android", "");
        }
    }

    /**
     * The context is cast to Application because the permission grant is made on the application's
     * shadow.
     */
    private static android.app.Application application() {
        return (android.app.Application) context();
    }

    /**
     * These are the default shared preferences, which the app reads and writes under keys such as
     * LATITUDE, CENTAR and NOTIFICATION_TOKEN.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Builds a fix for the given provider and stamps it with the current time, so its time is not
     * left at zero.
     */
    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Finds a stored centre by exact name with a linear search, and fails the test with the name
     * when none matches.
     */
    private static Centar centre(String name) {
        for (Centar c : new Db(context()).getCentri())
            if (c.getCenterName().equals(name)) return c;
        throw new AssertionError(name);
    }

    /**
     * Compares each coordinate within 1e-9, because the map position is a double that went through
     * the map's own handling.
     */
    private static void assertLatLng(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /**
     * Both key-down and key-up are sent, because the activity reacts to back on the key-up; settle
     * then runs whatever that posted.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Calls the client's URL override directly, the same decision a real tap on the link would
     * reach.
     */
    private static boolean tap(WebView web, String link) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    /**
     * Collects only double-quoted href values, in page order. For example, href="tel:123" gives
     * tel:123; single-quoted or unquoted links are skipped.
     */
    private static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) links.add(m.group(1));
        return links;
    }

    private static String first(List<String> links, String part) {
        for (String link : links)
            if (link.contains(part)) return link;
        throw new AssertionError("no link with " + part);
    }
}
