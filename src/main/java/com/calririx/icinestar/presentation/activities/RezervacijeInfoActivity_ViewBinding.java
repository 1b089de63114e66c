/*
 * Binds six TextView fields and two button click handlers of a RezervacijeInfoActivity to views in
 * its layout, and undoes that binding on unbind. The one-argument constructor searches from the
 * window's decor view and hands off to the two-argument one, which looks up every view by id and
 * attaches debouncing listeners that forward taps to the activity's handler methods. The two
 * button views are kept in fields so unbind can detach their listeners. unbind works once per
 * binding, and a second call throws.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class RezervacijeInfoActivity_ViewBinding implements Unbinder {
    private RezervacijeInfoActivity target;

    private View viewObrisiRezervaciju;

    private View viewKupiRezervaciju;

    /**
     * The decor view is the search root, so the activity's content view must already be set when
     * this runs, or the required lookups fail.
     */
    public RezervacijeInfoActivity_ViewBinding(RezervacijeInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RezervacijeInfoActivity_ViewBinding(final RezervacijeInfoActivity target, View source) {
        this.target = target;

        View view;
        target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tvFilmTitle, "field 'tvFilmTitle'", TextView.class);
        target.tvDatumProjekcije = Utils.findRequiredViewAsType(source, R.id.tvDatumProjekcije, "field 'tvDatumProjekcije'", TextView.class);
        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tvCenter, "field 'tvCenter'", TextView.class);
        target.tvAuditorium = Utils.findRequiredViewAsType(source, R.id.tvAuditorium, "field 'tvAuditorium'", TextView.class);
        target.tvBrojUlaznica = Utils.findRequiredViewAsType(source, R.id.tvBrojUlaznica, "field 'tvBrojUlaznica'", TextView.class);
        target.tvSjedalo = Utils.findRequiredViewAsType(source, R.id.tvSjedalo, "field 'tvSjedalo'", TextView.class);
        // The description string names the handler method in the error raised when the layout has
        // no view with this id.
        view = Utils.findRequiredView(source, R.id.btnObrisiRezervaciju, "method 'onObrisiRezervacijuClicked'");
        viewObrisiRezervaciju = view;
        // A debouncing listener does not forward every tap of a rapid series, so the handler is
        // not run several times in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onObrisiRezervacijuClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnKupiRezervaciju, "method 'onKupiRezervacijuClicked'");
        viewKupiRezervaciju = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onKupiRezervacijuClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled first, so a repeated unbind reaches
        // the null check and throws.
        RezervacijeInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvFilmTitle = null;
        target.tvDatumProjekcije = null;
        target.tvCenter = null;
        target.tvAuditorium = null;
        target.tvBrojUlaznica = null;
        target.tvSjedalo = null;

        // Listeners are removed so the kept button views stop referencing the activity through the
        // anonymous listener.
        viewObrisiRezervaciju.setOnClickListener(null);
        viewObrisiRezervaciju = null;
        viewKupiRezervaciju.setOnClickListener(null);
        viewKupiRezervaciju = null;
    }
}
