/*
 * Holds the app's remote configuration, copied from one JSON object by build and then checked by
 * isValid. The first block of keys is read with getString, which throws JSONException for a
 * missing key, so build stops at the first absent one and every field after it keeps its
 * empty-string default. The later keys are each read in their own try, so a missing one just
 * leaves that field as "". Most address-like values get '?' appended. The three isXxxRip checks
 * look only at description strings, and each getNewXxxAppPackageName method derives its result
 * from the matching link field.
 */
package com.calririx.icinestar.data.models.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Every field starts as "" rather than null, so a field that build never reaches reads as
     * empty, and isValid relies on this.
     */
    public String Default = "";
    public String Compeso = "";
    public String Epay = "";
    public String Dvorana = "";
    public String Userdocsimages = "";
    public String BannerIpad = "";
    public String BannerIphone = "";
    public String BannerIpadRs = "";
    public String BannerIphoneRs = "";
    public String Srijeda = "";
    public String EpayIos = "";
    public String Pssses = "";
    public String Cards = "";
    public String Resize2 = "";
    public String Resize = "";
    public String Iphone = "";
    public String Traileri = "";
    public String TraileriRs = "";
    public String SlikeIphone = "";
    public String IphoneRs = "";
    public String EpayDefault = "";
    public String Amex = "";
    public String Passbook = "";
    public String CompesoAndroid = "";
    public String NowAndroid = "";
    public String Android = "";
    public String AndroidVersion = "";
    public String FeeNapomena = "";
    public String FeeNapomenaRS = "";
    public String FeeNapomenaBIH = "";
    public String FeeNapomenaKupovina = "";
    public String FeeNapomenaKarte = "";
    public String SummaryNapomena = "";
    public String SecondaryPrice = "";

    /**
     * Kept as text; org.json's getString coerces a numeric JSON value, so 6 in the payload is
     * stored as "6" and any numeric use must parse it.
     */
    public String MaxSelectedSeatsNum = "";
    public String MaxSelectedSeatsNumForReservation = "";

    public String CoronaAlertBanner = ""; //corona_alert_message_part_1
    public String CoronaAlertDialog = ""; //corona_alert_message_part_2

    public String RipCinestarAppDescriptionAndroid = "";
    public String RipCinestarCroDescriptionAndroid = "";
    public String RipCinestarRsDescriptionAndroid = "";

    public String RipCinestarAppLinkAndroid = "";
    public String RipCinestarCroLinkAndroid = "";
    public String RipCinestarRsLinkAndroid = "";

    public String DisableContent = "";
    public String DisableContentMessageHR = "";
    public String DisableContentMessageRS = "";

    public String DisableApplicationAndMenuContent = "";
    public String DisableApplicationAndMenuContentAndroid = "";
    public String DisableApplicationAndMenuContentMessageHR = "";
    public String DisableApplicationAndMenuContentMessageRS = "";

    public String DisableApplicationForCurrentAndLowerVersionHRAndroid = "";
    public String DisableApplicationForCurrentAndLowerVersionHRAndroidDescription = "";

    //vrijednosti filmova za koje nema osVDoraneMenu servisa za odabir sjedala
    public List<String> NoSeatsFimIds = new ArrayList<>();

    /**
     * Fills the fields in place on this instance and throws JSONException as soon as a required
     * key is missing. NoSeatsFimIds is added to and never cleared here, so a second call on the
     * same object appends to the ids left by the first.
     */
    public void build(JSONObject json) throws JSONException{
        //DEFAULT
        Default = json.getString("_default");
        // A value abc is stored as abc?, and an empty JSON string becomes "?", so after a
        // successful build these fields are never empty.
        Default += '?';
        //COMPESO
        Compeso = json.getString("_compeso");
        Compeso += '?';
        //EPAY
        Epay = json.getString("_epay");
        Epay += '?';
        //DVORANA
        Dvorana = json.getString("_dvorana");
        Dvorana += '?';
        //USERDOCS
        Userdocsimages = json.getString("_userdocsimages");
        Userdocsimages += '?';
        //BANER_IPAD
        BannerIpad = json.getString("_banner_ipad");
        BannerIpad += '?';
        //BANER_IPHONE
        BannerIphone = json.getString("_banner_iphone");
        BannerIphone += '?';
        //BANER_IPAD RS
        BannerIpadRs = json.getString("_banner_ipad_rs");
        BannerIpadRs += '?';
        //BANER_IPHONE RS
        BannerIphoneRs = json.getString("_banner_iphone_rs");
        BannerIphoneRs += '?';
        //WEDNESDAY
        Srijeda = json.getString("_srijeda");
        Srijeda += '?';
        //EPAY IOS
        EpayIos = json.getString("_epay_ios");
        EpayIos += '?';
        //PSSSES
        Pssses = json.getString("_pssses");
        Pssses += '?';
        //CARDS
        Cards = json.getString("_cards");
        Cards += '?';
        //RESIZE2
        Resize2 = json.getString("_resize2");
        Resize2 += '?';
        //RESIZE
        Resize = json.getString("_resize");
        Resize = Resize.replace("https://", "http://");
        Resize += '?';
        //IPHONE
        Iphone = json.getString("_iphone");
        Iphone += '?';
        //TRAILERI
        Traileri = json.getString("_traileri");
        //TRAILERI RS
        TraileriRs = json.getString("_traileri_rs");
        //SLIKE_IPHONE
        SlikeIphone = json.getString("_slike_iphone");
        SlikeIphone += '?';
        //IPHONE RS
        IphoneRs = json.getString("_iphone_rs");
        IphoneRs += '?';
        //EPAY DEFAULT
        EpayDefault = json.getString("_epay_default");
        EpayDefault += '?';
        //AMEX
        Amex = json.getString("_amex");
        Amex += '?';
        //PASSBOOK
        Passbook = json.getString("_passbook");
        Passbook += '?';
        //COMPESO ANDROID
        CompesoAndroid = json.getString("_compeso_android");
        CompesoAndroid += '?';
        //NOW ANDROID
        NowAndroid = json.getString("_now_android");
        NowAndroid += '?';
        //ANDROID
        Android = json.getString("_android");
        Android += '?';
        //ANDROID VERSION
        AndroidVersion = json.getString("_android_version");
        // The version string gets the same trailing '?' as the addresses above, so 3.1 in the
        // payload is stored as 3.1?.
        AndroidVersion += '?';
        //FEE NAPOMENA
        FeeNapomena = json.getString("_fee_napomena");
        //FEE NAPOMENA RS
        FeeNapomenaRS = json.getString("_fee_napomenaRS");
        //FEE NAPOMENA BIH
        FeeNapomenaBIH = json.getString("_fee_napomenaBIH");
        //MAX_SELECTED_SEATS_NUM
        MaxSelectedSeatsNum = json.getString("_max_select_seats_num");
        //MAX_SELECTED_SEATS_NUM_FOR_RESERVATION
        MaxSelectedSeatsNumForReservation = json.getString("_max_select_seats_num_for_reservation");
        //CORONA_ALERT_MESSAGE_PART_1
        CoronaAlertBanner = json.getString("_corona_alert_message_part_1");
        //CORONA_ALERT_MESSAGE_PART_2
        CoronaAlertDialog = json.getString("_corona_alert_message_part_2");
        //_rip_cinestar_app_description_android
        try { RipCinestarAppDescriptionAndroid = json.getString("_rip_cinestar_app_description_android"); } catch (Exception e) {}
        //_rip_cinestar_cro_description_android
        try { RipCinestarCroDescriptionAndroid = json.getString("_rip_cinestar_cro_description_android"); } catch (Exception e) {}
        //_rip_cinestar_rs_description_android
        try { RipCinestarRsDescriptionAndroid = json.getString("_rip_cinestar_rs_description_android"); } catch (Exception e) {}

        //_rip_cinestar_app_link_android
        try { RipCinestarAppLinkAndroid = json.getString("_rip_cinestar_app_link_android"); } catch (Exception e) {}
        //_rip_cinestar_cro_link_android
        try { RipCinestarCroLinkAndroid = json.getString("_rip_cinestar_cro_link_android"); } catch (Exception e) {}
        //_rip_cinestar_rs_link_android
        try { RipCinestarRsLinkAndroid = json.getString("_rip_cinestar_rs_link_android"); } catch (Exception e) {}

        //_rezime_napomena
        try { SummaryNapomena = json.getString("_rezime_napomena"); } catch (Exception e) {}
        //_fee_napomena_kupovina
        try { FeeNapomenaKupovina = json.getString("_fee_napomena_kupovina"); } catch (Exception e) {}
        //_fee_napomena_karte
        try { FeeNapomenaKarte = json.getString("_fee_napomena_karte"); } catch (Exception e) {}
        //_secondary_price
        try { SecondaryPrice = json.getString("_secondary_price"); } catch (Exception e) {}
        //_disable_application_for_current_and_lower_version_HR_android
        try { DisableApplicationForCurrentAndLowerVersionHRAndroid = json.getString("_disable_application_for_current_and_lower_version_HR_android"); } catch (Exception e) {}
        //_disable_application_for_current_and_lower_version_HR_android_description
        try { DisableApplicationForCurrentAndLowerVersionHRAndroidDescription = json.getString("_disable_application_for_current_and_lower_version_HR_android_description"); } catch (Exception e) {}
        //_disable_menu_content_reason
        try { DisableApplicationAndMenuContentMessageHR = json.getString("_disable_menu_content_reason"); } catch (Exception e) {}
        //_disable_menu_content_reason_RS
        try { DisableApplicationAndMenuContentMessageRS = json.getString("_disable_menu_content_reason_RS"); } catch (Exception e) {}
        //_disable_application_content_reason
        try { DisableContentMessageHR = json.getString("_disable_application_content_reason"); } catch (Exception e) {}
        //_disable_application_content_reason_RS
        try { DisableContentMessageRS = json.getString("_disable_application_content_reason_RS"); } catch (Exception e) {}

        //_disable_application_and_menu_content_android
        try { DisableApplicationAndMenuContentAndroid = json.getString("_disable_application_and_menu_content_android"); } catch (Exception e) {}
        //_disable_application_content
        try { DisableContent = json.getString("_disable_application_content"); } catch (Exception e) {}
        //_disable_application_and_menu_content
        try { DisableApplicationAndMenuContent = json.getString("_disable_application_and_menu_content"); } catch (Exception e) {}

        //_no_seats_film_ids[]
        try {
            // Optional: if the key is missing or is not an array, the exception is swallowed and
            // the list keeps whatever it already held.
            JSONArray jsonArray = json.getJSONArray("_no_seats_film_ids");
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString coerces each element, so an id sent as the number 42 is stored as
                // "42". If one element fails, the ids added before it stay in the list.
                NoSeatsFimIds.add(jsonArray.getString(i));
            }
        } catch (Exception e) {}
    }

    /**
     * True only when the description is non-empty; an absent key leaves "" from the defaults, so
     * the result is false. The null check covers the public field being set to null from outside.
     */
    public Boolean isCroRip(){
        return RipCinestarCroDescriptionAndroid != null && !RipCinestarCroDescriptionAndroid.isEmpty();
    }

    /**
     * The same test as isCroRip, but on the App description; getNewBiHAppPackageName is the method
     * that relies on it.
     */
    public Boolean isAppRip(){
        return RipCinestarAppDescriptionAndroid != null && !RipCinestarAppDescriptionAndroid.isEmpty();
    }

    public Boolean isRsRip(){
        return RipCinestarRsDescriptionAndroid != null && !RipCinestarRsDescriptionAndroid.isEmpty();
    }

    /**
     * Splits the link on '=' and returns the second piece, so a?id=pkg gives pkg. With no '=' the
     * index is out of range and "" is returned. With a?id= the trailing empty piece is dropped by
     * split, so "" is returned too. If there are extra '=' signs, only the text between the first
     * and second is returned.
     */
    public String getNewCroAppPackageName() {
        if (isCroRip()) {
            try {
                return RipCinestarCroLinkAndroid.split("=")[1];
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Same rule as getNewCroAppPackageName, but gated by isAppRip and reading
     * RipCinestarAppLinkAndroid.
     */
    public String getNewBiHAppPackageName() {
        if (isAppRip()) {
            try {
                return RipCinestarAppLinkAndroid.split("=")[1];
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Same rule again, gated by isRsRip and reading RipCinestarRsLinkAndroid.
     */
    public String getNewRsAppPackageName() {
        if (isRsRip()) {
            try {
                return RipCinestarRsLinkAndroid.split("=")[1];
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    private String checkJson(JSONObject json, String key, boolean add) {
        try {
            return json.getString(key) + (add ? "?" : "");
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Detects whether build got past its required block. Fields that had '?' appended are empty
     * only if build never assigned them, but Traileri and TraileriRs take the raw value, so an
     * empty string from the payload also fails here. The three fee fields are only checked for
     * null, so "" passes. The optional keys read later are not checked at all.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(Default)
                && !TextUtils.isEmpty(Compeso)
                && !TextUtils.isEmpty(Epay)
                && !TextUtils.isEmpty(Dvorana)
                && !TextUtils.isEmpty(Userdocsimages)
                && !TextUtils.isEmpty(BannerIpad)
                && !TextUtils.isEmpty(BannerIphone)
                && !TextUtils.isEmpty(BannerIpadRs)
                && !TextUtils.isEmpty(BannerIphoneRs)
                && !TextUtils.isEmpty(Srijeda)
                && !TextUtils.isEmpty(EpayIos)
                && !TextUtils.isEmpty(Pssses)
                && !TextUtils.isEmpty(Cards)
                && !TextUtils.isEmpty(Resize2)
                && !TextUtils.isEmpty(Resize)
                && !TextUtils.isEmpty(Iphone)
                && !TextUtils.isEmpty(Traileri)
                && !TextUtils.isEmpty(TraileriRs)
                && !TextUtils.isEmpty(SlikeIphone)
                && !TextUtils.isEmpty(IphoneRs)
                && !TextUtils.isEmpty(EpayDefault)
                && !TextUtils.isEmpty(Amex)
                && !TextUtils.isEmpty(Passbook)
                && !TextUtils.isEmpty(CompesoAndroid)
                && !TextUtils.isEmpty(NowAndroid)
                && !TextUtils.isEmpty(Android)
                && !TextUtils.isEmpty(AndroidVersion)
                && FeeNapomena != null
                && FeeNapomenaRS != null
                && FeeNapomenaBIH != null;
    }
}
