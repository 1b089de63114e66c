/*
 * Connects BrojUlaznicaActivity's bound fields and click methods to its layout. The constructor
 * looks up each view by id, assigns it into the activity's public fields, and sets click listeners
 * on minus, plus and continue. Each listener calls the matching handler. unbind clears those
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class BrojUlaznicaActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses it to detect that bindings were already cleared.
     */
    private BrojUlaznicaActivity target;

    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View ivMinusView;
    private View ivPlusView;
    private View btnNastaviView;

    public BrojUlaznicaActivity_ViewBinding(BrojUlaznicaActivity target) {
        // Searches from the window's decor view, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public BrojUlaznicaActivity_ViewBinding(final BrojUlaznicaActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type;
        // the description string names the field in that error.
        target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tvFilmTitle, "field 'tvFilmTitle'", TextView.class);
        target.tvDatum = Utils.findRequiredViewAsType(source, R.id.tvDatumProjekcije, "field 'tvDatum'", TextView.class);
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tvCenter, "field 'tvCenter'", TextView.class);
        target.tvAuditorium = Utils.findRequiredViewAsType(source, R.id.tvAuditorium, "field 'tvAuditorium'", TextView.class);
        target.tvFeeNaknada = Utils.findRequiredViewAsType(source, R.id.tvFeeNaknada, "field 'tvFeeNaknada'", TextView.class);
        target.editNumOfTickets = Utils.findRequiredViewAsType(source, R.id.editNumOfTickets, "field 'editNumOfTickets'", EditText.class);
        target.spinnerSjedala = Utils.findRequiredViewAsType(source, R.id.spinnerSjedala, "field 'spinnerSjedala'", Spinner.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ivMinus, "method 'onMinusClicked'");
        ivMinusView = view;
        // The debouncing listener keeps rapid repeated taps from running the handler twice in a
        // row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMinusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPlus, "method 'onPlusClicked'");
        ivPlusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNastavi, "method 'onNastaviClicked'");
        btnNastaviView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNastaviClicked();
            }
        });
    }

    @Override
    public void unbind() {
        final BrojUlaznicaActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so any later unbind call hits the guard above.
        this.target = null;

        target.tvFilmTitle = null;
        target.tvDatum = null;
        target.tvCenter = null;
        target.tvAuditorium = null;
        target.tvFeeNaknada = null;
        target.editNumOfTickets = null;
        target.spinnerSjedala = null;
        target.imgBanner = null;
        target.ads = null;

        ivMinusView.setOnClickListener(null);
        ivMinusView = null;
        ivPlusView.setOnClickListener(null);
        ivPlusView = null;
        btnNastaviView.setOnClickListener(null);
        btnNastaviView = null;
    }
}
