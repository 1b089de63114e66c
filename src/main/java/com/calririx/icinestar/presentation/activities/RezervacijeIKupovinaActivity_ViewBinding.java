/*
 * Connects RezervacijeIKupovinaActivity to its layout for ButterKnife. The constructor looks up
 * each bound view under a root view and stores it in the activity's public field. It also gives
 * the three tab buttons click listeners that call the matching handler. The button views are kept
 * here so unbind can detach their listeners after it nulls the activity's fields.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class RezervacijeIKupovinaActivity_ViewBinding implements Unbinder
{
    /**
     * Cleared by unbind; a null target marks the binding as already released.
     */
    private RezervacijeIKupovinaActivity target;

    /**
     * Kept only so unbind can remove the click listeners set in the constructor.
     */
    private View view7f08006f;
    private View view7f080060;
    private View view7f08005d;

    public RezervacijeIKupovinaActivity_ViewBinding(RezervacijeIKupovinaActivity target) {
        // Binding from the activity alone uses its window's decor view as the root for every
        // lookup.
        this(target, target.getWindow().getDecorView());
    }

    public RezervacijeIKupovinaActivity_ViewBinding(final RezervacijeIKupovinaActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and handler, for ButterKnife's error when the id is not
        // in the layout.
        view = Utils.findRequiredView(source, R.id.btnRezervirano, "field 'btnRezervirano' and method 'onRezerviranoClicked'");
        target.btnRezervirano = Utils.castView(view, R.id.btnRezervirano, "field 'btnRezervirano'", Button.class);
        view7f08006f = view;
        // The debouncing listener ignores further clicks until the first has been handled, so a
        // quick double tap starts one load.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRezerviranoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnKupljeno, "field 'btnKupljeno' and method 'onKupljenoClicked'");
        target.btnKupljeno = Utils.castView(view, R.id.btnKupljeno, "field 'btnKupljeno'", Button.class);
        view7f080060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onKupljenoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnIskoristeno, "field 'btnIskoristeno' and method 'onIskoristenoClicked'");
        target.btnIskoristeno = Utils.castView(view, R.id.btnIskoristeno, "field 'btnIskoristeno'", Button.class);
        view7f08005d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onIskoristenoClicked();
            }
        });
        // Views without handlers are looked up and cast in one step.
        target.listViewStavke = Utils.findRequiredViewAsType(source, R.id.listview_stavka, "field 'listViewStavke'", ListView.class);
        target.textViewEmptyList = Utils.findRequiredViewAsType(source, R.id.empty_list_stavka, "field 'textViewEmptyList'", TextView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RezervacijeIKupovinaActivity target = this.target;
        // A second unbind throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnRezervirano = null;
        target.btnKupljeno = null;
        target.btnIskoristeno = null;
        target.listViewStavke = null;
        target.textViewEmptyList = null;
        target.imgBanner = null;
        target.ads = null;

        // Removing the listeners stops a later click from calling into the released activity.
        view7f08006f.setOnClickListener(null);
        view7f08006f = null;
        view7f080060.setOnClickListener(null);
        view7f080060 = null;
        view7f08005d.setOnClickListener(null);
        view7f08005d = null;
    }
}
