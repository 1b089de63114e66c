/*
 * Fills ProjekcijeViewHolder's public fields from an item view, and clears them in unbind. Each
 * lookup is required and type-checked, so a missing or mismatched view makes the constructor
 * throw. The stored target doubles as the marker that allows unbind only once.
 */
package com.calririx.icinestar.presentation.views.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;
import com.calririx.icinestar.presentation.utils.FlowLayout;

public class ProjekcijeViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind; a null here means the bindings were already
   * cleared.
   */
  private ProjekcijeViewHolder target;

  /**
   * Lookups run in field order, so a failure at one id leaves the later fields unset.
   */
  public ProjekcijeViewHolder_ViewBinding(ProjekcijeViewHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.projekcijaMainLabel = Utils.findRequiredViewAsType(source, R.id.main_label, "field 'projekcijaMainLabel'", TextView.class);
    target.projekcijaDatumLabel = Utils.findRequiredViewAsType(source, R.id.projekcija_datum_label, "field 'projekcijaDatumLabel'", TextView.class);
    target.projekcijaCentarLabel = Utils.findRequiredViewAsType(source, R.id.projekcija_centar_label, "field 'projekcijaCentarLabel'", TextView.class);
    target.projekcijaVrstaLabel = Utils.findRequiredViewAsType(source, R.id.projekcija_vrsta_label, "field 'projekcijaVrstaLabel'", TextView.class);
    // The view must be an instance of the app's FlowLayout class; a plain layout with the
    // projekcija_list_wrapper id fails the type check.
    target.projekcijaListWrapper = Utils.findRequiredViewAsType(source, R.id.projekcija_list_wrapper, "field 'projekcijaListWrapper'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    ProjekcijeViewHolder target = this.target;
    // Calling unbind twice throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.projekcijaMainLabel = null;
    target.projekcijaDatumLabel = null;
    target.projekcijaCentarLabel = null;
    target.projekcijaVrstaLabel = null;
    target.projekcijaListWrapper = null;
  }
}
