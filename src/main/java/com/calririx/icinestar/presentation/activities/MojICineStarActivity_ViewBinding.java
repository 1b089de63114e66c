/*
 * Binds MojICineStarActivity's views and click handlers by resource id. The constructor looks up
 * each required view in source, casts nine of them into the activity's fields, and installs a
 * debouncing click listener on five views that calls the matching @OnClick method. The
 * reservations and data buttons get listeners but no field. unbind undoes this once: it clears the
 * target, nulls the nine fields, removes the five listeners and drops the stored views.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class MojICineStarActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null first, so a second call throws.
     */
    private MojICineStarActivity target;

    /**
     * The clickable views are kept here only so unbind can remove their listeners.
     */
    private View buttonLogoutView;
    private View buttonMyCardView;
    private View buttonPrivacyView;
    private View reservationsView;
    private View myDataView;

    public MojICineStarActivity_ViewBinding(MojICineStarActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public MojICineStarActivity_ViewBinding(final MojICineStarActivity target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException when the id is absent, and the quoted
        // description ends up in that message.
        View view = Utils.findRequiredView(source, R.id.button_logout, "field 'buttonLogout' and method 'onLogoutClicked'");
        target.buttonLogout = Utils.castView(view, R.id.button_logout, "field 'buttonLogout'", Button.class);
        buttonLogoutView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of taps can't start two
        // logout tasks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClicked();
            }
        });
        // The local view is reused for each lookup, and its value is copied into a dedicated field
        // before the next reassignment.
        view = Utils.findRequiredView(source, R.id.button_my_card, "field 'buttonMyCard' and method 'onMyCardClicked'");
        target.buttonMyCard = Utils.castView(view, R.id.button_my_card, "field 'buttonMyCard'", Button.class);
        buttonMyCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyCardClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_privacy, "field 'buttonPrivacy' and method 'onPrivacyClicked'");
        target.buttonPrivacy = Utils.castView(view, R.id.button_privacy, "field 'buttonPrivacy'", Button.class);
        buttonPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyClicked();
            }
        });
        target.textViewCinestarCard = Utils.findRequiredViewAsType(source, R.id.tvCinestarCard, "field 'textViewCinestarCard'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.imageViewQR = Utils.findRequiredViewAsType(source, R.id.imageQR, "field 'imageViewQR'", ImageView.class);
        target.cardIV = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardIV'", ImageView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
        // Only the method is bound for these two ids, so no field of the activity is set for them.
        view = Utils.findRequiredView(source, R.id.button_reservations, "method 'onReservationsClicked'");
        reservationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReservationsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_my_data, "method 'onMyDataClicked'");
        myDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyDataClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MojICineStarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated unbind hits the guard above.
        this.target = null;

        target.buttonLogout = null;
        target.buttonMyCard = null;
        target.buttonPrivacy = null;
        target.textViewCinestarCard = null;
        target.cardView = null;
        target.imageViewQR = null;
        target.cardIV = null;
        target.imgBanner = null;
        target.ads = null;

        // Each stored view was set by the constructor, so every listener removal here has a view
        // to act on.
        buttonLogoutView.setOnClickListener(null);
        buttonLogoutView = null;
        buttonMyCardView.setOnClickListener(null);
        buttonMyCardView = null;
        buttonPrivacyView.setOnClickListener(null);
        buttonPrivacyView = null;
        reservationsView.setOnClickListener(null);
        reservationsView = null;
        myDataView.setOnClickListener(null);
        myDataView = null;
    }
}
