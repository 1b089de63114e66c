/*
 * Static navigation helpers: each method builds an Intent for one screen or system action, copies
 * its arguments into extras under fixed string keys, and starts it from the given Context. The
 * extra keys are plain strings shared with the target activities, so a renamed key here must also
 * change where the receiving screen reads it. A few helpers read default SharedPreferences (stored
 * center OID, last location) to choose the target or to fill extras. The IMAX paths hand control
 * to DownloadProjekcijeAsync2 instead of opening a screen.
 */
package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calririx.icinestar.R;
import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.Film;
import com.calririx.icinestar.data.models.Projekcija;
import com.calririx.icinestar.data.models.Stavka;
import com.calririx.icinestar.data.source.remote.DownloadProjekcijeAsync2;
import com.calririx.icinestar.presentation.activities.BarcodeActivity;
import com.calririx.icinestar.presentation.activities.BrojUlaznicaActivity;
import com.calririx.icinestar.presentation.activities.DirectionsActivity;
import com.calririx.icinestar.presentation.activities.EpayActivity;
import com.calririx.icinestar.presentation.activities.FilmDetailActivity;
import com.calririx.icinestar.presentation.activities.FilmListActivity;
import com.calririx.icinestar.presentation.activities.GalleryActivity;
import com.calririx.icinestar.presentation.activities.InfoActivity;
import com.calririx.icinestar.presentation.activities.KupovinaActivity;
import com.calririx.icinestar.presentation.activities.KupovinaRezervacija;
import com.calririx.icinestar.presentation.activities.MainActivity;
import com.calririx.icinestar.presentation.activities.MapViewActivity;
import com.calririx.icinestar.presentation.activities.MojICineStarActivity;
import com.calririx.icinestar.presentation.activities.MojaKarticaActivity;
import com.calririx.icinestar.presentation.activities.NadoplataActivity;
import com.calririx.icinestar.presentation.activities.OdabirCentraActivity;
import com.calririx.icinestar.presentation.activities.OdabirKinaInfoActivity;
import com.calririx.icinestar.presentation.activities.OdabirSjedalaActivity;
import com.calririx.icinestar.presentation.activities.PlakatActivity;
import com.calririx.icinestar.presentation.activities.PostavkeActivity;
import com.calririx.icinestar.presentation.activities.PrijavaActivity;
import com.calririx.icinestar.presentation.activities.PrivatnostActivity;
import com.calririx.icinestar.presentation.activities.ProjekcijeActivity;
import com.calririx.icinestar.presentation.activities.PromijeniPinActivity;
import com.calririx.icinestar.presentation.activities.RegistrationActivity;
import com.calririx.icinestar.presentation.activities.RegistrationPreviewActivity;
import com.calririx.icinestar.presentation.activities.Rezervacija;
import com.calririx.icinestar.presentation.activities.RezervacijeIKupovinaActivity;
import com.calririx.icinestar.presentation.activities.RezervacijeInfoActivity;
import com.calririx.icinestar.presentation.activities.SplashActivity;

public class Router {

	private static final String TAG = Router.class.getSimpleName();

	/**
	 * Opens film details for a Film object. Unlike the int overload, it never checks the stored
	 * center and always starts FilmDetailActivity directly. When is_kaptol is true the flag is
	 * sent twice, as KAPTOL_SCREEN and as is_kaptol, so the target can read either key.
	 */
	public static void showFilmDetail(Context context, Film film, boolean is_najava, boolean is_goldclass, boolean is_imax, boolean is_4dx, boolean is_kaptol) {
		Intent intent = new Intent(context, FilmDetailActivity.class);

		if (is_kaptol)
			intent.putExtra("KAPTOL_SCREEN", true);

		intent.putExtra("FilmID", film.getFilmId());
		intent.putExtra("is_najava", is_najava);
		intent.putExtra("is_4dx", is_4dx);
		intent.putExtra("is_goldclass", is_goldclass);
		intent.putExtra("is_imax", is_imax);
		intent.putExtra("is_kaptol", is_kaptol);
		context.startActivity(intent);
	}

