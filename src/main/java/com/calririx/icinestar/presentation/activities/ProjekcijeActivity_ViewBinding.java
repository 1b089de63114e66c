/*
 * Looks up nine views of the ProjekcijeActivity screen by resource ID and assigns them to the
 * activity's fields, and on unbind sets those same fields back to null. A caller can pass just the
 * activity, and then the window's decor view is searched, or can pass an explicit root view. No
 * click listeners are attached, so unbinding only releases view references.
 */
package com.calririx.icinestar.presentation.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calririx.icinestar.R;

public class ProjekcijeActivity_ViewBinding implements Unbinder {
  private ProjekcijeActivity target;

  public ProjekcijeActivity_ViewBinding(ProjekcijeActivity target) {
    // The decor view is the root of the whole window, so every view set by setContentView lies
    // beneath it; the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ProjekcijeActivity_ViewBinding(ProjekcijeActivity target, View source) {
    this.target = target;

    // A lookup fails at once with a message naming the field if the ID is missing or the view has
    // another class, so no field is left null.
    target.tvFilmTitle = Utils.findRequiredViewAsType(source, R.id.tvFilmTitle, "field 'tvFilmTitle'", TextView.class);
    target.selKino = Utils.findRequiredViewAsType(source, R.id.selKino, "field 'selKino'", Spinner.class);
    target.selSort = Utils.findRequiredViewAsType(source, R.id.selSort, "field 'selSort'", Spinner.class);
    target.projekcijeRecyclerView = Utils.findRequiredViewAsType(source, R.id.projekcije_recycler_view, "field 'projekcijeRecyclerView'", RecyclerView.class);
    target.ivSpecial = Utils.findRequiredViewAsType(source, R.id.ivSpecial, "field 'ivSpecial'", ImageView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    target.starDescription = Utils.findRequiredViewAsType(source, R.id.star_description_container, "field 'starDescription'", LinearLayout.class);
    target.starDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.star_description_label, "field 'starDescriptionLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ProjekcijeActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFilmTitle = null;
    target.selKino = null;
    target.selSort = null;
    target.projekcijeRecyclerView = null;
    target.ivSpecial = null;
    target.imgBanner = null;
    target.ads = null;
    target.starDescription = null;
    target.starDescriptionLabel = null;
  }
}
