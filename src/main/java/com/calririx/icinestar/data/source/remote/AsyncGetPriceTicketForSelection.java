/*
 * Fetches the price and loyalty-bonus details for a seat selection on a background thread and
 * reports them through Callback. doInBackground downloads one XML reply from the URL it is given
 * and parses its seat, bonus, ticket-info and price sections. It then accepts or rejects the reply
 * based on seat count and price. The bonus totals and final price are kept in fields and passed on
 * in onPostExecute, on the calling thread. onStarted always comes first and onFinished always
 * comes last.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.calririx.icinestar.data.utils.XMLfunctions;
import com.calririx.icinestar.presentation.utils.Helper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncGetPriceTicketForSelection extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "AsyncGetPriceTicketForSelection";

    private final Context context;
    private final Callback callback;

    /**
     * Bonus totals and per-ticket costs filled by doInBackground and read by onPostExecute; each
     * stays 0 when the reply has no matching bonus entry.
     */
    private int ukupnoBrojBonusBodova = 0;
    private int ukupnoBrojBonusUlaznica = 0;
    private int bonusBodoviCostPerTicket = 0;
    private int bonusUlazniceCostPerTicket = 0;
    /**
     * Ticket count from the caller; it is used as the reservation-fee count only when the reply
     * has no seat entries but reports that no customer card accounts exist.
     */
    private int ukupno_ulaznica = 0;
    private float konacna_cijena = 0;
    private final DecimalFormat dec = new DecimalFormat(".00");
    private String valuta = "";


    public interface Callback {
        void onStarted();

        void onFinished();

        void onUkupnoBrojBonusBodova_changed(int bodovi);

        void onUkupnoBrojBonusUlaznica_changed(int ulaznice);

        void onBonusBodoviCostPerTicket_changed(int bodovi);

        void onBonusUlazniceCostPerTicket_changed(int ulaznice);

        void onKonacnaCijena_changed(float cijena);

        void onError();
    }

    public AsyncGetPriceTicketForSelection(Context context, Callback callback, int ukupno_ulaznica) {
        this.context = context;
        this.callback = callback;
        this.ukupno_ulaznica = ukupno_ulaznica;
        valuta = Helper.getValuta(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean success = false;
        // Only the first argument is read, as the full request URL.
        String strUrlForXml = strings[0];

        // get the xml
        Log.i(TAG, "url: " + strUrlForXml);
        String xml = XMLfunctions.getXML(strUrlForXml, context, null);
        // parse for bonuses
        ArrayList<HashMap<String, String>> bonusListArray = Helper.parseXmlNoInternet(xml, "bonus");
        // parse for seats
        ArrayList<HashMap<String, String>> seatListArray = Helper.parseXmlNoInternet(xml, "seat");

        // parse for tickets
        ArrayList<HashMap<String, String>> ticketListArray = Helper.parseXmlNoInternet(xml, "GetSelectionTicketInfoEx");
        ArrayList<HashMap<String, String>> ukupnaCijenaArray = Helper.parseXmlNoInternet(xml, "GetSelectionPricesEx");

        // uzmi seats
        int reservationFeeBrojac = 0;
        // The reply must account for at least one reservation fee. This comes either from seat
        // entries that carry a reservationFee value, or from the no-card-accounts text when there
        // are no seats.
        if (isListEmpty(seatListArray)) {
            // The match is literal and includes the double space, so any other spacing in the
            // reply leaves the count at 0.
            if (xml.contains("No customer  card accounts")) {
                reservationFeeBrojac = ukupno_ulaznica;
            }
        } else {
            // uzmi sjedala
            for (HashMap<String, String> stavka : seatListArray) {
                if (stavka.get("reservationFee") != null) {
                    reservationFeeBrojac++;
                }
            }
        }
        // With no reservation fee the task fails before any price is parsed, and onError fires.
        if (reservationFeeBrojac == 0)
            return false;

        // uzmi cijene
        if (!isListEmpty(ticketListArray)) {
            //koristi cijene iz ticketa
            if (!TextUtils.isEmpty(Helper.getValueFromHashMap(ticketListArray.get(0), "OutCompleteSum"))){
                // The server may use a decimal comma: "12,50" becomes "12.50" and parses to 12.5.
                konacna_cijena = Float.parseFloat(Helper.getValueFromHashMap(ticketListArray.get(0), "OutCompleteSum").replace(",", "."));
            } else
                return false;
        } else {
            // nema info o ticketima
            if (!isListEmpty(ukupnaCijenaArray)) {
                // When there is no ticket info, the fallback is the complete sum from the
                // selection-prices section; if neither section gives a sum, the task fails.
                if (!TextUtils.isEmpty(Helper.getValueFromHashMap(ukupnaCijenaArray.get(0), "OutCompleteSum"))){
                    // let's use prices
                    konacna_cijena = Float.parseFloat(Helper.getValueFromHashMap(ukupnaCijenaArray.get(0), "OutCompleteSum").replace(",", "."));
                }
                else return false;
            } else
                return false;
        }
        // uzmi bonuse
        if (!isListEmpty(bonusListArray) && bonusListArray.size() > 0) {
            for (int i = 0; i < bonusListArray.size(); i++) {
                // Entries are matched by CustomerCardAccountNo, compared case-insensitively;
                // entries with other account numbers are ignored, and a later match overwrites an
                // earlier one. Here both values must be plain integers, or parseInt throws.
                if (Helper.getValueFromHashMap(bonusListArray.get(i), "CustomerCardAccountNo").equalsIgnoreCase("100")) {
                    ukupnoBrojBonusUlaznica = Integer.parseInt(Helper.getValueFromHashMap(bonusListArray.get(i), "CreditAvailable"));
                    bonusUlazniceCostPerTicket = Integer.parseInt(Helper.getValueFromHashMap(bonusListArray.get(i), "CostPerTicket"));
                } else if (Helper.getValueFromHashMap(bonusListArray.get(i), "CustomerCardAccountNo").equalsIgnoreCase("200")) {
                    // These values may be decimals with a comma and are rounded to the nearest
                    // int: "150,6" gives 150.6, which rounds to 151.
                    ukupnoBrojBonusBodova = Math.round(Float.parseFloat(Helper.getValueFromHashMap(bonusListArray.get(i), "CreditAvailable").replace(",", ".")));
                    bonusBodoviCostPerTicket = Math.round(Float.parseFloat(Helper.getValueFromHashMap(bonusListArray.get(i), "CostPerTicket").replace(",", ".")));
                }
            }
        }

        Log.i(TAG, "ukupnoBrojBonusUlaznica: " + ukupnoBrojBonusUlaznica);
        Log.i(TAG, "bonusUlazniceCostPerTicket: " + bonusUlazniceCostPerTicket);
        Log.i(TAG, "ukupnoBrojBonusBodova: " + ukupnoBrojBonusBodova);
        Log.i(TAG, "bonusBodoviCostPerTicket: " + bonusBodoviCostPerTicket);
        Log.i(TAG, "konacna_cijena: " + konacna_cijena);

        // set success
        if (konacna_cijena > 0)
            success = true;

        // success stays false unless the parsed price is above 0, so a sum of "0,00" is also
        // reported as an error.
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // On success, the five change callbacks fire in a fixed order before onFinished; otherwise
        // only onError fires before onFinished.
        if (success) {
            callback.onUkupnoBrojBonusBodova_changed(ukupnoBrojBonusBodova);
            callback.onUkupnoBrojBonusUlaznica_changed(ukupnoBrojBonusUlaznica);
            callback.onBonusBodoviCostPerTicket_changed(bonusBodoviCostPerTicket);
            callback.onBonusUlazniceCostPerTicket_changed(bonusUlazniceCostPerTicket);
            callback.onKonacnaCijena_changed(konacna_cijena);
        } else {
            callback.onError();
        }
        callback.onFinished();
    }

    /**
     * Treats null the same as a list with no elements.
     */
    public static boolean isListEmpty(List list) {
        if (list == null)
            return true;

        if (list.size() == 0)
            return true;

        return false;
    }

}
