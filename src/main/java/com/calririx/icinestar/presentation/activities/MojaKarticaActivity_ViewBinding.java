/*
 * ButterKnife binding for the card screen. It stores eight views in the activity's fields and
 * wires both buttons to the activity's click methods. It keeps its own references to the two
 * clicked views so that `unbind` can detach their listeners after nulling the fields.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class MojaKarticaActivity_ViewBinding implements Unbinder {
    private MojaKarticaActivity target;

    /**
     * Held only so `unbind` can remove the listeners, even after the target's fields are cleared.
     */
    private View viewNadoplataKartice;
    private View viewChangePin;

    public MojaKarticaActivity_ViewBinding(MojaKarticaActivity target) {
        // Uses the activity's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public MojaKarticaActivity_ViewBinding(final MojaKarticaActivity target, View source) {
        this.target = target;

        target.textViewBrojKartice = Utils.findRequiredViewAsType(source, R.id.textview_broj_kartice, "field 'textViewBrojKartice'", TextView.class);
        target.textViewStanjeKartice = Utils.findRequiredViewAsType(source, R.id.textview_stanje_kartice, "field 'textViewStanjeKartice'", TextView.class);
        target.textViewLastActivityHint = Utils.findRequiredViewAsType(source, R.id.textview_last_activity_hint, "field 'textViewLastActivityHint'", TextView.class);
        target.textViewLastActivity = Utils.findRequiredViewAsType(source, R.id.textview_last_activity, "field 'textViewLastActivity'", TextView.class);
        target.layoutData = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'layoutData'", LinearLayout.class);
        // The top-up button is both a field and a click target, so it is found once as a plain
        // `View` and then cast. The description names both uses for the error raised if the id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.button_nadoplata_kartice, "field 'buttonNadoplataKartice' and method 'onNadoplataKarticeClicked'");
        target.buttonNadoplataKartice = Utils.castView(view, R.id.button_nadoplata_kartice, "field 'buttonNadoplataKartice'", Button.class);
        viewNadoplataKartice = view;
        // A `DebouncingOnClickListener` ignores a click that arrives before it has re-enabled
        // itself after the previous handled one. A fast double tap therefore opens the top-up
        // screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNadoplataKarticeClicked();
            }
        });
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
        // The PIN button has no field in the activity; it is looked up only to attach its click
        // handler.
        view = Utils.findRequiredView(source, R.id.button_change_pin, "method 'onChangePinClicked'");
        viewChangePin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangePinClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MojaKarticaActivity target = this.target;
        // A second call throws, because `target` is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewBrojKartice = null;
        target.textViewStanjeKartice = null;
        target.textViewLastActivityHint = null;
        target.textViewLastActivity = null;
        target.layoutData = null;
        target.buttonNadoplataKartice = null;
        target.imgBanner = null;
        target.ads = null;

        // The listeners capture the activity, so clearing them releases it from the views.
        viewNadoplataKartice.setOnClickListener(null);
        viewNadoplataKartice = null;
        viewChangePin.setOnClickListener(null);
        viewChangePin = null;
    }
}
