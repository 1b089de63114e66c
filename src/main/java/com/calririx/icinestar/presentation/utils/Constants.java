/*
 * Holds app-wide constants: service URLs, center identifiers, and integer codes for ticket states,
 * payment kinds, user and login states and bonus operations. It also holds a few mutable static
 * fields shared across the process, plus helpers for device type, a fixed opening-date check and
 * pipe-separated strings. The mutable fields have no synchronization.
 * EpayAndroidJavaScriptInterface clears and rewrites order_id on each payment result, so readers
 * get whatever the last result stored.
 */
package com.calririx.icinestar.presentation.utils;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Constants {
    /**
     * Servers
     */
    public final static String URL_RS = "https://www.cinema.example/services/mobile/appconfig.aspx";
    public final static String URL_TEST = "https://www.cinema.example/services/mobile/_v2.3/appconfig.aspx";

    /**
     * Centers
     */
    public final static String SPLIT_4DX_CENTAR_OID = "97000000014FEPADHG";
    public final static String SARAJEVO_CENTAR_OID = "A0000000014AKFBLFD";
    public final static String TUZLA_CENTAR_OID = "70000000014AKFBLFD";
    public final static String MOSTAR_CENTAR_OID = "40000000014AKFBLFD";
    public final static String ZENICA_CENTAR_OID = "90000000014AKFBLFD";
    public final static String PRIJEDOR_CENTAR_OID = "B0000000014AKFBLFD";
    public final static String BIHAC_CENTAR_OID = "50000000014AKFBLFD";
    public final static String BANJA_LUKA_CENTAR_OID = "80000000014AKFBLFD";
    public final static String JOKER_SPLIT = "17000000014FEPADHG";
    public final static String KAPTOL_CENTAR_OID = "87000000014FEPADHG";

    public static final String PREFS_KEY_TOKEN = "NOTIFICATION_TOKEN";

    public static final int REZERVIRANO = 0;
    public static final int KUPLJENO = 1;
    public static final int ISKORISTENO = 2;

    public static final int NADOPLATA = 1;
    public static final int KUPOVINA = 0;

    public static final int NOVI_KORISNIK = 0;
    public static final int POSTOJECI_KORISNIK = 1;
    public static final int POSTOJECI_KORISNIK_LOGIRAN_KARTICOM = 2;

    public static final int LOGGED_OUT = 0;
    public static final int LOGGED_BY_CARD = 1;
    public static final int LOGGED_BY_USER_NAME = 2;

    /**
     * This field and the other mutable statics start as empty strings. They live only as long as
     * the process, so their values are lost if it is killed.
     */
    public static String payingType ="";

    public static String order_id = "";

    public static String card = "kreditna/debitna kartica";

    // Bonus program
    public static final int BONUS_NOT_DEFINED = 0;
    public static final int BONUS_ULAZNICA_DODAJ = 1;
    public static final int BONUS_ULAZNICA_ODUZMI = 2;
    public static final int BONUS_BODOVI_DODAJ = 3;
    public static final int BONUS_BODOVI_ODUZMI = 4;

    public static String pickedDate ="";


    private static final String HUAWEI = "huawei";
    private static final String ANDROID = "android";

    public static String checkDevice(){
        // The case-insensitive comparison matches any capitalization of the manufacturer name;
        // every other device gets the ANDROID value.
        if(Build.MANUFACTURER.equalsIgnoreCase("huawei"))
        {
            return HUAWEI;
        }
        else
        {
            return ANDROID;
        }
    }


    public static boolean hasSplitOpenedYet()
    {
        // Defaults to true, so if the fixed date string failed to parse, the method would report
        // that it has opened.
        boolean openedAlready = true;
        // The parsed date is midnight in the device's default time zone, so the result flips at
        // that local midnight. Before that moment, before() is true and the method returns false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date dateNow = Calendar.getInstance().getTime();

        try {
            Date firstDate = dateFormat.parse("30/11/2017");
            boolean isBefore = dateNow.before(firstDate);
            openedAlready = !isBefore;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  openedAlready;
    }

    public static final int noPositionNumber = -1;



    /**
     * Replaces each '|' with ", ", except that a '|' in the last position removes every remaining
     * pipe and returns at once. Example: "A|B|" becomes "A, B|" at index 1, then the pipe at index
     * 4 is last, giving "A, B". Null input throws NullPointerException.
     */
    public static String checkString(String toBeControlled){
        if(toBeControlled.contains("|"))
        {
            for(int i =0; i<toBeControlled.length();i++)
            {
                char c = toBeControlled.charAt(i);

                if(c == '|')
                {
                    if(i == toBeControlled.length()-1)
                    {
                        toBeControlled = toBeControlled.replace("|","");
                        return toBeControlled;
                    }else {
                        // The replacement grows the string by one character. Because length() is
                        // re-read on each pass, the loop steps over the inserted ", " and still
                        // reaches every later pipe.
                        toBeControlled = toBeControlled.substring(0, i) + ", " + toBeControlled.substring(i + 1);
                    }
                }
            }
        }
        return toBeControlled;
    }
}