	/**
	 * Opens film details by numeric id. For an IMAX film, when the stored CENTAR_OID differs from
	 * the one fixed id, no screen is started here; instead a DownloadProjekcijeAsync2 task is
	 * launched with mode 2 and the id as text. An unset CENTAR_OID defaults to an empty string,
	 * which never matches, so IMAX requests then always take the download path.
	 */
	public static void showFilmDetail(Context context, int filmId, boolean is_najava, boolean is_goldclass, boolean is_imax, boolean is_4dx, boolean is_kaptol) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		if (is_imax && !sharedPreferences.getString("CENTAR_OID", "").equalsIgnoreCase("37000000014FEPADHG")) {
			Log.i(TAG, "START DownloadProjekcijeAsync2");
			// The toast is the only visible feedback on this path, since nothing is started here
			// directly.
			Toast.makeText(context, "Dohvaćam IMAX film ...", Toast.LENGTH_SHORT).show();
			DownloadProjekcijeAsync2 downloadProjekcijeAsync2 = new DownloadProjekcijeAsync2(-1, Integer.toString(filmId), context, 2, is_goldclass, is_imax, is_4dx, is_kaptol);
			downloadProjekcijeAsync2.execute("");
			Log.i(TAG, "END DownloadProjekcijeAsync2");
		} else {
			Intent intent = new Intent(context, FilmDetailActivity.class);

			if (is_kaptol)
				intent.putExtra("KAPTOL_SCREEN", true);

			intent.putExtra("FilmID", filmId);
			intent.putExtra("is_najava", is_najava);
			intent.putExtra("is_4dx", is_4dx);
			intent.putExtra("is_goldclass", is_goldclass);
			intent.putExtra("is_imax", is_imax);
			intent.putExtra("is_kaptol", is_kaptol);
			context.startActivity(intent);
		}
	}

	// Show film projekcije
	public static void showFilmProjections(Context context, Film film, boolean is_goldclass, boolean is_imax, boolean is_4dx, boolean is_kaptol) {
		// Uses the same IMAX check as the int showFilmDetail, but the task gets the film OID
		// string and mode 1 instead of the numeric id and mode 2.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (is_imax && !sharedPreferences.getString("CENTAR_OID", "").equalsIgnoreCase("37000000014FEPADHG")) {
			Log.i(TAG, "START DownloadProjekcijeAsync2");
			DownloadProjekcijeAsync2 downloadProjekcijeAsync2 = new DownloadProjekcijeAsync2(-1, film.getFilmOID(), context, 1, is_goldclass, is_imax, is_4dx, is_kaptol);
			downloadProjekcijeAsync2.execute("");
			Log.i(TAG, "END DownloadProjekcijeAsync2");
		} else {
			// Otherwise, a film that has a date and a nonzero najava flag goes to
			// FilmDetailActivity with only FilmOID. Every other film goes to ProjekcijeActivity
			// with its numeric id and format flags. Example: an empty datum, or getIsNajava() ==
			// 0, selects the projections screen.
			if (!TextUtils.isEmpty(film.getDatum()) && film.getIsNajava() != 0) {
				Intent intent = new Intent(context, FilmDetailActivity.class);
				intent.putExtra("FilmOID", film.getFilmOID());
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, ProjekcijeActivity.class);
				// On this path the Kaptol flag is sent only as KAPTOL_SCREEN; no is_kaptol extra
				// is added.
				if (is_kaptol)
					intent.putExtra("KAPTOL_SCREEN", true);
				intent.putExtra("FilmID", film.getFilmId());
				intent.putExtra("is_4dx", is_4dx);
				intent.putExtra("is_imax", is_imax);
				intent.putExtra("is_goldclass", is_goldclass);
				context.startActivity(intent);
			}
		}
	}

	// show rezervacije i kupovina
	public static void showRezervacijeIKupovina(Context context) {
		Intent intent = new Intent(context, RezervacijeIKupovinaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * showMyData and showMyDataEdit reuse the registration screens with the title Moji podaci:
	 * showMyData opens the preview and showMyDataEdit opens the editable form. showRegistracija
	 * opens the same form with the title Registracija.
	 */
	public static void showMyData(Context context) {
		Intent intent = new Intent(context, RegistrationPreviewActivity.class);
		intent.putExtra("TITLE", "Moji podaci");
		context.startActivity(intent);
	}

	public static void showMyDataEdit(Context context) {
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("TITLE", "Moji podaci");
		context.startActivity(intent);
	}

	public static void showMojCinestar(Context context) {
		Intent intent = new Intent(context, MojICineStarActivity.class);
		context.startActivity(intent);
	}

	public static void showMojaKartica(Context context) {
		Intent intent = new Intent(context, MojaKarticaActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The center id goes out under the key CENTER_OID, spelled differently from the parameter, so
	 * any lookup must use that key.
	 */
	public static void showPrijava(Context context, String CENTAR_OID, String PERFORMANCE_OID) {
		Intent intent = new Intent(context, PrijavaActivity.class);
		intent.putExtra("CENTER_OID", CENTAR_OID);
		intent.putExtra("PERFORMANCE_OID", PERFORMANCE_OID);
		context.startActivity(intent);
	}

	/**
	 * Returns the Intent without starting it, so the caller can start it itself, for example for a
	 * result. The second overload adds a Controller extra.
	 */
	public static Intent buildPrijavaIntent(Context context) {
		return new Intent(context, PrijavaActivity.class);
	}

	public static Intent buildPrijavaIntent(Context context, String controller) {
		Intent intent = new Intent(context, PrijavaActivity.class);
		intent.putExtra("Controller", controller);
		return intent;
	}

	public static void showNadoplata(Context context) {
		Intent intent = new Intent(context, NadoplataActivity.class);
		context.startActivity(intent);
	}

	public static void showPromjeniPIN(Context context) {
		Intent intent = new Intent(context, PromijeniPinActivity.class);
		context.startActivity(intent);
	}

	public static void showOdabirKinaInfo(Context context) {
		Intent intent = new Intent(context, OdabirKinaInfoActivity.class);
		context.startActivity(intent);
	}

	// Open the dialer with the given number
	public static void showDial(Context context, String uri) {
		// The uri must carry its scheme, such as tel: followed by the number. ACTION_DIAL only
		// opens the dialer with the number and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		context.startActivity(intent);
	}

	public static void showEmail(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// A chooser lets the user pick the mail app; ACTION_SENDTO is meant for a mailto: uri.
		context.startActivity(Intent.createChooser(intent, "Pošalji e-mail"));
	}

	public static void showPDF(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Typing the data as application/pdf lets the system offer PDF viewers. If no installed
		// app handles it, startActivity throws ActivityNotFoundException, and nothing here catches
		// it.
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void showSplash(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		context.startActivity(intent);
	}

	public static void showMap(Context context, Centar centar) {
		Intent intent = new Intent(context, MapViewActivity.class);
		// NEW_TASK lets this be started from a non-Activity Context, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The origin is the last LATITUDE and LONGITUDE stored as strings in default preferences;
		// if none are stored, both extras are empty strings. X holds latitude and Y holds
		// longitude, for both the origin and the destination.
		intent.putExtra("FROM_X", sharedPreferences.getString("LATITUDE", ""));
		intent.putExtra("FROM_Y", sharedPreferences.getString("LONGITUDE", ""));

		intent.putExtra("TO_Y", centar.getLongitude());
		intent.putExtra("TO_X", centar.getLatitude());

		// Only the map screen gets POI_NAME; showUpute sends the same coordinates without it.
		intent.putExtra("POI_NAME", centar.getCenterName());
		context.startActivity(intent);
	}

	public static void showUpute(Context context, Centar centar) {
		Intent intent = new Intent(context, DirectionsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		intent.putExtra("FROM_X", sharedPreferences.getString("LATITUDE", ""));
		intent.putExtra("FROM_Y", sharedPreferences.getString("LONGITUDE", ""));

		intent.putExtra("TO_Y", centar.getLongitude());
		intent.putExtra("TO_X", centar.getLatitude());
		context.startActivity(intent);
	}

	/**
	 * Forwards payment and customer data to EpayActivity unchanged; every value is a String except
	 * KupiRezervaciju. Several extra keys differ from the parameter names (price becomes cijena,
	 * CENTER_OID becomes CenterOID, corvus_pin becomes corvusPIN), so the receiving screen must
	 * read the keys used below.
	 */
	public static void showEpayNadoplata(Context context, String price, String ime, String prezime, String adresa,
									 String ppt, String grad, String email, String telefon, String vrsta, String CENTER_OID,
									 String SUB_TOKEN_NUMBER, String cinestar_card, String corvus_pin, String Svrha_placanja,
									 boolean KupiRezervaciju)
	{
		Intent intent = new Intent(context, EpayActivity.class);
		intent.putExtra("cijena", price);
		intent.putExtra("ime", ime);
		intent.putExtra("prezime", prezime);
		intent.putExtra("adresa", adresa);
		intent.putExtra("ppt", ppt);
		intent.putExtra("grad", grad);
		intent.putExtra("email", email);
		intent.putExtra("telefon", telefon);
		intent.putExtra("vrsta", vrsta);
		intent.putExtra("CenterOID", CENTER_OID);
		intent.putExtra("SubTokenNumber", SUB_TOKEN_NUMBER);
		intent.putExtra("cinestar_card", cinestar_card);
		intent.putExtra("corvusPIN", corvus_pin);
		intent.putExtra("SvrhaPlacanja", Svrha_placanja);
		intent.putExtra("KupiRezervaciju", KupiRezervaciju);

		context.startActivity(intent);
	}

	public static void showOdabirSjedala(Context context, boolean kaptolScreen, int filmId) {
		Intent intent = new Intent(context, OdabirSjedalaActivity.class);
		// The film id is passed only for the Kaptol screen; otherwise the seat screen gets no
		// extras at all.
		if (kaptolScreen) {
			intent.putExtra("KAPTOL_SCREEN", true);
			intent.putExtra("FILM_ID", filmId);
		}
		context.startActivity(intent);
	}

	public static void showProjekcije(Context context, int filmId, boolean is_kaptol, boolean is_imax, boolean is_goldClass, boolean is_4dx) {
		Intent intent = new Intent(context, ProjekcijeActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing ProjekcijeActivity in the back stack is
		// reused. The screens above it are removed and this intent is delivered to that instance
		// instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Each flag is added only when true, so a false flag leaves no extra at all.
		if (is_kaptol)
			intent.putExtra("KAPTOL_SCREEN", true);
		if (is_imax)
			intent.putExtra("is_imax", true);
		if (is_goldClass)
			intent.putExtra("is_goldclass", true);
		if (is_4dx)
			intent.putExtra("is_4dx", true);

		// FilmID is sent only for a positive id; 0 or a negative id leaves the extra out.
		if (filmId > 0)
			intent.putExtra("FilmID", filmId);

		context.startActivity(intent);
	}

	/**
	 * Brings back an existing FilmDetailActivity the same way as showProjekcije, but with an
	 * intent that carries no film id or flags, unlike the other overloads.
	 */
	public static void showFilmDetail(Context context) {
		Intent intent = new Intent(context, FilmDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void showRegistracija(Context context) {
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("TITLE", "Registracija");
		context.startActivity(intent);
	}

	public static void showPlakat(Context context, String FILM_OID) {
		Intent intent = new Intent(context, PlakatActivity.class);
		intent.putExtra("FilmOID", FILM_OID);
		context.startActivity(intent);
	}

	public static void showTOS(Context context, Uri uri) {
		// Opens the terms link in whatever app handles the uri's scheme, typically a browser for
		// http links.
		Intent intent  = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static void showBrojUlaznica(Context context, Projekcija projekcija) {
		Intent intent = new Intent(context, BrojUlaznicaActivity.class);
		intent.putExtra("PERFORMANCE_OID", projekcija.getPerformanceOID());
		intent.putExtra("FILM_OID", projekcija.getFilmOID());
		intent.putExtra("FILM_ID", projekcija.getFilmId());
		context.startActivity(intent);
	}

	public static void showInfo(Context context) {
		Intent intent = new Intent(context, InfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showOdabirCentra(Context context) {
		Intent intent = new Intent(context, OdabirCentraActivity.class);
		// Always asks the picker to refresh projections through FORCE_UPDATE_PROJEKCIJE. Like
		// showInfo and showPostavke, it adds NEW_TASK so that a non-Activity Context can start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("FORCE_UPDATE_PROJEKCIJE", true);
		context.startActivity(intent);
	}

	public static void showPostavke(Context context) {
		Intent intent = new Intent(context, PostavkeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showTrailer(Context context, Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Typing the uri as video/mp4 makes the system look for an app that plays mp4 video at
		// that address.
		intent.setDataAndType(uri, "video/mp4");
		context.startActivity(intent);
	}

	public static void showKupovina(Context context, Film film, boolean is_kaptol, boolean is_4dx, boolean is_imax, boolean is_goldClass) {
		Intent intent = new Intent(context, KupovinaActivity.class);
		intent.putExtra("FILM_OID", film.getFilmOID());
		intent.putExtra("FILM_ID", film.getFilmId());
		// Unlike most helpers, this one always sends the Kaptol flag, whether true or false.
		intent.putExtra("KAPTOL_SCREEN", is_kaptol);
		intent.putExtra("is_4dx", is_4dx);
		intent.putExtra("is_imax", is_imax);
		intent.putExtra("is_goldclass", is_goldClass);

		// A FilmOID shorter than six characters marks the film as najava. For example, 12345 (five
		// characters) sets NAJAVA, while a six-character OID does not. A null OID skips the check
		// and sets nothing.
		if (film.getFilmOID() != null && film.getFilmOID().length() < 6) {
			intent.putExtra("NAJAVA", true);
		}

		context.startActivity(intent);
	}

	public static void showGallery(Context context, Film film) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra("FILM_OID", film.getFilmOID());
		context.startActivity(intent);
	}

	public static void showShareFacebook(Context context, String link_to_share) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Sends a plain-text share through a chooser, so any app that accepts text/plain can
		// receive the link, not only the one in the method name.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Poslano preko iCineStar Android aplikacije");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, link_to_share);
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_title)));
	}

	public static void showShareEmail(Context context, String link_to_share) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, "by iCineStar");
		intent.putExtra(Intent.EXTRA_TEXT, link_to_share);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
	}

	public static void showShareSMS(Context context, String link_to_share) {
		// The sms: uri has no number, so the SMS app opens with only the body pre-filled from
		// sms_body.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", link_to_share);
		context.startActivity(intent);
	}

	// Show kupovina rezervacije
	public static void showKupovinaRezervacija(Context context, String RESERVATION_NUM) {
		Intent intent = new Intent(context, KupovinaRezervacija.class);
		intent.putExtra("RESERVATION_NUM", RESERVATION_NUM);
        // The three static flags on RezervacijeIKupovinaActivity are cleared before the purchase
        // screen starts, so state kept there from an earlier visit does not carry over.
        RezervacijeIKupovinaActivity.bHasCompesoResults = false;
		RezervacijeIKupovinaActivity.bToastRezerviranoShown = false;
		RezervacijeIKupovinaActivity.bToastKupljenoShown  = false;
		context.startActivity(intent);
	}

	public static void showRezervacijeInfo(Context context, Stavka stavka) {
		Intent intent = new Intent(context, RezervacijeInfoActivity.class);
		// The showing's data comes from a Stavka. Here the pickup code is getResNumPickupCode,
		// while showBarcode sends getPickupCode under the same PickUpCode key.
		intent.putExtra("Film", stavka.getNaziv_predstave());
		intent.putExtra("PickUpCode", stavka.getResNumPickupCode());
		intent.putExtra("Kada", stavka.getDatum_vrijeme_HR());
		intent.putExtra("Dvorana", stavka.getCentar());
		intent.putExtra("DvoranaSjedala", stavka.getDvorana_i_sjedala());
		intent.putExtra("Centar", stavka.getCentar());
		intent.putExtra("CentarOID", stavka.getCentarOID());
		intent.putExtra("Performance_oid", stavka.getPerformance_oid());
		intent.putExtra("Broj_ulaznica", stavka.getBroj_ulaznica());
		context.startActivity(intent);
	}

	public static void showBarcode(Context context, Stavka stavka, int position, String order_id, String prev_activity) {
		Intent intent = new Intent(context, BarcodeActivity.class);
		intent.putExtra("Film", stavka.getNaziv_predstave());
		intent.putExtra("PickUpCode", stavka.getPickupCode());
		intent.putExtra("Kada", stavka.getDatum_vrijeme_HR());
		intent.putExtra("Dvorana", stavka.getCentar());
		intent.putExtra("DvoranaSjedala", stavka.getDvorana_i_sjedala());
		// PrevActivity, position and order_id are passed through to the barcode screen, and on
		// this path showAlertDialog is always false.
		intent.putExtra("showAlertDialog", false);
		intent.putExtra("PrevActivity", prev_activity);
		intent.putExtra("position", position);
		intent.putExtra("order_id", order_id);

		context.startActivity(intent);
	}

	/**
	 * Sends only the pickup code and sets PrevActivity to EpayActivity, whichever Context makes
	 * the call.
	 */
	public static void showBarcode(Context context, String pickUpCode) {
		Intent intent = new Intent(context, BarcodeActivity.class);
		intent.putExtra("PickUpCode", pickUpCode);
		intent.putExtra("PrevActivity", "EpayActivity");
		context.startActivity(intent);
	}

	public static void showMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * RESET true, combined with CLEAR_TOP and SINGLE_TOP, clears every screen above an existing
	 * MainActivity and hands this intent to it, instead of stacking a second main screen.
	 */
	public static void showResetMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("RESET", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	// Show FilmListActivity
	public static void showFilmList(Context context) {
		Intent intent = new Intent(context, FilmListActivity.class);
		context.startActivity(intent);
	}

	// Show rezervacija
	public static void showRezervacija(Context context, String SJEDALA, boolean isLockedForReservation, String SEATING_AREA) {
		Intent intent = new Intent(context, Rezervacija.class);
		// The seat list, lock state and seating area go to the Rezervacija screen as given;
		// nothing is checked here.
		intent.putExtra("SJEDALA", SJEDALA);
		intent.putExtra("isLockedForReservation", isLockedForReservation);
		intent.putExtra("SEATING_AREA", SEATING_AREA);
		context.startActivity(intent);
	}

	public static void showPrivacy(Context context) {
		Intent intent = new Intent(context, PrivatnostActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the same film list as showFilmList; the only difference is the KAPTOL_SCREEN extra.
	 */
	public static void showKaptol(Context context) {
		Intent intent = new Intent(context, FilmListActivity.class);
		intent.putExtra("KAPTOL_SCREEN", true);
		context.startActivity(intent);
	}

}
