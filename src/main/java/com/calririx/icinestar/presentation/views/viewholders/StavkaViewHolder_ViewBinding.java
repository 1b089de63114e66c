/*
 * Fills StavkaViewHolder's eight public view fields from a row view, and clears them in unbind.
 * Each lookup checks both the id and the expected widget type, so, for example, a TextView under
 * button_rezervirano makes construction throw. unbind nulls every field and may run only once.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class StavkaViewHolder_ViewBinding implements Unbinder {
  /**
   * The bound holder; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private StavkaViewHolder target;

  /**
   * Fields are resolved in declaration order, and a failed lookup aborts construction, leaving the
   * later fields such as buttonRezervirano unset.
   */
  public StavkaViewHolder_ViewBinding(StavkaViewHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.textViewFilmTitle = Utils.findRequiredViewAsType(source, R.id.textview_filmtitle, "field 'textViewFilmTitle'", TextView.class);
    target.textViewCentar = Utils.findRequiredViewAsType(source, R.id.textview_centar, "field 'textViewCentar'", TextView.class);
    target.textViewDatumIVrijeme = Utils.findRequiredViewAsType(source, R.id.textview_datumivrijeme, "field 'textViewDatumIVrijeme'", TextView.class);
    target.textViewDvoranaIRed = Utils.findRequiredViewAsType(source, R.id.textview_dvoranaired, "field 'textViewDvoranaIRed'", TextView.class);
    target.textViewPickupBroj = Utils.findRequiredViewAsType(source, R.id.textview_pickup, "field 'textViewPickupBroj'", TextView.class);
    // Both buttons must really be Button instances, because StavkaAdapter sets their visibility,
    // background, text and click listener.
    target.buttonRezervirano = Utils.findRequiredViewAsType(source, R.id.button_rezervirano, "field 'buttonRezervirano'", Button.class);
    target.buttonKupiIskoristeno = Utils.findRequiredViewAsType(source, R.id.button_kupi_iskoristeno, "field 'buttonKupiIskoristeno'", Button.class);
  }

  @Override
  public void unbind() {
    StavkaViewHolder target = this.target;
    // Throws on a second unbind so that an already cleared holder is reported rather than cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.textViewFilmTitle = null;
    target.textViewCentar = null;
    target.textViewDatumIVrijeme = null;
    target.textViewDvoranaIRed = null;
    target.textViewPickupBroj = null;
    target.buttonRezervirano = null;
    target.buttonKupiIskoristeno = null;
  }
}
