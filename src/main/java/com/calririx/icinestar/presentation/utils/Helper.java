package com.calririx.icinestar.presentation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.data.models.Centar;
import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.data.source.local.Db;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers shared by the screens and the remote tasks: requests, XML maps, dates, prices and
 * centre checks. Every method that returns text returns "" rather than null, because the callers
 * compare and search the result without a null check.
 */
public final class Helper {

    private static final String TAG = "Helper";

    /**
     * Fixed conversion rate between the euro and the kuna, used for the secondary price.
     */
    private static final double KUNA_PER_EURO = 7.5345;

    private Helper() {
    }

    //region REQUESTS

    /**
     * GETs the url on the shared client (and so the session of the other requests) and returns
     * the body, or "" when the request fails.
     */
    public static String getXMLFromURL(String url, Context context) {
        try {
            return EntityUtils.toString(SplashActivity.getHttpclient().execute(new HttpGet(url)).getEntity(), HTTP.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "getXMLFromURL failed: " + url, e);
            return "";
        }
    }

    /**
     * The one caller passes null as the third argument; it is not used.
     */
    public static String getXMLFromURL(String url, Context context, Object unused) {
        return getXMLFromURL(url, context);
    }

    /**
     * Plain-text GET on its own connection, with the lines joined. Gives "" when the request
     * fails.
     */
    public static String readTxtViaHttp(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), HTTP.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            r.close();
        } catch (Exception e) {
            Log.e(TAG, "readTxtViaHttp failed: " + url, e);
            return "";
        }
        return sb.toString();
    }

    public static boolean internetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Percent-encodes one query value; null gives "".
     */
    public static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
    //endregion

    //region XML

    /**
     * Downloads the url and parses it like parseXmlNoInternet.
     */
    public static ArrayList<HashMap<String, String>> parseXml(String url, String tag, Context context) {
        return parseXmlNoInternet(getXMLFromURL(url, context), tag);
    }

    /**
     * One map per tag element, in document order, mapping each child element's name to its text,
     * e.g. "&lt;Customer&gt;&lt;Type&gt;BY_CARD&lt;/Type&gt;&lt;/Customer&gt;" with tag
     * "Customer" gives [{Type=BY_CARD}]. A child that is absent has no key. Text that is not XML
     * gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> parseXmlNoInternet(String xml, String tag) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        if (TextUtils.isEmpty(xml))
            return list;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities from the downloaded document
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // reports a malformed body by its exception alone, without printing it
            db.setErrorHandler(new DefaultHandler());
            Document doc = db.parse(new InputSource(new StringReader(xml)));

            NodeList elements = doc.getElementsByTagName(tag);
            for (int i = 0; i < elements.getLength(); i++) {
                HashMap<String, String> map = new HashMap<>();
                NodeList children = elements.item(i).getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    if (child.getNodeType() == Node.ELEMENT_NODE)
                        map.put(child.getNodeName(), child.getTextContent());
                }
                list.add(map);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseXmlNoInternet failed for " + tag, e);
        }
        return list;
    }

    /**
     * "" for a missing map or key.
     */
    public static String getValueFromHashMap(HashMap<String, String> map, String key) {
        if (map == null)
            return "";
        String value = map.get(key);
        return value == null ? "" : value;
    }

    /**
     * The value of key in the first map that has it, or "".
     */
    public static String getHashValueFromHashArrayList(ArrayList<HashMap<String, String>> list, String key) {
        if (list != null) {
            for (HashMap<String, String> map : list) {
                if (map.containsKey(key))
                    return getValueFromHashMap(map, key);
            }
        }
        return "";
    }
    //endregion

    //region TEXT AND DATES

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String removeNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Croatian name of a Calendar.DAY_OF_WEEK value; "" for any other number.
     */
    public static String getHrDayOfWeek(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return "Ponedjeljak";
            case Calendar.TUESDAY:
                return "Utorak";
            case Calendar.WEDNESDAY:
                return "Srijeda";
            case Calendar.THURSDAY:
                return "Četvrtak";
            case Calendar.FRIDAY:
                return "Petak";
            case Calendar.SATURDAY:
                return "Subota";
            case Calendar.SUNDAY:
                return "Nedjelja";
            default:
                return "";
        }
    }

    /**
     * "yyyy-MM-dd" as "dd.MM.yyyy", e.g. "2024-05-03" gives "03.05.2024". Any other text is
     * returned as it is.
     */
    public static String getCleanDate(String date) {
        if (date == null)
            return "";
        String[] parts = date.trim().split("-");
        if (parts.length != 3)
            return date;
        return parts[2] + "." + parts[1] + "." + parts[0];
    }

    /**
     * Stores today as CURRENT_DATE and CURRENT_DATE_YEAR_MONTH_DAY when CURRENT_DATE is unset or
     * already past, so a date picked on an earlier day does not stay selected.
     */
    public static void setCurrentDateIfNeed(SharedPreferences prefs) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String current = prefs.getString("CURRENT_DATE", "");
        if (TextUtils.isEmpty(current) || current.compareTo(today) < 0) {
            prefs.edit()
                    .putString("CURRENT_DATE", today)
                    .putString("CURRENT_DATE_YEAR_MONTH_DAY", today)
                    .apply();
        }
    }

    /**
     * Whether a screening ("yyyy-MM-dd HH:mm") has started by the server time (same form). A time
     * that does not parse counts as not past.
     */
    public static boolean isDateInPast(String dateTime, String serverDateTime) {
        return isDateInPast(dateTime, serverDateTime, false);
    }

    /**
     * With purchaseTime true, the screening counts as past only 30 minutes after its start, the
     * time until which it can still be bought.
     */
    public static boolean isDateInPast(String dateTime, String serverDateTime, boolean purchaseTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long start = sdf.parse(dateTime).getTime();
            long now = sdf.parse(serverDateTime).getTime();
            if (purchaseTime)
                start += 30 * 60 * 1000;
            return start < now;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
    //endregion

    //region CENTRES

    public static boolean isBiHCenter(String centarOid) {
        return Constants.SARAJEVO_CENTAR_OID.equals(centarOid)
                || Constants.TUZLA_CENTAR_OID.equals(centarOid)
                || Constants.MOSTAR_CENTAR_OID.equals(centarOid)
                || Constants.ZENICA_CENTAR_OID.equals(centarOid)
                || Constants.PRIJEDOR_CENTAR_OID.equals(centarOid)
                || Constants.BIHAC_CENTAR_OID.equals(centarOid)
                || Constants.BANJA_LUKA_CENTAR_OID.equals(centarOid);
    }

    /**
     * The Zagreb centres the app names: the three it treats as "Zagreb sva kina" and Kaptol.
     */
    public static boolean isCentarInZagreb(String centarOid) {
        return "zagreb_svi_centri".equals(centarOid)
                || "37000000014FEPADHG".equals(centarOid)
                || "10000000014OCPXCOG".equals(centarOid)
                || "20000000014FEPADHG".equals(centarOid)
                || Constants.KAPTOL_CENTAR_OID.equals(centarOid);
    }

    /**
     * Fee note for the ticket screen: the BiH note for BiH centres, otherwise the ticket note, or
     * the general note when the server sends none.
     */
    public static String getFeeNapomena(AppConfig config, Centar centar) {
        if (isBiHCenter(centar.getCenterOID()))
            return config.FeeNapomenaBIH;
        return TextUtils.isEmpty(config.FeeNapomenaKarte) ? config.FeeNapomena : config.FeeNapomenaKarte;
    }

    /**
     * Fee note for the order summary: as getFeeNapomena, with the purchase note.
     */
    public static String getFeeNapomenaRezervacija(AppConfig config, Centar centar) {
        if (isBiHCenter(centar.getCenterOID()))
            return config.FeeNapomenaBIH;
        return TextUtils.isEmpty(config.FeeNapomenaKupovina) ? config.FeeNapomena : config.FeeNapomenaKupovina;
    }
    //endregion

    //region CURRENCY

    /**
     * The currency a centre is stored with. The "sva kina" entries carry none and borrow it from a
     * centre of their city, as the centre selection does.
     */
    public static String getDefaultValuta(Centar centar, Db db, String currency) {
        if (!TextUtils.isEmpty(currency))
            return currency;
        if (centar.getCenterOID().equalsIgnoreCase("zagreb_svi_centri"))
            return db.getCentar(Constants.KAPTOL_CENTAR_OID).getCurrency();
        if (centar.getCenterOID().equalsIgnoreCase("split_svi_centri"))
            return db.getCentar(Constants.SPLIT_4DX_CENTAR_OID).getCurrency();
        return "";
    }

    /**
     * The stored currency as shown next to prices.
     */
    public static String getValuta(Context context) {
        return convertEuroToProperText(PreferenceManager.getDefaultSharedPreferences(context).getString("VALUTA", ""), true);
    }

    /**
     * The euro as "€" (symbol) or "EUR"; any other currency text is returned as it is.
     */
    public static String convertEuroToProperText(String currency, boolean symbol) {
        if (currency == null)
            return "";
        if (isEuro(currency))
            return symbol ? "€" : "EUR";
        return currency;
    }

    /**
     * The price converted between euro and kuna at the fixed rate, e.g. " (339,05 kn)" for 45 €.
     * Gives "" when no secondary currency is set or no rate links the two.
     */
    public static String getSecondaryPrice(String price, String secondaryCurrency, String valuta) {
        if (TextUtils.isEmpty(secondaryCurrency))
            return "";
        double value;
        try {
            value = Double.parseDouble(price.replace(",", "."));
        } catch (Exception e) {
            return "";
        }
        if (isEuro(valuta) && isKuna(secondaryCurrency))
            value = value * KUNA_PER_EURO;
        else if (isKuna(valuta) && isEuro(secondaryCurrency))
            value = value / KUNA_PER_EURO;
        else
            return "";
        return " (" + new DecimalFormat("0.00").format(value).replace(".", ",") + " " + secondaryCurrency + ")";
    }

    private static boolean isEuro(String currency) {
        return currency != null && (currency.equals("€") || currency.equalsIgnoreCase("EUR") || currency.equalsIgnoreCase("euro"));
    }

    private static boolean isKuna(String currency) {
        return currency != null && (currency.equalsIgnoreCase("kn") || currency.equalsIgnoreCase("HRK"));
    }
    //endregion
}
