/*
 * Takes KupovinaActivity's three spinners, its projections RecyclerView, banner image, ads
 * container, and star-description container and label from a root view. Each lookup is required
 * and typed, so a missing id or a view of another class fails at bind time, not later. No click
 * listeners are attached, so unbind only clears the eight fields and refuses a second call.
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

public class KupovinaActivity_ViewBinding implements Unbinder {
  private KupovinaActivity target;

  public KupovinaActivity_ViewBinding(KupovinaActivity target) {
    // The root is the window's decor view, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public KupovinaActivity_ViewBinding(KupovinaActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.selKino = Utils.findRequiredViewAsType(source, R.id.selKino, "field 'selKino'", Spinner.class);
    target.selDan = Utils.findRequiredViewAsType(source, R.id.selDan, "field 'selDan'", Spinner.class);
    target.selSort = Utils.findRequiredViewAsType(source, R.id.selSort, "field 'selSort'", Spinner.class);
    target.projekcijeRecyclerView = Utils.findRequiredViewAsType(source, R.id.projekcije_recycler_view, "field 'projekcijeRecyclerView'", RecyclerView.class);
    target.imgBanner = Utils.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RelativeLayout.class);
    target.starDescription = Utils.findRequiredViewAsType(source, R.id.star_description_container, "field 'starDescription'", LinearLayout.class);
    target.starDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.star_description_label, "field 'starDescriptionLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    KupovinaActivity target = this.target;
    // target is nulled here, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selKino = null;
    target.selDan = null;
    target.selSort = null;
    target.projekcijeRecyclerView = null;
    target.imgBanner = null;
    target.ads = null;
    target.starDescription = null;
    target.starDescriptionLabel = null;
  }
}
