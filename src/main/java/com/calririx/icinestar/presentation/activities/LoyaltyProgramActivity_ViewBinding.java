/*
 * Wires LoyaltyProgramActivity's views to its fields by resource id and routes clicks on the
 * button_nadoplati view to onNadoplatiClicked through a debouncing listener. The one-argument
 * constructor searches the window's decor view, and unbind reverses the work exactly once.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class LoyaltyProgramActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind clears it first, so a second unbind throws
     * IllegalStateException.
     */
    private LoyaltyProgramActivity target;

    /**
     * Kept only so unbind can detach the click listener it installed.
     */
    private View buttonNadoplatiView;

    public LoyaltyProgramActivity_ViewBinding(LoyaltyProgramActivity target) {
        // The decor view is only a usable search root once setContentView has run on the activity.
        this(target, target.getWindow().getDecorView());
    }

    public LoyaltyProgramActivity_ViewBinding(final LoyaltyProgramActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // A required lookup throws if the id is absent from the layout, and the quoted text names
        // the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.button_nadoplati, "field 'buttonNadoplati' and method 'onNadoplatiClicked'");
        target.buttonNadoplati = Utils.castView(view, R.id.button_nadoplati, "field 'buttonNadoplati'", Button.class);
        buttonNadoplatiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNadoplatiClicked();
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LoyaltyProgramActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the guard above holds even if a later step
        // throws.
        this.target = null;

        target.tvTitle = null;
        target.buttonNadoplati = null;
        target.webView = null;
        target.imgBanner = null;
        target.ads = null;

        buttonNadoplatiView.setOnClickListener(null);
        buttonNadoplatiView = null;
    }
}
