/*
 * Binds PlakatActivity's poster ImageView for ButterKnife: the constructor assigns the required
 * view to ivPlakat, and unbind clears it again, throwing if called a second time.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class PlakatActivity_ViewBinding implements Unbinder {
    private PlakatActivity target;

    public PlakatActivity_ViewBinding(PlakatActivity target) {
        // Searches the window's decor view, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public PlakatActivity_ViewBinding(PlakatActivity target, View source) {
        this.target = target;

        target.ivPlakat = Utils.findRequiredViewAsType(source, R.id.ivPlakat, "field 'ivPlakat'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlakatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlakat = null;
    }
}
