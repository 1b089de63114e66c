/*
 * ButterKnife binding for the web page screen: it finds the five views by id in the given root and
 * stores them in the activity's fields. `unbind` sets those fields back to null.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class MojaCinestarSrijedaActivity_ViewBinding implements Unbinder {
    private MojaCinestarSrijedaActivity target;

    public MojaCinestarSrijedaActivity_ViewBinding(MojaCinestarSrijedaActivity target) {
        // Searches the activity's whole decor view for the ids.
        this(target, target.getWindow().getDecorView());
    }

    public MojaCinestarSrijedaActivity_ViewBinding(MojaCinestarSrijedaActivity target, View source) {
        this.target = target;

        // `findRequiredViewAsType` fails with an error naming the field if the id is absent or the
        // view has a different type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
        target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MojaCinestarSrijedaActivity target = this.target;
        // A second `unbind` throws, because the first call nulls `target`.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.ivLocation = null;
        target.webView = null;
        target.imgBanner = null;
        target.ads = null;
    }
}
