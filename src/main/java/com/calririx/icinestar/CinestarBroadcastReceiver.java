package com.calririx.icinestar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calririx.icinestar.presentation.activities.Rezervacija;

/**
 * Registered by the seat map, payment and order screens while they are in the foreground. It turns
 * the app's own broadcasts into messages on the screen that registered it.
 */
public class CinestarBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "CinestarBroadcastReceiver";
    private final Activity activity;

    public CinestarBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        switch (action) {
            case "SEATS_SELECTED":
            case "SEATS_SELECTED_NO_RESERVATION":
                // The seat screen already keeps the seats through its JavaScript callback.
                Log.i(TAG, action + ": " + intent.getStringExtra("SJEDALA"));
                break;
            case "SEATS_BUSY":
                showMessage("Odabrana sjedala su u međuvremenu zauzeta. Odaberite druga sjedala.");
                break;
            case "NO_SEATS_AVAILABLE":
                // Nothing can be chosen for this ticket count, so the screen goes back to it.
                showMessage("Nema dovoljno slobodnih sjedala za odabrani broj ulaznica.");
                activity.finish();
                break;
            case "ASP_NET_ERROR":
                showMessage("Greška na poslužitelju. Pokušajte ponovno.");
                activity.finish();
                break;
            case "EPAY_RESULT":
            case "CINESTAR_KUPNJA":
                showMessage(intent.getStringExtra("PORUKA"));
                break;
            case "RESERVATION_SUCCESS":
                // MainActivity shows the number in its dialog until the user confirms it.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("broj_rezervacije", intent.getStringExtra("RES_NUMBER"))
                        .apply();
                break;
            case "RESERVATION_FAILED":
                String error = intent.getStringExtra("error");
                if (activity instanceof Rezervacija && !activity.isFinishing())
                    ((Rezervacija) activity).showReservationAlert(error);
                else
                    showMessage(error);
                break;
        }
    }

    /**
     * A toast outlives the screen, which some senders finish right after broadcasting.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
