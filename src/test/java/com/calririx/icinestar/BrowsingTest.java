/*
 * End-to-end Robolectric tests of browsing: films per cinema and day, search, choosing a cinema,
 * coming soon, the format tiles, film details with trailer, sharing, poster and gallery, showtime
 * screens and the home screen's banners. Each test reaches its screen by clicks from the home
 * screen through helpers such as filmList, detail, homeAt and tickets, each step returning the
 * started activity through follow. Views are located by their visible text with the recursive
 * withText. The 3000dp-high screen gives the film list a child view for every film, which titles()
 * depends on because it reads only laid-out children. Static state (the picked date, the banners)
 * and the test server's clock are set in some tests and reset after them.
 */
package com.calririx.icinestar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calririx.icinestar.data.models.Banner;
import com.calririx.icinestar.data.utils.DatabaseHelper;
import com.calririx.icinestar.presentation.activities.BrojUlaznicaActivity;
import com.calririx.icinestar.presentation.activities.FilmDetailActivity;
import com.calririx.icinestar.presentation.activities.FilmListActivity;
import com.calririx.icinestar.presentation.activities.GalleryActivity;
import com.calririx.icinestar.presentation.activities.KupovinaActivity;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.OdabirCentraActivity;
import com.calririx.icinestar.presentation.activities.PlakatActivity;
import com.calririx.icinestar.presentation.activities.ProjekcijeActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;
import com.calririx.icinestar.presentation.utils.Constants;
import com.calririx.icinestar.presentation.utils.Router;
import com.calririx.icinestar.presentation.views.viewholders.ProjekcijeViewHolder;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing: film lists, cinema choice, coming soon, special formats, film detail and its extras, showtimes, banners. */
@Config(qualifiers = "h3000dp")
public class BrowsingTest extends AppHost {
    /**
     * The default cinema's films of the day, in the order the list shows them.
     */
    private static final List<String> BANJA_LUKA = asList("Zvjezdana luka", "Ljeto u Bolu", "Tiha rijeka", "Mali zmaj", "Gradski vrt");

    @After
    public void forgetPickedDate() {
        // pickedDate is static and outlives the activities, so a date picked in one test would
        // otherwise filter the lists of the next.
        Constants.pickedDate = "";
    }

    @Test
    public void job5FilmListShowsTheCinemasFilmsOfTheDay() throws Exception {
        FilmListActivity list = filmList();
        assertEquals("4DX Delta Planet", list.btnCenterPicker.getText().toString());
        // Today is preselected, written as dd.MM.yyyy.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), list.btnDatePicker.getText().toString());
        assertEquals(BANJA_LUKA, titles(list));
        View luka = row(list, "Zvjezdana luka");
        // Checked in the order rating, 4DX, Real3D, IMAX: this film has all but the IMAX logo.
        assertEquals(asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), visibility(luka, R.id.film_rating, R.id.logo_4dx, R.id.logo_real3d, R.id.logo_imax));
        // A film without a rating keeps the rating view's space (INVISIBLE), not GONE.
        assertEquals(View.INVISIBLE, row(list, "Ljeto u Bolu").findViewById(R.id.film_rating).getVisibility());
        ImageView poster = luka.findViewById(R.id.film_poster);
        waitFor(() -> poster.getDrawable() != null);

