/*
 * Wires the seat-selection activity to its layout for ButterKnife: the constructor looks up the
 * four required views and assigns them to the activity's fields, then attaches debounced click
 * listeners that forward the two buttons to onPredloziClicked and onNastaviClicked. unbind
 * reverses this and may run only once per binding.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class OdabirSjedalaActivity_ViewBinding implements Unbinder {
    private OdabirSjedalaActivity target;

    private View btnPredloziView;
    private View btnNastaviView;

    public OdabirSjedalaActivity_ViewBinding(OdabirSjedalaActivity target) {
        // Without an explicit root, the window's decor view is searched, so this form needs
        // setContentView to have run first.
        this(target, target.getWindow().getDecorView());
    }

    public OdabirSjedalaActivity_ViewBinding(final OdabirSjedalaActivity target, View source) {
        this.target = target;

        View view;
        target.wvDvorana = Utils.findRequiredViewAsType(source, R.id.wvDvorana, "field 'wvDvorana'", WebView.class);
        target.llWebViewWrapper = Utils.findRequiredViewAsType(source, R.id.llWebViewWrapper, "field 'llWebViewWrapper'", LinearLayout.class);
        target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
        target.alertText = Utils.findRequiredViewAsType(source, R.id.coronaAlertText, "field 'alertText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnPredlozi, "method 'onPredloziClicked'");
        btnPredloziView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap triggers the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPredloziClicked();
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
        OdabirSjedalaActivity target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvDvorana = null;
        target.llWebViewWrapper = null;
        target.ivLegenda = null;
        target.alertText = null;

        // Listeners are removed and the button references dropped so the views no longer point
        // back to the activity.
        btnPredloziView.setOnClickListener(null);
        btnPredloziView = null;
        btnNastaviView.setOnClickListener(null);
        btnNastaviView = null;
    }
}
