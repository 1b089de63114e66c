/*
 * Fills RouteViewHolder's three text view fields from a row view and clears them in unbind. Each
 * lookup is required, so a row without one of the three ids makes the constructor throw.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class RouteViewHolder_ViewBinding implements Unbinder {
  private RouteViewHolder target;

  public RouteViewHolder_ViewBinding(RouteViewHolder target, View source) {
    this.target = target;

    target.instructions = Utils.findRequiredViewAsType(source, R.id.route_instruction, "field 'instructions'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.route_distance, "field 'distance'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.route_duration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    RouteViewHolder target = this.target;
    // unbind may run once; the null target left by the first call makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instructions = null;
    target.distance = null;
    target.duration = null;
  }
}