        click(list.btnDatePicker);
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        // The picker offers seven days starting with today, so item 6 is six days ahead.
        assertEquals(7, dates.getListView().getCount());
        shadowOf(dates).clickOnItem(6);
        settle();
        assertEquals(LocalDate.now().plusDays(6).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), list.btnDatePicker.getText().toString());
        assertEquals(BANJA_LUKA, titles(list));

        click(row(list, "Tiha rijeka"));
        FilmDetailActivity detail = follow(list);
        assertEquals("Tiha rijeka", detail.tvNazivFilma2.getText().toString());
    }

    @Test
    public void searchFindsFilmsByDirectorAndOriginalTitle() throws Exception {
        FilmListActivity list = filmList();
        click(list.searchIcon);
        // Matches the director's name, not a title.
        list.searchEditText.setText("Novak");
        settle();
        assertEquals(asList("Tiha rijeka"), titles(list));
        // Matches the original title regardless of case.
        list.searchEditText.setText("star harbour");
        settle();
        assertEquals(asList("Zvjezdana luka"), titles(list));
        // Clearing the search brings back the whole list.
        list.searchEditText.setText("");
        settle();
        assertEquals(BANJA_LUKA, titles(list));
    }

    @Test
    public void emptyListFetchesTheCinemasDataAgain() throws Exception {
        Activity home = launchHome();
        // Emptying the screenings table makes the list find nothing, toast, and fetch the cinema's
        // data again, after which the same films appear.
        DatabaseHelper.getInstance(context()).getWritableDatabase().delete("projekcije", null, null);
        click(home.findViewById(R.id.btnRaspored));
        FilmListActivity list = follow(home);
        assertEquals("Nema pronađenih projekcija", ShadowToast.getTextOfLatestToast());
        assertEquals(BANJA_LUKA, titles(list));

        // a picked day without screenings: the data is fetched once, not over and over
        Constants.pickedDate = LocalDate.now().plusDays(60).toString();
        click(home.findViewById(R.id.btnRaspored));
        follow(home);
        // A marker value set after the first fetch; it is still there after settle(), which is how
        // the test checks that no further fetch has run.
        MainActivity.SubTokenNumber = "session";
        settle();
        assertEquals("session", MainActivity.SubTokenNumber);
    }

    @Test
    public void job6ChoosingACinemaSavesItAndListsItsFilms() throws Exception {
        FilmListActivity list = filmList();
        click(list.btnCenterPicker);
        OdabirCentraActivity choice = follow(list);
        List<String> names = visibleTexts(choice.radioGroupCentri);
        // Picker entries begin with two spaces, which the list screen's button no longer shows.
        assertEquals("  Zagreb sva kina", names.get(0));
        assertTrue(names.contains("  Split sva kina"));

        click(withText(choice.radioGroupCentri, "  Split sva kina"));
        FilmListActivity split = follow(choice);
        assertEquals("Split sva kina", split.btnCenterPicker.getText().toString());
        assertEquals(asList("Zvjezdana luka", "Ljeto u Bolu", "Tiha rijeka"), titles(split));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // The choice stores the cinema's name, OID, currency and city, which later screens read
        // from the preferences.
        assertEquals(asList("Split sva kina", "split_svi_centri", "EUR", "Split"),
                asList(prefs.getString("CENTAR", ""), prefs.getString("CENTAR_OID", ""), prefs.getString("VALUTA", ""), prefs.getString("GRAD", "")));
    }

    @Test
    public void job7ComingSoonOpensADatedFilmWithItsShowtimes() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.btnNajave));
        FilmListActivity list = follow(home);
        assertEquals("Uskoro u CineStaru", list.tvTitle.getText().toString());
        assertEquals(asList("Gradski vrt", "Planina", "Kralj mora"), titles(list));
        TextView premiere = row(list, "Gradski vrt").findViewById(R.id.button_projekcije);
        // A coming-soon film's button shows its premiere date, four days from now, in dd.MM.yyyy.
        // with a trailing dot.
        assertEquals(LocalDate.now().plusDays(4).format(DateTimeFormatter.ofPattern("dd.MM.yyyy.")), premiere.getText().toString());

        // the film's showtimes at the chosen cinema (P5) hold a pre-premiere: it can be bought
        click(premiere);
        FilmDetailActivity detail = follow(list);
        // A film with showtimes at the chosen cinema opens as an ordinary film with a visible buy
        // button.
        assertEquals("Film", detail.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, detail.btnKupovina.getVisibility());
        click(detail.btnKupovina);
        KupovinaActivity buy = follow(detail);
        assertTrue(visibleTexts(buy.projekcijeRecyclerView).containsAll(asList("23:59", "2D pretpremijera")));

        // none here: still coming soon, nothing to buy
        click(row(list, "Planina").findViewById(R.id.button_projekcije));
        FilmDetailActivity planina = follow(list);
        assertEquals("Uskoro u CineStaru", planina.tvTitle.getText().toString());
        // With no showtimes it stays a coming-soon film, and the buy button is hidden but keeps
        // its space.
        assertEquals(View.INVISIBLE, planina.btnKupovina.getVisibility());
    }

    @Test
    public void job8SpecialFormatTilesOpenTheirLists() throws Exception {
        FilmListActivity list = filmList();
        click(list.btnCenterPicker);
        OdabirCentraActivity choice = follow(list);
        click(withText(choice.radioGroupCentri, "  Zagreb sva kina"));
        FilmListActivity zagreb = follow(choice);
        // Going back from the Zagreb list returns to the home screen, whose tiles now list
        // Zagreb's films.
        zagreb.onBackPressed();
        Activity home = follow(zagreb);

        assertEquals(asList("Filmovi u IMAX-u", "Zvjezdana luka"), tile(home, R.id.btnImax));
        assertEquals(asList("Filmovi u Gold Classu", "Ljeto u Bolu", "Posljednji vlak"), tile(home, R.id.btnGoldclass));
        assertEquals(asList("Filmovi u 4DX-u", "Zvjezdana luka", "Mali zmaj"), tile(home, R.id.btn4DX));
        click(home.findViewById(R.id.btnKaptol));
        FilmListActivity kaptol = follow(home);
        assertEquals("Filmovi u Kaptolu", kaptol.tvTitle.getText().toString());
        assertEquals(asList("Noć u operi", "Posljednji vlak"), titles(kaptol));

        // the detail gives length and pause; a Croatian cinema offers no sharing
        click(row(kaptol, "Noć u operi"));
        FilmDetailActivity opera = follow(kaptol);
        // The line joins original title, genre and length, adding the interval when the film has
        // one.
        assertEquals("La notte all'opera, opera, 165 min. (Pauza: 20 min.)", opera.tvOrigNaziv.getText().toString());
        // A Croatian cinema hides all three share icons entirely (GONE).
        assertEquals(asList(View.GONE, View.GONE, View.GONE), visibility(opera.getWindow().getDecorView(), R.id.ivFacebook, R.id.ivEmail, R.id.ivSms));
    }

    @Test
    public void job9FilmDetailShowsTheFilmAndAGalleryOnlyWhereThereIsOne() throws Exception {
        FilmListActivity list = filmList();
        click(row(list, "Zvjezdana luka"));
        FilmDetailActivity detail = follow(list);
        // Every visible text of the page in layout order, so a missing or extra view changes the
        // list.
        assertEquals(asList("Zvjezdana luka", "Star Harbour, znanstvena fantastika, 128 min.", "Ana Horvat", "Glumci:",
                "Ivan Kovač, Maja Babić", "Kupi ulaznice", "Galerija", "Trailer", "Posada teretnog broda otkriva luku na rubu galaksije."),
                visibleTexts(detail.findViewById(android.R.id.content)));
        View page = detail.getWindow().getDecorView();
        assertEquals(asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE),
                visibility(page, R.id.ivRating, R.id.logo_imax, R.id.logo_4dx, R.id.logo_real3d, R.id.logo_goldclass, R.id.logo_auro, R.id.logo_extreme));
        // the stored poster replaces the placeholder
        waitFor(() -> detail.ivFilm.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        click(row(list, "Tiha rijeka"));
        FilmDetailActivity noGallery = follow(list);
        // A film with no gallery hides the gallery button but keeps its space.
        assertEquals(View.INVISIBLE, noGallery.btnGallery.getVisibility());
    }

    @Test
    public void buyButtonHiddenWhenNoCinemaOfTheCityShowsTheFilm() throws Exception {
        Activity home = launchHome();
        // Gold Class is in Zagreb; the stored screenings of the film are Banja Luka's
        click(home.findViewById(R.id.btnGoldclass));
        FilmListActivity gold = follow(home);
        click(row(gold, "Ljeto u Bolu"));
        FilmDetailActivity detail = follow(gold);
        // The film's stored screenings are all in another city, so there is nothing to buy from
        // here.
        assertEquals(View.INVISIBLE, detail.btnKupovina.getVisibility());
    }

    @Test
    public void job10TrailerPlaysTheFilmsVideo() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        click(detail.btnTrailer);
        Intent trailer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        // The trailer URL is built from the title with its space encoded as %20, and the intent
        // carries the type video/mp4.
        assertEquals(server.base() + "traileri/zvjezdana%20luka.mp4", trailer.getDataString());
        assertEquals("video/mp4", trailer.getType());
    }

    @Test
    public void job11SharingSendsTheFilmsLink() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        String link = server.base() + "iphone.aspx?a=film&id=101";
        // a BiH cinema offers sharing
        assertEquals(asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), visibility(detail.getWindow().getDecorView(), R.id.ivFacebook, R.id.ivEmail, R.id.ivSms));
        click(detail.ivFacebook);
        // The first two icons open a chooser whose wrapped intent is a plain ACTION_SEND of the
        // film's link.
        Intent facebook = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(Intent.ACTION_SEND, link), asList(facebook.getAction(), facebook.getStringExtra(Intent.EXTRA_TEXT)));
        click(detail.ivEmail);
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(Intent.ACTION_SEND, link), asList(mail.getAction(), mail.getStringExtra(Intent.EXTRA_TEXT)));
        click(detail.ivSms);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // The SMS icon opens the sms: URI directly, with the title and link in sms_body.
        assertEquals(asList("sms:", "Zvjezdana luka - " + link), asList(sms.getDataString(), sms.getStringExtra("sms_body")));
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void job12PosterIsDownloadedShownAndSetAsWallpaper() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        click(detail.ivFilm);
        PlakatActivity poster = follow(detail);
        // The poster is saved under plakati in the app's files directory before it is shown.
        assertTrue(new File(poster.getFilesDir(), "plakati/zvjezdana_luka.png").length() > 0);
        waitFor(() -> poster.ivPlakat.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) poster.ivPlakat.getDrawable()).getBitmap();
        // The shown bitmap is 480 pixels wide.
        assertEquals(480, shown.getWidth());

        poster.ivPlakat.performLongClick();
        settle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Postavi kao wallpaper", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        settle();
        assertEquals("Postavljen novi wallpaper!", ShadowToast.getTextOfLatestToast());
        // The shadow records whatever the menu hands to setBitmap, so the test compares it with
        // the shown poster.
        assertEquals(shown, RecordingWallpaperManager.wallpaper);
    }

    @Test
    @Config(shadows = RecordingWallpaperManager.class)
    public void posterOfAFilmTheStoreNoLongerHoldsOpensEmpty() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        // a refresh of the films has meanwhile dropped it
        DatabaseHelper.getInstance(context()).getWritableDatabase().delete("filmovi", "FilmId = 101", null);
        click(detail.ivFilm);
        PlakatActivity poster = follow(detail);
        assertFalse(new File(poster.getFilesDir(), "plakati/zvjezdana_luka.png").exists());

        // no poster to set as wallpaper
        poster.ivPlakat.performLongClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // With no picture, setting the wallpaper fails and the error toast is shown.
        assertEquals("Došlo je do greške prilikom postavljanja wallpaper-a!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job13GalleryDownloadsAndCountsThePictures() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        click(detail.btnGallery);
        GalleryActivity gallery = follow(detail);
        // The gallery counts from 1: the first of four pictures.
        assertEquals("Slika 1 / 4", gallery.tvTitle.getText().toString());
        // All four pictures are saved under galerije in a folder named after the film title.
        assertEquals(4, new File(gallery.getFilesDir(), "galerije/Zvjezdana luka").list().length);
        gallery.galleryView.setSelection(2);
        settle();
        // Selecting position 2 shows picture 3 of 4.
        assertEquals("Slika 3 / 4", gallery.tvTitle.getText().toString());
    }

    @Test
    public void job14ShowtimesOfAFilmOpenTheTicketCount() throws Exception {
        FilmDetailActivity detail = detail("Zvjezdana luka");
        click(detail.btnKupovina);
        KupovinaActivity buy = follow(detail);
        // The screen opens at the user's cinema, sorted by time.
        assertEquals(asList("Banja Luka 4DX Delta Planet", "Po vremenu"), asList(buy.selKino.getSelectedItem(), buy.selSort.getSelectedItem()));
        // Position 1 of the day spinner is tomorrow, whose date heads the list.
        buy.selDan.setSelection(1);
        settle();
        assertEquals(asList(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy.")), "Banja Luka 4DX Delta Planet",
                "12:00", "4DX 3D", "16:00", "4DX 3D", "20:00", "4DX 3D"), visibleTexts(buy.projekcijeRecyclerView));
        // The time's parent is the clickable showtime cell.
        click((View) withText(buy.projekcijeRecyclerView, "12:00").getParent());
        Intent count = shadowOf(buy).getNextStartedActivity();
        assertEquals(BrojUlaznicaActivity.class.getName(), count.getComponent().getClassName());
        assertEquals(101, count.getIntExtra("FILM_ID", 0));

        // another cinema: its screenings are downloaded
        buy.selKino.setSelection(asList(names(buy.selKino)).indexOf("Sarajevo 4DX"));
        settle();
        assertTrue(visibleTexts(buy.projekcijeRecyclerView).containsAll(asList("Sarajevo 4DX", "15:00", "18:30", "21:30")));
    }

    @Test
    public void pastScreeningIsGreyAndCanBeBoughtUntilHalfAnHourAfterItsStart() throws Exception {
        // Pins the server's clock to 16:20 today; the finally block restores real time for other
        // tests.
        server.setNow(LocalDate.now().atTime(16, 20));
        try {
            FilmDetailActivity detail = detail("Zvjezdana luka");
            click(detail.btnKupovina);
            KupovinaActivity buy = follow(detail);
            TextView twelve = withText(buy.projekcijeRecyclerView, "12:00"), four = withText(buy.projekcijeRecyclerView, "16:00");
            // Both started screenings are greyed out, and only the 20:00 one keeps the normal
            // button.
            assertEquals(asList(R.drawable.button_grey_dark, R.drawable.button_grey_dark, R.drawable.button_blue),
                    asList(background(twelve), background(four), background(withText(buy.projekcijeRecyclerView, "20:00"))));
            click((View) twelve.getParent());
            // 12:00 started 4 h 20 min earlier, past the half hour, so buying is refused.
            assertEquals("Vrijeme za kupovinu je isteklo.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(buy).getNextStartedActivity());
            // 16:00 started 20 minutes earlier, inside the half hour, so the ticket count still
            // opens.
            click((View) four.getParent());
            assertEquals(BrojUlaznicaActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.setNow(null);
        }
    }

    @Test
    public void job15ProjekcijeFetchesThe4dxCinemasOnceInTenMinutes() throws Exception {
        Activity home = launchHome();
        Router.showProjekcije(home, 101, false, false, false, true);
        ProjekcijeActivity first = follow(home);
        assertEquals("Zvjezdana luka", first.tvFilmTitle.getText().toString());
        first.selKino.setSelection(1);
        settle();
        assertTrue(visibleTexts(first.projekcijeRecyclerView).containsAll(asList("Rijeka 4DX", "18:00", "21:00")));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        String key = "EXTRA_DATA_TIMESTAMP_37000000014FEPADHG";
        // The preference holds the time of the last fetch of this extra data in milliseconds.
        long fetched = prefs.getLong(key, 0);
        assertTrue(fetched > 0);

        Router.showProjekcije(home, 101, false, false, false, true);
        follow(home);
        // Opening again within ten minutes leaves the timestamp as it is, so nothing was fetched.
        assertEquals(fetched, prefs.getLong(key, 0));

        // Moves the timestamp 11 minutes (660000 ms) into the past, beyond the ten-minute limit.
        prefs.edit().putLong(key, fetched - 11 * 60 * 1000).apply();
        Router.showProjekcije(home, 101, false, false, false, true);
        follow(home);
        // The third open fetches again and writes a timestamp no older than the first.
        assertTrue(prefs.getLong(key, 0) >= fetched);
    }

    @Test
    public void fourDxShowtimesAreTheChosenCinemasOnceAllAreDownloaded() throws Exception {
        Activity home = launchHome();
        // the three 4DX cinemas are downloaded one after the other; the list is the chosen one's
        Router.showProjekcije(home, 101, false, false, false, true);
        ProjekcijeActivity shows = follow(home);
        assertEquals("Zagreb Arena IMAX", shows.selKino.getSelectedItem());
        List<String> shown = visibleTexts(shows.projekcijeRecyclerView);
        assertTrue(shown.containsAll(asList("Zagreb Arena IMAX", "18:30", "21:45")));
        // Only the chosen cinema's rows appear, although the other cinemas have been downloaded
        // too.
        assertFalse(shown.contains("Split 4DX Mall"));
    }

    @Test
    public void goldClassFilmOfTwoCitiesOpensAtTheUsersZagrebArena() throws Exception {
        Activity home = homeAt("  Zagreb Arena IMAX");
        // the film plays Gold Class in Split too, which lists before Zagreb
        DatabaseHelper.getInstance(context()).getWritableDatabase().execSQL("insert into projekcije select FilmOID, '17000000014FEPADHG', PerformanceOID,"
                + " PerformanceDate, StartTime, EndTime, AuditoriumName, AuditoriumOID, Vrsta, FilmId, VrstaSort from projekcije where FilmId = 102");
        // Both the ticket screen and the showtimes screen open at the user's own cinema, not at
        // the cinema listed first.
        assertEquals("Zagreb Arena IMAX", tickets(home, R.id.btnGoldclass, "Ljeto u Bolu").selKino.getSelectedItem());
        Router.showProjekcije(home, 102, false, false, true, false);
        assertEquals("Zagreb Arena IMAX", ((ProjekcijeActivity) follow(home)).selKino.getSelectedItem());
    }

    @Test
    public void kaptolFilmPlayingAtOtherZagrebCinemasOpensAtKaptol() throws Exception {
        Activity home = homeAt("  Zagreb sva kina");
        // The film also plays at other Zagreb cinemas, yet the Kaptol tile's ticket screen opens
        // at Kaptol.
        assertEquals("Kaptol Boutique", tickets(home, R.id.btnKaptol, "Posljednji vlak").selKino.getSelectedItem());
        Router.showProjekcije(home, 106, true, false, false, false);
        assertEquals("Kaptol Boutique", ((ProjekcijeActivity) follow(home)).selKino.getSelectedItem());
    }

    @Test
    public void fourDxTicketsOpenAtTheUsersCinema() throws Exception {
        KupovinaActivity buy = tickets(homeAt("  Split 4DX Mall"), R.id.btn4DX, "Zvjezdana luka");
        assertEquals("Split 4DX Mall", buy.selKino.getSelectedItem());
        assertTrue(visibleTexts(buy.projekcijeRecyclerView).containsAll(asList("14:00", "17:30", "21:00")));
    }

    @Test
    public void showtimeRowBoundAgainKeepsItsDateHeader() throws Exception {
        // the day's rows: Zagreb Branimir's, with the date's header, then Zagreb Arena's
        KupovinaActivity buy = tickets(homeAt("  Zagreb sva kina"), R.id.btnRaspored, "Mali zmaj");
        // A fresh holder bound to row 0 again must show the header just as the first binding did.
        ProjekcijeViewHolder again = buy.projekcijeAdapter.createViewHolder(buy.projekcijeRecyclerView, 0);
        buy.projekcijeAdapter.bindViewHolder(again, 0);
        assertEquals(View.VISIBLE, again.projekcijaMainLabel.getVisibility());
    }

    @Test
    public void recycledShowtimeRowShowsOnlyItsOwnTimesAndItsDateHeader() throws Exception {
        KupovinaActivity buy = tickets(homeAt("  Zagreb sva kina"), R.id.btnRaspored, "Mali zmaj");
        ProjekcijeViewHolder recycled = buy.projekcijeAdapter.createViewHolder(buy.projekcijeRecyclerView, 0);
        // Binding row 1 first and then row 0 imitates a recycled holder; row 0 must show only its
        // own two times and its header.
        buy.projekcijeAdapter.bindViewHolder(recycled, 1);
        buy.projekcijeAdapter.bindViewHolder(recycled, 0);
        assertEquals(asList("11:15", "2D sinkronizirano", "13:30", "2D sinkronizirano"), visibleTexts(recycled.projekcijaListWrapper));
        assertEquals(View.VISIBLE, recycled.projekcijaMainLabel.getVisibility());
    }

    @Test
    public void job4BannerRotatesAndOpensItsPageOrFilm() throws Exception {
        // a fresh process: no banners yet
        SplashActivity.banners = null;
        SplashActivity.banner_index_postion = 0;
        Activity home = launchHome();
        // The loyalty page resolves to a browser, so tapping its banner starts an intent and does
        // not fail.
        String page = browserFor(home, server.base() + "iphone.aspx?a=loyalty");

        // each banner stays ten seconds and fades out; three turns show the three, each opening its page or film
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.imgBanner).performClick();
            opened.add(shadowOf(home).getNextStartedActivity());
            // The fade animation set on the banner area decides when the next banner shows.
            Animation fade = home.findViewById(R.id.ads).getAnimation();
            long now = SystemClock.uptimeMillis();
            fade.getTransformation(now, new Transformation());
            // Drives the animation 10.9 s on, past the ten-second stay and the fade, so the next
            // banner comes up.
            fade.getTransformation(now + 10900, new Transformation());
        }
        List<String> shown = new ArrayList<>();
        for (Intent next : opened)
            shown.add(next.getComponent() == null ? next.getDataString() : ((FilmDetailActivity) start(next)).tvNazivFilma2.getText().toString());
        // Compared as sets, because the test does not fix which banner comes first.
        assertEquals(new HashSet<>(asList("Zvjezdana luka", page, "Mali zmaj")), new HashSet<>(shown));
    }

    @Test
    public void bannerNamingItsFilmByFilmOidAloneOpensThatFilm() throws Exception {
        Activity home = launchHome();
        // the feed names the shown banner's film by its OID, with an empty link
        tapShownBanner(home, "00000000104FILMOID", "");
        assertEquals("Mali zmaj", ((FilmDetailActivity) follow(home)).tvNazivFilma2.getText().toString());
    }

    @Test
    public void bannerOfAFilmNotStoredOpensAnEmptyDetailWithNoPurchase() throws Exception {
        Activity home = launchHome();
        tapShownBanner(home, "00000000999FILMOID", "");
        // The OID matches no stored film, so the detail opens with no buy button.
        assertEquals(View.INVISIBLE, ((FilmDetailActivity) follow(home)).btnKupovina.getVisibility());
    }

    @Test
    public void bannerWithAPageInFilmOidAndNoLinkOpensThePage() throws Exception {
        Activity home = launchHome();
        String page = browserFor(home, server.base() + "iphone.aspx?a=loyalty");
        // the feed gives the shown banner's page as its FilmOID, with no link
        tapShownBanner(home, page, null);
        assertEquals(page, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** WallpaperManager as a device keeps it; Robolectric's own shadow of it does not load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so the test can read what the activity set; it keeps its value across tests until
         * set again.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    /** Taps the home screen's banner, its FilmOID and link as the feed gives them. */
    private static void tapShownBanner(Activity home, String filmOid, String link) {
        // banner_index_postion is the banner now on screen, so the tap below acts on the changed
        // entry.
        Banner shown = SplashActivity.banners.get(SplashActivity.banner_index_postion);
        shown.setFilmOID(filmOid);
        shown.setLink(link);
        home.findViewById(R.id.imgBanner).performClick();
    }

    /** A browser that opens the page; gives the page. */
    private static String browserFor(Activity activity, String page) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Registers the fake browser for exactly this URI, so the package manager finds an
        // activity for an ACTION_VIEW of the page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        return page;
    }

    private static FilmListActivity filmList() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.btnRaspored));
        return follow(home);
    }

    /** The home screen once the user has chosen the cinema, named as the picker shows it. */
    private static Activity homeAt(String cinema) throws Exception {
        FilmListActivity list = filmList();
        click(list.btnCenterPicker);
        OdabirCentraActivity choice = follow(list);
        click(withText(choice.radioGroupCentri, cinema));
        FilmListActivity chosen = follow(choice);
        // Back from the chosen cinema's list returns to the home screen, now set to that cinema.
        chosen.onBackPressed();
        return follow(chosen);
    }

    /** The tickets screen of the film, from the list that the home screen's tile opens. */
    private static KupovinaActivity tickets(Activity home, int tile, String title) throws Exception {
        click(home.findViewById(tile));
        FilmListActivity list = follow(home);
        click(row(list, title));
        FilmDetailActivity detail = follow(list);
        click(detail.btnKupovina);
        return follow(detail);
    }

    private static FilmDetailActivity detail(String title) throws Exception {
        FilmListActivity list = filmList();
        click(row(list, title));
        return follow(list);
    }

    /** The tile's list: its title, then its films. */
    private static List<String> tile(Activity home, int id) throws Exception {
        click(home.findViewById(id));
        FilmListActivity list = follow(home);
        List<String> shown = new ArrayList<>();
        shown.add(list.tvTitle.getText().toString());
        shown.addAll(titles(list));
        return shown;
    }

    private static List<String> titles(FilmListActivity list) {
        List<String> titles = new ArrayList<>();
        // Reads only laid-out rows, hence the tall screen in @Config; rows without a film_title
        // view are skipped.
        for (int i = 0; i < list.listViewFilms.getChildCount(); i++) {
            TextView title = list.listViewFilms.getChildAt(i).findViewById(R.id.film_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static View row(FilmListActivity list, String title) {
        View row = withText(list.listViewFilms, title);
        while (row.getParent() != list.listViewFilms) row = (View) row.getParent();
        return row;
    }

    /**
     * Depth-first over the view tree in child order, returning the first exact match or null.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<Integer> visibility(View root, int... ids) {
        List<Integer> list = new ArrayList<>();
        // Reports each id's visibility in the order given; an id not found throws
        // NullPointerException.
        for (int id : ids) list.add(root.findViewById(id).getVisibility());
        return list;
    }

    private static String[] names(Spinner spinner) {
        String[] names = new String[spinner.getCount()];
        for (int i = 0; i < names.length; i++) names[i] = spinner.getItemAtPosition(i).toString();
        return names;
    }

    private static int background(View view) {
        // Returns the drawable resource the background was made from, so tests compare R.drawable
        // ids rather than drawables.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Picasso decodes on its own threads and hands the pictures on in delayed batches: waits for it. */}
